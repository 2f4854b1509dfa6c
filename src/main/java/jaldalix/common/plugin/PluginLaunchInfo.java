/*
 * Holds the parameters of a plugin launch and converts them between launch strings and a
 * size-limited JSON object. Instances come from create, which parses a raw URL, or from
 * parseIntentWithState, which tries the intent's extras string first and then its data URI. Every
 * path fills fields through parseQuery, parseUrl or parseJson and finishes in normalize, which
 * rejects an empty package name and replaces null fields. toJson drops optional fields in a fixed
 * order until the JSON text fits within maxLength, and trims state as a last resort.
 */
package jaldalix.common.plugin;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.bytedance.JProtect;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@JProtect
public class PluginLaunchInfo implements PluginInfoProvider {

    /**
     * Character limit that toJson tries to keep the serialized JSON string within.
     */
    private static int maxLength = 2000;

    /**
     * Prefix that the extras launch string must start with; the text after it is treated as a
     * query.
     */
    private static String extraScheme = ProfileKeys.PROFILE_KEY_01;

    /**
     * Prefix that the intent data string must start with; the text after it is treated as a query.
     */
    private static String uriScheme = ProfileKeys.PROFILE_KEY_02;

    public String pluginName = "";

    public String source = "";

    public String signature = "";

    public String path = "";

    public String packageName = "";

    public String hostVersion = "";

    public String extraParams = "";

    public String pageId = "";

    public String launchMode = "";

    public String callerId = "";

    // 原始url
    public String originalUrl = "";

    /**
     * toJson may shorten this field in place while fitting the JSON into maxLength.
     */
    public String state = "";

    /**
     * If packageName is null or empty, it is set to the literal "null" and null is returned, and
     * callers treat that null as a failed parse. Otherwise null fields become "", and an empty
     * signature is replaced with TimeUtils.currentTimestamp(). originalUrl and state are left as
     * they are.
     */
    private PluginLaunchInfo normalize() {
        if (TextUtils.isEmpty(this.packageName)) {
            this.packageName = "null";
            return null;
        }

        this.pluginName = this.pluginName == null ? "" : this.pluginName;
        this.path = this.path == null ? "" : this.path;
        this.callerId = this.callerId == null ? "" : this.callerId;
        this.signature = TextUtils.isEmpty(this.signature) ? TimeUtils.currentTimestamp() : this.signature;

        this.pageId = this.pageId == null ? "" : this.pageId;
        this.launchMode = this.launchMode == null ? "" : this.launchMode;
        this.source = this.source == null ? "" : this.source;
        this.hostVersion = this.hostVersion == null ? "" : this.hostVersion;
        this.extraParams = this.extraParams == null ? "" : this.extraParams;

        return this;
    }

    /**
     * The boolean from parseUrl is not checked. Whether an instance comes back depends only on
     * parseUrl having filled packageName, because normalize returns null otherwise. state is
     * assigned before normalize runs.
     */
    public static PluginLaunchInfo create(String originalUrl, String state) {
        PluginLaunchInfo launchInfo = new PluginLaunchInfo();
        launchInfo.originalUrl = originalUrl;
        launchInfo.parseUrl(originalUrl);
        launchInfo.state = state;
        return launchInfo.normalize();
    }

    /**
     * Extras take precedence over the data URI. state is set only when one of them produced an
     * instance.
     */
    public static PluginLaunchInfo parseIntentWithState(Intent intent, String state) {
        PluginLaunchInfo launchInfo = parseExtras(intent);
        if (launchInfo == null) {
            launchInfo = parseUri(intent);
        }
        if (launchInfo != null) {
            launchInfo.setState(state);
        }
        return launchInfo;
    }

