/*
 * Reports whether Npth native crash capture is on.
 */
package jaldalix.common.plugin;

import com.bytedance.crash.Npth;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class NativeCrashChecker {
    public static ChangeQuickRedirect changeQuickRedirect;

    NativeCrashChecker() {
    }

    boolean isNativeCrashEnabled() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "98e70c004680eabd7e733ce582ba492f");
        if (proxy != null) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // Returns false before Npth is initialized, so isNativeCrashEnable is only queried
        // afterwards.
        if (!Npth.isInit()) {
            return false;
        }
        return Npth.isNativeCrashEnable();
    }
}
