/*
 * Reports device connectivity through Android's ConnectivityManager. init stores an application
 * context in a static field, and isWifiConnected reads only that field, so it returns false until
 * init has run. isNetworkConnected uses the context it is given and needs no init. Each method
 * first lets a Robust patch supply the result, and any exception while querying the service gives
 * false.
 */
package jaldalix.common.plugin;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.volcengine.zeus.transform.ZeusTransformUtils;

public class NetworkUtils {
    /**
     * Hook read by every PatchProxy.proxy call here; when it makes proxy non-null, the method
     * returns the patched result and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static Context appContext;

    public static boolean isWifiConnected() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "1c65d77fabe3fb67a7385181f50b6911");
        if (proxy != null) {
            return (Boolean) proxy.result;
        }
        Context context = appContext;
        if (context == null) {
            return false;
        }
        try {
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) ZeusTransformUtils.preCheckCast(context.getSystemService(Context.CONNECTIVITY_SERVICE), ConnectivityManager.class, "jaldalix.plugin.common")).getActiveNetworkInfo();
            // Only the active network counts: no active network, or an active network of another
            // type, gives false.
            if (activeNetworkInfo != null && activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return true;
            }
        } catch (Exception unused) {
        }
        return false;
    }

    public static boolean isNetworkConnected(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, "53b788af2aeca093b4d416d0af6e6791");
        if (proxy != null) {
            return (Boolean) proxy.result;
        }
        try {
            // A null context throws inside the try and so yields false rather than an exception.
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) ZeusTransformUtils.preCheckCast(((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "jaldalix.plugin.common")).getSystemService(Context.CONNECTIVITY_SERVICE), ConnectivityManager.class, "jaldalix.plugin.common")).getActiveNetworkInfo();
            if (activeNetworkInfo != null) {
                if (activeNetworkInfo.isConnected()) {
                    return true;
                }
            }
            return false;
        } catch (Exception unused) {
            return false;
        }
    }

    public static void init(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, "b1f5b3c72a17d8aabd4309b9eb7492ed") != null) {
            return;
        }
        // Keeps the application context, not the one passed in; a later call replaces the stored
        // value.
        appContext = (Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "jaldalix.plugin.common")).getApplicationContext(), "jaldalix.plugin.common"), Context.class, "jaldalix.plugin.common");
    }
}
