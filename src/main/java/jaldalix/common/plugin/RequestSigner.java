/*
 * Adds request-signing headers to a caller's header map. signRequest first puts an upper-cased
 * digest of the body under X-SS-STUB and then runs applyChecksum, removing the stub again if that
 * fails; addChecksum runs applyChecksum alone. applyChecksum lower-cases and groups the headers
 * via normalizeHeaders, passes them with the URL to tt.calcHttpRequestChecksum, and merges any
 * returned entries into the map.
 */
package jaldalix.common.plugin;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.ss.sys.ces.gg.tt;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class RequestSigner {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 计算stub， 并将结果追加到header里
     * @param url 请求的URL
     * @param headers header信息(会在原有基础上进行追加)
     * @param body 请求的body
     * @return true表示计算成功， false表示计算失败。
     */
    @SuppressWarnings("unchecked")
    public static boolean signRequest(String url, Map<String, String> headers, byte[] body) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url, headers, body}, null, changeQuickRedirect, true,
                "3e72d5656032aa7a1afffc38747b7ffe");
        if (proxyResult != null) {
            return (Boolean) proxyResult.result;
        }
        headers = (Map<String, String>) ZeusTransformUtils.wrapperContextForParams(headers, Map.class,"jaldalix.plugin.common");

        // 计算stub
        headers.put("X-SS-STUB", DigestUtils.md5Hex(body).toUpperCase());

        boolean signResult = applyChecksum(url, headers);

        // On failure the stub is taken back out, so a false return leaves no X-SS-STUB entry; any
        // earlier value under that exact key is lost too.
        if (!signResult) {
            headers.remove("X-SS-STUB");
        }
        return signResult;
    }

    @SuppressWarnings("unchecked")
    private static boolean applyChecksum(String url, Map<String, String> headers) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url, headers}, null, changeQuickRedirect, true,
                "fc81a55f49d5181fc00eff44fe371ab9");
        if (proxyResult != null) {
            return (Boolean) proxyResult.result;
        }
        headers = (Map<String, String>) ZeusTransformUtils.wrapperContextForParams(headers, Map.class,"jaldalix.plugin.common");
        // The checksum sees a lower-cased copy; the caller's map keeps its original names.
        Map<String, List<String>> map = normalizeHeaders(headers);
        Map<String, String> result = tt.calcHttpRequestChecksum(url, map);
        // An empty map counts as failure and leaves headers untouched; otherwise returned entries
        // overwrite caller entries with the exact same key, but not ones differing only in case.
        if (result.isEmpty()) {
            return false;
        }
        headers.putAll(result);
        return true;
    }

    /**
     * 计算校验header， 并将结果追加到header里
     * @param url: 请求的URL
     * @param headers: 请求中的所有header
     * @return: true表示计算成功， false表示计算失败。
     */
    @SuppressWarnings("unchecked")
    public static boolean addChecksum(String url, Map<String, String> headers) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url, headers}, null, changeQuickRedirect, true,
                "05111b3734ba5211a5734bbfd23845a2");
        if (proxyResult != null) {
            return (Boolean) proxyResult.result;
        }
        return applyChecksum(url, (Map<String, String>) ZeusTransformUtils.wrapperContextForParams(headers, Map.class,"jaldalix.plugin.common"));
    }

    /**
     * 将header名转为小写，并按名称归组
     */
    @SuppressWarnings("unchecked")
    private static Map<String, List<String>> normalizeHeaders(Map<String, String> headers) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{headers}, null, changeQuickRedirect, true,
                "0d2c63b8649e048b4c808da9d296bd04");
        if (proxyResult != null) {
            return (Map<String, List<String>>) proxyResult.result;
        }
        headers = (Map<String, String>) ZeusTransformUtils.wrapperContextForParams(headers, Map.class,"jaldalix.plugin.common");
        Map<String, List<String>> map = new HashMap<>();
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            entry = (Map.Entry<String, String>) ZeusTransformUtils.preCheckCast(entry, Map.Entry.class,"jaldalix.plugin.common");
            String key = (String) ZeusTransformUtils.preCheckCast(entry.getKey(), String.class,"jaldalix.plugin.common");
            // Locale.US avoids locale-specific case rules; e.g. "Content-Type" and "content-type"
            // both map to "content-type", whose list then holds both values in iteration order.
            key = key.toLowerCase(Locale.US);
            List<String> list = (List<String>) ZeusTransformUtils.preCheckCast(map.get(key), List.class,"jaldalix.plugin.common");
            if (list == null) {
                // Lists start with capacity 2 and grow as more values arrive.
                list = new ArrayList<>(2);
                map.put(key, list);
            }
            list.add(entry.getValue());
        }
        return map;
    }
}
