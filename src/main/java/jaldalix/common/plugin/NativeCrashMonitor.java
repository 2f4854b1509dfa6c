/*
 * Keeps one monitor instance and, when the inherited native-crash check passes, registers a
 * callback with the crash library for the NATIVE crash type. When the callback fires, it confirms
 * the type is NATIVE once more and then calls NativeCrashHandler.init().
 */
package jaldalix.common.plugin;

import com.bytedance.crash.CrashType;
import com.bytedance.crash.ICrashCallback;
import com.bytedance.crash.Npth;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.volcengine.zeus.transform.ZeusTransformUtils;

/**
 * Singleton that registers a native crash callback when enabled.
 */
public class NativeCrashMonitor extends NativeCrashChecker {
    /**
     * When PatchProxy.proxy returns a non-null result for a method here, that method returns
     * early, using the result's value where one is expected.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private NativeCrashMonitor() {
    }

    public static NativeCrashMonitor getInstance() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true,
                "f205a5f9624c62369b6a507788706c14");
        if (result != null) {
            return (NativeCrashMonitor) result.result;
        }

        // The instance is built in the enum constant's constructor, so it is created on first
        // access to Holder and class initialization makes that happen once.
        return Holder.INSTANCE.getHandler();
    }

    public void registerNativeCrashCallback() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "ff0e054821be17a43f5a0d00abb4be20")
                != null) {
            return;
        }

        // Registration happens only when the inherited check passes; otherwise this method does
        // nothing.
        if (isNativeCrashEnabled()) {
            try {
                // Any exception from registration is swallowed, so a failure leaves the app
                // without the callback instead of reaching the caller.
                Npth.registerCrashCallback(new NativeCrashCallback(), CrashType.NATIVE);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Enum-based holder for the singleton instance.
     */
    public enum Holder {
        INSTANCE;

        public static ChangeQuickRedirect changeQuickRedirect;
        private final NativeCrashMonitor handler;

        private Holder() {
            this.handler = new NativeCrashMonitor();
        }

        private NativeCrashMonitor getHandler() {
            return handler;
        }
    }

    public class NativeCrashCallback implements ICrashCallback {
        public static ChangeQuickRedirect changeQuickRedirect;

        public void a(CrashType crashType, String crashMessage, Thread crashThread) {
            if (PatchProxy.proxy(new Object[]{crashType, crashMessage, crashThread}, this, changeQuickRedirect, false,
                    "d86443fffd91b14b817a56f8a5fdefac") != null) {
                return;
            }

            // The type is compared again after passing through the wrapper, so only a NATIVE crash
            // reaches the handler.
            if ((CrashType) ZeusTransformUtils.wrapperContextForParams(crashType, CrashType.class, "jaldalix.plugin.common")
                    != CrashType.NATIVE) {
                return;
            }

            NativeCrashHandler.init();
        }
    }
}
