/*
 * Extracts payment request fields from an Intent and serializes them as size-capped JSON for
 * PluginInfoProvider. parse tries fromExtras first, which accepts only an intent whose component
 * package equals the configured package (ignoring case) and whose class name contains the
 * configured hint, then falls back to fromUri, which needs a data string starting with the
 * configured scheme. Both paths end in normalize, which returns null when prepayId is missing and
 * fills the other null fields with "". toJson then drops optional fields in a fixed order until
 * the JSON text is no longer than maxLength.
 */
package jaldalix.common.plugin;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.JProtect;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.net.URLDecoder;

import org.json.JSONObject;

@JProtect
public class PayParams implements PluginInfoProvider {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Character limit on the JSON text that toJson works toward.
     */
    private static int maxLength = 2000;
    private static String packageName = ConfigKeys.CONFIG_KEY_08;
    private static String classNameHint = ConfigKeys.CONFIG_KEY_01;
    private static String scheme = ConfigKeys.CONFIG_KEY_09;
    /**
     * Starts empty; parse replaces it with the caller's value on any non-null result.
     */
    public String extraInfo = "";
    public String nonceStr;
    public String orderId;
    public String packageValue;
    public String partnerId;
    public String prepayId;
    public String rawData;
    public String sign;
    public String timestamp;