    /**
     * pluginName is taken from the outer query, but the other fields come from PROFILE_KEY_17.
     * That value is Base64 text which decodes to JSON, and the JSON's PROFILE_KEY_18 entry is a
     * URL-encoded URL that parseUrl parses again. parseUrl keeps the outer pluginName unless the
     * inner URL has its own PROFILE_KEY_05. A missing PROFILE_KEY_17, bad Base64, or bad JSON all
     * return null.
     */
    public static PluginLaunchInfo parseUri(Intent intent) {
        String uri = intent.getDataString();
        if (!TextUtils.isEmpty(uri) && uri.startsWith(uriScheme)) {
            PluginLaunchInfo launchInfo = new PluginLaunchInfo();
            launchInfo.originalUrl = uri;
            String query = uri.substring(uriScheme.length());
            Map<String, String> params = parseQuery(query);
            launchInfo.pluginName = params.containsKey(ProfileKeys.PROFILE_KEY_16) ? (String) com.volcengine.zeus.transform.ZeusTransformUtils.preCheckCast(params.get(ProfileKeys.PROFILE_KEY_16), String.class, "jaldalix.plugin.common") : "";
            if (params.containsKey(ProfileKeys.PROFILE_KEY_17)) {
                String base64 = (String) com.volcengine.zeus.transform.ZeusTransformUtils.preCheckCast(params.get(ProfileKeys.PROFILE_KEY_17), String.class, "jaldalix.plugin.common");
                try {
                    // The decoded bytes are turned into a String with the platform default
                    // charset.
                    String decoded = new String(Base64.decode(base64, Base64.DEFAULT));
                    JSONObject json = new JSONObject(decoded);
                    String originUrl = json.optString(ProfileKeys.PROFILE_KEY_18);
                    // The one-argument URLDecoder.decode uses the platform default encoding.
                    originUrl = URLDecoder.decode(originUrl);
                    launchInfo.parseUrl(originUrl);
                    return launchInfo.normalize();
                } catch (Throwable e) {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * The extra must start with extraScheme and must carry a PROFILE_KEY_20 value that parses as
     * JSON. packageName comes only from that JSON, so JSON without PROFILE_KEY_09 still ends in
     * null through normalize. Any exception, including one raised while reading the bundle, also
     * gives null.
     */
    public static PluginLaunchInfo parseExtras(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            try {
                String uri = bundle.getString(ProfileKeys.PROFILE_KEY_19);
                if (!TextUtils.isEmpty(uri) && uri.startsWith(extraScheme)) {
                    PluginLaunchInfo info = new PluginLaunchInfo();
                    String query = uri.substring(extraScheme.length());
                    info.originalUrl = uri;
                    Map<String, String> params = parseQuery(query);
                    info.pluginName = params.containsKey(ProfileKeys.PROFILE_KEY_05) ? (String) com.volcengine.zeus.transform.ZeusTransformUtils.preCheckCast(params.get(ProfileKeys.PROFILE_KEY_05), String.class, "jaldalix.plugin.common") : "";
                    info.path = params.containsKey(ProfileKeys.PROFILE_KEY_08) ? (String) com.volcengine.zeus.transform.ZeusTransformUtils.preCheckCast(params.get(ProfileKeys.PROFILE_KEY_08), String.class, "jaldalix.plugin.common") : "";
                    info.signature = params.containsKey(ProfileKeys.PROFILE_KEY_06) ? (String) com.volcengine.zeus.transform.ZeusTransformUtils.preCheckCast(params.get(ProfileKeys.PROFILE_KEY_06), String.class, "jaldalix.plugin.common") : "";
                    // The signature is passed through parseTimestamp even when it is empty. If the
                    // result is empty, normalize later substitutes the current timestamp.
                    info.signature = TimeUtils.parseTimestamp(info.signature);
                    if (params.containsKey(ProfileKeys.PROFILE_KEY_20)) {
                        String jsonStr = (String) com.volcengine.zeus.transform.ZeusTransformUtils.preCheckCast(params.get(ProfileKeys.PROFILE_KEY_20), String.class, "jaldalix.plugin.common");
                        if (info.parseJson(jsonStr)) {
                            return info.normalize();
                        }
                    }
                }
            } catch (Throwable ignore) {
            }
        }
        return null;
    }

    /**
     * The query is split on '&', then each pair on '='. A pair is kept only when it splits into
     * exactly two parts, and only the value is URL-decoded. For example, "a=1&b=x%3Dy&c&d=e=f"
     * gives {a=1, b=x=y}. "a=" is dropped too, because split discards the trailing empty string. A
     * later duplicate key overwrites an earlier one. An exception returns the pairs collected so
     * far; a null query returns an empty map.
     */
    public static Map<String, String> parseQuery(String query) {
        HashMap<String, String> params = new HashMap<String, String>();
        try {
            String[] pairs = query.split("[&]");
            for (String pair : pairs) {
                String[] keyValue = pair.split("[=]");
                if (keyValue.length == 2) {
                    params.put(keyValue[0], URLDecoder.decode(keyValue[1]));
                }
            }
        } catch (Throwable ignore) {
        }
        return params;
    }

    @Override
    public int getType() {
        // Fixed type code returned for every instance of this provider.
        return 2;
    }

    /**
     * Optional keys are removed in this order: url, then path, pageId and launchMode. If the text
     * is still too long, overLen chars are cut from the end of state, or state is dropped when
     * overLen is larger than its length. Example: at 2030 chars with a 50-char state, overLen is
     * 30, state becomes 20 chars, and the result is at most 2000 chars. The trimmed state is kept
     * on the instance. The seven fixed keys are never removed, so the result can still exceed
     * maxLength. A null state throws inside the try, and the last built JSON is returned.
     */
    @Override
    public JSONObject toJson() {
        JSONObject json = buildJson(true, true, true, true, true);
        try {
            if (json.toString().length() > maxLength) {
                json = buildJson(false, true, true, true, true);
            }
            if (json.toString().length() > maxLength) {
                json = buildJson(false, false, true, true, true);
            }
            if (json.toString().length() > maxLength) {
                json = buildJson(false, false, false, true, true);
            }
            if (json.toString().length() > maxLength) {
                json = buildJson(false, false, false, false, true);
            }
            // over length
            int overLen = json.toString().length() - maxLength;
            if (overLen > 0) {
                if (overLen > state.length()) {
                    json = buildJson(false, false, false, false, false);
                } else {
                    state = state.substring(0, state.length() - overLen);
                    json = buildJson(false, false, false, false, true);
                }
            }
        } catch (Throwable ignore) {
        }
        return json;
    }

    /**
     * Each flag adds one optional key. packageName, pluginName, signature, source, hostVersion,
     * extraParams and callerId are always written. State is stored under the literal key "st".
     */
    public JSONObject buildJson(boolean url, boolean path, boolean pageId, boolean launchMode, boolean state) {
        JSONObject json = new JSONObject();
        try {
            json.put(ProfileKeys.PROFILE_KEY_09, this.packageName);
            json.put(ProfileKeys.PROFILE_KEY_05, this.pluginName);
            json.put(ProfileKeys.PROFILE_KEY_06, this.signature);
            json.put(ProfileKeys.PROFILE_KEY_07, this.source);
            if (path) {
                json.put(ProfileKeys.PROFILE_KEY_08, this.path);
            }
            json.put(ProfileKeys.PROFILE_KEY_10, this.hostVersion);
            json.put(ProfileKeys.PROFILE_KEY_11, this.extraParams);
            if (pageId) {
                json.put(ProfileKeys.PROFILE_KEY_12, this.pageId);
            }
            if (launchMode) {
                json.put(ProfileKeys.PROFILE_KEY_13, this.launchMode);
            }
            json.put(ProfileKeys.PROFILE_KEY_14, this.callerId);

            if (url) {
                json.put(ProfileKeys.PROFILE_KEY_15, this.originalUrl);
            }
            if (state) {
                json.put("st", this.state);
            }
        } catch (Throwable e) {
        }
        return json;
    }

    /**
     * Only keys present in the JSON overwrite fields; missing keys leave current values unchanged.
     * callerId is read from PROFILE_KEY_22, while buildJson and parseUrl use PROFILE_KEY_14. The
     * method returns false only when the text fails to parse as JSON, after printing the stack
     * trace.
     */
    public boolean parseJson(String jsonStr) {
        try {
            JSONObject json = new JSONObject(jsonStr);
            if (json.has(ProfileKeys.PROFILE_KEY_09)) {
                this.packageName = json.optString(ProfileKeys.PROFILE_KEY_09);
            }
            if (json.has(ProfileKeys.PROFILE_KEY_22)) {
                this.callerId = json.optString(ProfileKeys.PROFILE_KEY_22);
            }
            if (json.has(ProfileKeys.PROFILE_KEY_12)) {
                this.pageId = json.optString(ProfileKeys.PROFILE_KEY_12);
            }
            if (json.has(ProfileKeys.PROFILE_KEY_13)) {
                this.launchMode = json.optString(ProfileKeys.PROFILE_KEY_13);
            }
            if (json.has(ProfileKeys.PROFILE_KEY_11)) {
                this.extraParams = json.optString(ProfileKeys.PROFILE_KEY_11);
            }
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    public void setState(String state) {
        this.state = state;
    }

    public boolean parseUrl(String url) {
        try {
            Map<String, String> params = parseQuery(url);
            // Values have their double quotes removed. pluginName keeps its earlier value when the
            // key is absent, while path and signature reset to "".
            this.pluginName = params.containsKey(ProfileKeys.PROFILE_KEY_05) ? ((String) com.volcengine.zeus.transform.ZeusTransformUtils.preCheckCast(params.get(ProfileKeys.PROFILE_KEY_05), String.class, "jaldalix.plugin.common")).replace("\"", "") : this.pluginName;
            this.path = params.containsKey(ProfileKeys.PROFILE_KEY_08) ? ((String) com.volcengine.zeus.transform.ZeusTransformUtils.preCheckCast(params.get(ProfileKeys.PROFILE_KEY_08), String.class, "jaldalix.plugin.common")).replace("\"", "") : "";
            this.signature = params.containsKey(ProfileKeys.PROFILE_KEY_06) ? ((String) com.volcengine.zeus.transform.ZeusTransformUtils.preCheckCast(params.get(ProfileKeys.PROFILE_KEY_06), String.class, "jaldalix.plugin.common")).replace("\"", "") : "";
            this.signature = TimeUtils.parseTimestamp(this.signature);
            if (params.containsKey(ProfileKeys.PROFILE_KEY_20)) {
                String jsonStr = (String) com.volcengine.zeus.transform.ZeusTransformUtils.preCheckCast(params.get(ProfileKeys.PROFILE_KEY_20), String.class, "jaldalix.plugin.common");
                // In this branch the remaining fields come from parseJson without quote stripping.
                // source and hostVersion keep their previous values because parseJson does not set
                // them.
                parseJson(jsonStr);
            } else {
                this.source = params.containsKey(ProfileKeys.PROFILE_KEY_21) ? ((String) com.volcengine.zeus.transform.ZeusTransformUtils.preCheckCast(params.get(ProfileKeys.PROFILE_KEY_21), String.class, "jaldalix.plugin.common")).replace("\"", "") : "";
                this.packageName = params.containsKey(ProfileKeys.PROFILE_KEY_09) ? ((String) com.volcengine.zeus.transform.ZeusTransformUtils.preCheckCast(params.get(ProfileKeys.PROFILE_KEY_09), String.class, "jaldalix.plugin.common")).replace("\"", "") : "";
                this.hostVersion = params.containsKey(ProfileKeys.PROFILE_KEY_10) ? ((String) com.volcengine.zeus.transform.ZeusTransformUtils.preCheckCast(params.get(ProfileKeys.PROFILE_KEY_10), String.class, "jaldalix.plugin.common")).replace("\"", "") : "";
                this.pageId = params.containsKey(ProfileKeys.PROFILE_KEY_12) ? ((String) com.volcengine.zeus.transform.ZeusTransformUtils.preCheckCast(params.get(ProfileKeys.PROFILE_KEY_12), String.class, "jaldalix.plugin.common")).replace("\"", "") : "";
                this.launchMode = params.containsKey(ProfileKeys.PROFILE_KEY_13) ? ((String) com.volcengine.zeus.transform.ZeusTransformUtils.preCheckCast(params.get(ProfileKeys.PROFILE_KEY_13), String.class, "jaldalix.plugin.common")).replace("\"", "") : "";
                this.callerId = params.containsKey(ProfileKeys.PROFILE_KEY_14) ? ((String) com.volcengine.zeus.transform.ZeusTransformUtils.preCheckCast(params.get(ProfileKeys.PROFILE_KEY_14), String.class, "jaldalix.plugin.common")).replace("\"", "") : "";
                this.extraParams = params.containsKey(ProfileKeys.PROFILE_KEY_11) ? ((String) com.volcengine.zeus.transform.ZeusTransformUtils.preCheckCast(params.get(ProfileKeys.PROFILE_KEY_11), String.class, "jaldalix.plugin.common")).replace("\"", "") : "";
            }
            // path is decoded a second time after parseQuery already decoded it once, so "%2541"
            // becomes "%41" and then "A".
            this.path = URLDecoder.decode(this.path);
            return true;
        } catch (Throwable e) {
            // An exception leaves any fields assigned before it in place.
            return false;
        }
    }
}
