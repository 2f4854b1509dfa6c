/*
 * Turns a String-keyed map into one of three forms: JSON bytes, a map of string values, or a query
 * string appended to a URL. Each method first passes the map through Zeus's
 * wrapperContextForParams and then walks its entries. toJsonBytes and appendQuery rethrow any
 * failure unchanged through sneakyThrow; toStringMap has no catch, so its exceptions propagate
 * directly.
 */
package jaldalix.common.plugin;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class UrlUtils2 {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * A null or empty map gives null, not an empty array; the bytes use the platform default
     * charset because getBytes takes none.
     */
    static byte[] toJsonBytes(Map<String, Object> map) {
        try {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{map}, null, changeQuickRedirect, true, "6b3b2e0904c54ec266f20b83affe2e84");
            if (proxy != null) {
                return (byte[]) proxy.result;
            }
            Map wrappedMap = (Map) ZeusTransformUtils.wrapperContextForParams(map, Map.class, "jaldalix.plugin.common");
            if (wrappedMap == null || wrappedMap.size() <= 0) {
                return null;
            }
            JSONObject json = new JSONObject();
            for (Object item : wrappedMap.entrySet()) {
                Map.Entry entry = (Map.Entry) ZeusTransformUtils.preCheckCast(item, Map.Entry.class, "jaldalix.plugin.common");
                // On Android, JSONObject.put with a null value removes the key, so entries with
                // null values are left out.
                json.put((String) ZeusTransformUtils.preCheckCast(entry.getKey(), String.class, "jaldalix.plugin.common"), entry.getValue());
            }
            return json.toString().getBytes();
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    static Map<String, String> toStringMap(Map<String, Object> map) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{map}, null, changeQuickRedirect, true, "4b786bd92caa679ad68cddbc8215f219");
        if (proxy != null) {
            return (Map) proxy.result;
        }
        Map wrappedMap = (Map) ZeusTransformUtils.wrapperContextForParams(map, Map.class, "jaldalix.plugin.common");
        if (wrappedMap == null) {
            // A null map gives a new empty map rather than null, unlike toJsonBytes.
            return new HashMap();
        }
        HashMap stringMap = new HashMap(wrappedMap.size());
        for (Object item : wrappedMap.entrySet()) {
            Map.Entry entry = (Map.Entry) ZeusTransformUtils.preCheckCast(item, Map.Entry.class, "jaldalix.plugin.common");
            // Every value goes through toString(), so a null value throws NullPointerException,
            // which escapes this method.
            stringMap.put(entry.getKey(), entry.getValue().toString());
        }
        return stringMap;
    }

    static String appendQuery(String url, Map<String, Object> map) {
        try {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{url, map}, null, changeQuickRedirect, true, "dc1a77cc3205ec91267ae0bed4d87033");
            if (proxy != null) {
                return (String) proxy.result;
            }
            Map wrappedMap = (Map) ZeusTransformUtils.wrapperContextForParams(map, Map.class, "jaldalix.plugin.common");
            // A null base or a null or empty map returns url unchanged, with no '?' added.
            if (url == null || wrappedMap == null || wrappedMap.size() <= 0) {
                return url;
            }
            // Keys and values are form-encoded in UTF-8, so spaces become '+', and joined with '&'
            // with no trailing one, in the map's iteration order. Example: {"a":"x y","b":1} on
            // "/pay" gives "/pay?a=x+y&b=1", though the order may vary.
            StringBuilder sb = new StringBuilder();
            Iterator it = wrappedMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) ZeusTransformUtils.preCheckCast(it.next(), Map.Entry.class, "jaldalix.plugin.common");
                sb.append(URLEncoder.encode((String) ZeusTransformUtils.preCheckCast(entry.getKey(), String.class, "jaldalix.plugin.common"), "UTF-8"));
                sb.append("=");
                sb.append(URLEncoder.encode(entry.getValue().toString(), "UTF-8"));
                if (it.hasNext()) {
                    sb.append("&");
                }
            }
            // The query always follows a new '?', whatever url already contains.
            return url + "?" + sb.toString();
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