    private PayParams normalize() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "f221d8c329c54052917f73fb724fafc9");
        if (proxy != null) {
            return (PayParams) proxy.result;
        }
        // Only an empty or null prepayId rejects the record; every other field may be absent and
        // becomes "".
        if (!TextUtils.isEmpty(this.prepayId)) {
            if (this.orderId == null) {
                this.orderId = "";
            }
            if (this.partnerId == null) {
                this.partnerId = "";
            }
            if (this.nonceStr == null) {
                this.nonceStr = "";
            }
            if (this.timestamp == null) {
                this.timestamp = "";
            }
            if (this.sign == null) {
                this.sign = "";
            }
            if (this.packageValue == null) {
                this.packageValue = "";
            }
            if (this.rawData == null) {
                this.rawData = "";
            }
            return this;
        }
        // Returning null here makes fromUri and fromExtras return null as well.
        this.prepayId = "null";
        return null;
    }

    public static PayParams parse(Intent intent, String extraInfo) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{intent, extraInfo}, null, changeQuickRedirect, true, "471f127c46f2ff1e513309a400bca504");
        if (proxy != null) {
            return (PayParams) proxy.result;
        }
        // Extras win: the URI is parsed only when the extras path yields nothing, and extraInfo is
        // attached only to a non-null result.
        PayParams payParams = fromExtras(intent);
        if (payParams == null) {
            payParams = fromUri(intent);
        }
        if (payParams != null) {
            payParams.setExtraInfo(extraInfo);
        }
        return payParams;
    }

    public static PayParams fromUri(Intent intent) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{intent}, null, changeQuickRedirect, true, "4900401d081106336c15dc1f4cc0b8d0");
        if (proxy != null) {
            return (PayParams) proxy.result;
        }
        try {
            String dataString = intent.getDataString();
            if (!TextUtils.isEmpty(dataString)) {
                if (dataString.startsWith(scheme)) {
                    PayParams payParams = new PayParams();
                    payParams.rawData = dataString;
                    // The scheme prefix is removed and the rest URL-decoded before splitting, so
                    // an encoded '&' or '=' inside a value acts as a separator. Example:
                    // "sign=x%3Dy" decodes to "sign=x=y", which splits into three parts.
                    String[] pairs = URLDecoder.decode(dataString.substring(scheme.length())).split("[&]");
                    for (String pair : pairs) {
                        String[] keyValue = pair.split("[=]");
                        // Pairs that do not split into exactly two parts, and unknown keys, are
                        // ignored; a repeated key keeps its last value.
                        if (keyValue.length == 2) {
                            switch (keyValue[0]) {
                                case "prepayid":
                                    payParams.prepayId = keyValue[1];
                                    break;
                                case "noncestr":
                                    payParams.nonceStr = keyValue[1];
                                    break;
                                case "sign":
                                    payParams.sign = keyValue[1];
                                    break;
                                case "package":
                                    payParams.packageValue = keyValue[1];
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    // The URI carries no timestamp, so the current one is used; orderId and
                    // partnerId stay null until normalize sets them to "".
                    payParams.timestamp = TimeUtils.currentTimestamp();
                    return payParams.normalize();
                }
            }
            return null;
        } catch (Throwable unused) {
            return null;
        }
    }

    public static PayParams fromExtras(Intent intent) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{intent}, null, changeQuickRedirect, true, "eb597ddee795449a1329a5b313e3df88");
        if (proxy != null) {
            return (PayParams) proxy.result;
        }
        // These calls run outside the try, so the intent must be non-null.
        Bundle extras = intent.getExtras();
        ComponentName component = intent.getComponent();
        if (component != null) {
            try {
                // The package test ignores case, but the class-name test is a case-sensitive
                // substring match; an intent without extras is not parsed.
                if (component.getPackageName().equalsIgnoreCase(packageName) && component.getClassName().contains(classNameHint) && extras != null) {
                    PayParams payParams = new PayParams();
                    payParams.orderId = extras.getString(ConfigKeys.CONFIG_KEY_02);
                    payParams.partnerId = extras.getString(ConfigKeys.CONFIG_KEY_03);
                    payParams.nonceStr = extras.getString(ConfigKeys.CONFIG_KEY_04);
                    payParams.timestamp = extras.getString(ConfigKeys.CONFIG_KEY_05);
                    payParams.sign = extras.getString(ConfigKeys.CONFIG_KEY_18);
                    payParams.prepayId = extras.getString(ConfigKeys.CONFIG_KEY_06);
                    payParams.packageValue = extras.getString(ConfigKeys.CONFIG_KEY_07);
                    // rawData holds the text form of the whole Bundle, not just the keys read
                    // above.
                    payParams.rawData = extras.toString();
                    return payParams.normalize();
                }
            } catch (Throwable unused) {
                return null;
            }
        }
        return null;
    }

    @Override // jaldalix.common.plugin.PluginInfoProvider
    public int getType() {
        return 1;
    }

    /**
     * Each flag adds one optional field; prepayId and timestamp are always written. extraInfo goes
     * under "st", the rest under ConfigKeys names. A JSON error stops further puts but still
     * returns what was added so far.
     */
    public JSONObject buildJson(boolean rawData, boolean orderId, boolean partnerId, boolean nonceStr, boolean sign, boolean packageValue, boolean extraInfo) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Byte(rawData ? (byte) 1 : 0), new Byte(orderId ? (byte) 1 : 0), new Byte(partnerId ? (byte) 1 : 0), new Byte(nonceStr ? (byte) 1 : 0), new Byte(sign ? (byte) 1 : 0), new Byte(packageValue ? (byte) 1 : 0), new Byte(extraInfo ? (byte) 1 : 0)}, this, changeQuickRedirect, false, "b3ce79a8ef251ca821bcd87319386eec");
        if (proxy != null) {
            return (JSONObject) proxy.result;
        }
        JSONObject json = new JSONObject();
        try {
            if (orderId) {
                json.put(ConfigKeys.CONFIG_KEY_10, this.orderId);
            }
            if (partnerId) {
                json.put(ConfigKeys.CONFIG_KEY_11, this.partnerId);
            }
            json.put(ConfigKeys.CONFIG_KEY_12, this.prepayId);
            if (nonceStr) {
                json.put(ConfigKeys.CONFIG_KEY_13, this.nonceStr);
            }
            json.put(ConfigKeys.CONFIG_KEY_14, this.timestamp);
            if (sign) {
                json.put(ConfigKeys.CONFIG_KEY_15, this.sign);
            }
            if (packageValue) {
                json.put(ConfigKeys.CONFIG_KEY_16, this.packageValue);
            }
            if (rawData) {
                json.put(ConfigKeys.CONFIG_KEY_17, this.rawData);
            }
            if (extraInfo) {
                json.put("st", this.extraInfo);
            }
        } catch (Throwable unused) {
        }
        return json;
    }

    @Override // jaldalix.common.plugin.PluginInfoProvider
    public JSONObject toJson() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "eea713012d47f8045f7237c8173742d1");
        if (proxy != null) {
            return (JSONObject) proxy.result;
        }
        // Starts with every field, then drops rawData, orderId, partnerId, nonceStr, sign and
        // packageValue in that order, rebuilding and measuring after each step until the text
        // fits.
        JSONObject json = buildJson(true, true, true, true, true, true, true);
        try {
            if (json.toString().length() > maxLength) {
                json = buildJson(false, true, true, true, true, true, true);
            }
            if (json.toString().length() > maxLength) {
                json = buildJson(false, false, true, true, true, true, true);
            }
            if (json.toString().length() > maxLength) {
                json = buildJson(false, false, false, true, true, true, true);
            }
            if (json.toString().length() > maxLength) {
                json = buildJson(false, false, false, false, true, true, true);
            }
            if (json.toString().length() > maxLength) {
                json = buildJson(false, false, false, false, false, true, true);
            }
            if (json.toString().length() > maxLength) {
                json = buildJson(false, false, false, false, false, false, true);
            }
            int length = json.toString().length();
            if (length > maxLength) {
                // If the overflow is larger than extraInfo, dropping it is the only remaining cut.
                // Example: length 2150 with a 300-character extraInfo gives an overflow of 150, so
                // extraInfo is cut to 150 characters; the cut stays on the object for later calls.
                if (length - maxLength > this.extraInfo.length()) {
                    json = buildJson(false, false, false, false, false, false, false);
                } else {
                    // Shorten the extra info by the overflow so the result fits the limit
                    this.extraInfo = this.extraInfo.substring(0, this.extraInfo.length() - (length - maxLength));
                    json = buildJson(false, false, false, false, false, false, true);
                }
            }
        } catch (Throwable unused) {
        }
        return json;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }
}
