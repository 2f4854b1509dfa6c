/*
 * Holds the process-wide result listener and the plugin's entry points. setListener stores a
 * wrapped ResultCallback in a static field that ReportTask reads when it reports, then calls
 * AmsHookInstaller.installHook. init starts a NetworkMonitor with a wrapped context, and
 * getInstance returns one lazily created instance.
 */
package jaldalix.common.plugin;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.volcengine.zeus.transform.ZeusTransformUtils;

public class PluginManager {
    /**
     * Static and shared: written by setListener and read by ReportTask, and while it is null,
     * reports are dropped.
     */
    protected static ResultCallback listener;
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void setListener(ResultCallback listener) {
        if (PatchProxy.proxy(new Object[]{listener}, null, changeQuickRedirect, true, "b35fe9660665ae3b59bd29695460a12c") != null) {
            return;
        }
        // The callback is wrapped by ZeusTransformUtils under "jaldalix.plugin.common" before it
        // is stored, and installHook runs again on every call.
        PluginManager.listener = (ResultCallback) ZeusTransformUtils.wrapperContextForParams(listener, ResultCallback.class, "jaldalix.plugin.common");
        AmsHookInstaller.installHook();
    }

    /**
     * Returns a constant and skips the proxy check.
     */
    public static int getVersionCode() {
        return 33;
    }

    public interface Callback {
        void onFailure();

        void onSuccess();
    }

    public static PluginManager getInstance() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "03b34771bf327d180e589028b6cc0da9");
        if (proxy != null) {
            return (PluginManager) proxy.result;
        }
        return Holder.INSTANCE;
    }

    /**
     * Holder is initialized on the first getInstance call, so the JVM's class-initialization lock
     * creates INSTANCE exactly once, even across threads.
     */
    public static final class Holder {
        public static ChangeQuickRedirect changeQuickRedirect;
        private static final PluginManager INSTANCE = new PluginManager();
    }

    public void init(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, "b62e90449b400d1764f210d14933654a") != null) {
            return;
        }
        // The monitor reference is not kept here.
        new NetworkMonitor((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "jaldalix.plugin.common"));
    }
}
