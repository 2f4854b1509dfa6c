/*
 * Answers runtime-permission queries against a stored application context. initAppContext has to
 * run first; until it does, every check returns false. Each of the four named checks delegates to
 * hasPermission with one fixed Android permission string, so they all share its null-context rule.
 */
package jaldalix.common.plugin;

import android.content.Context;
import android.content.pm.PackageManager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import jaldalix.android.support.v4.content.ContextCompat;

public class PermissionChecker {
    /**
     * Set only by initAppContext, and it holds the application context rather than the caller's
     * own context. Null until that call.
     */
    private static Context appContext;
    public static ChangeQuickRedirect changeQuickRedirect;

    public static boolean hasReadStoragePermission() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "268f0cf43a84a15471bb2a7b477e09c3");
        if (proxy != null) {
            return ((Boolean) proxy.result).booleanValue();
        }
        return hasPermission("android.permission.READ_EXTERNAL_STORAGE");
    }

    public static boolean hasPhoneStatePermission() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "47406fb1eda2e6337cf062b700841428");
        if (proxy != null) {
            return ((Boolean) proxy.result).booleanValue();
        }
        return hasPermission("android.permission.READ_PHONE_STATE");
    }

    public static boolean hasLocationPermission() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "a3bd602ef9fcd4754aacca7ad5e4a0d8");
        if (proxy != null) {
            return ((Boolean) proxy.result).booleanValue();
        }
        return hasPermission("android.permission.ACCESS_FINE_LOCATION");
    }

    public static boolean hasWifiStatePermission() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "642c6f1171634f138da99e86f7338067");
        if (proxy != null) {
            return ((Boolean) proxy.result).booleanValue();
        }
        return hasPermission("android.permission.ACCESS_WIFI_STATE");
    }

    public static boolean hasPermission(String permission) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{permission}, null, changeQuickRedirect, true, "8f65443c92e8f358c6fa2c9a824f69e0");
        if (proxy != null) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // Before initAppContext has run, any query reports not granted instead of throwing.
        if (appContext == null) {
            return false;
        }
        // Any result other than PERMISSION_DENIED counts as granted.
        return PackageManager.PERMISSION_DENIED != ContextCompat.checkSelfPermission(appContext, permission);
    }

    public static void initAppContext(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, "493e1430d5580af15060b24cd95242f4") != null) {
            return;
        }
        // context must be non-null, because getApplicationContext is called on its wrapped form.
        // Calling this again replaces the stored context.
        appContext = (Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "jaldalix.plugin.common")).getApplicationContext(), "jaldalix.plugin.common"), Context.class, "jaldalix.plugin.common");
    }
}
