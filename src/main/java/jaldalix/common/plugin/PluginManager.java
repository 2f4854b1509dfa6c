package jaldalix.common.plugin;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.volcengine.zeus.transform.ZeusTransformUtils;

public class PluginManager {
    /**
     * Read by ReportTask.notifyCallback, which skips reporting while this is null.
     */
    protected static ResultCallback listener;
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Each call replaces the stored listener and calls AmsHookInstaller.installHook again.
     */
    public static void setListener(ResultCallback listener) {
        if (PatchProxy.proxy(new Object[]{listener}, null, changeQuickRedirect, true, "b35fe9660665ae3b59bd29695460a12c") != null) {
            return;
        }
        PluginManager.listener = (ResultCallback) ZeusTransformUtils.wrapperContextForParams(listener, ResultCallback.class, "jaldalix.plugin.common");
        AmsHookInstaller.installHook();
    }

    public static int getVersionCode() {
        return 33;
    }
}
