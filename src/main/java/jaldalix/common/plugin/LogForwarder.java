/*
 * Lazily created singleton. On construction it registers a LogListener with PluginManager, so
 * results passed to that listener reach GameProtectDispatcher.report together with the plugin's
 * version code.
 */
package jaldalix.common.plugin;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import org.json.JSONObject;

public class LogForwarder {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The enum constant holds the single LogForwarder, so it is built once, on first use of
     * SingletonHolder, under the JVM's class-initialization locking.
     */
    public enum SingletonHolder {
        INSTANCE;

        public static ChangeQuickRedirect changeQuickRedirect;
        private final LogForwarder instance = new LogForwarder();

        private LogForwarder getInstance() {
            return this.instance;
        }
    }

    public static LogForwarder getInstance() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "dbbcc5a36b16c7652e73728cda0b0630");
        return proxy != null ? (LogForwarder) proxy.result : SingletonHolder.INSTANCE.getInstance();
    }

    private LogForwarder() {
        try {
            // If registration throws, the exception is swallowed and the instance exists with no
            // listener attached.
            PluginManager.setListener(new LogListener());
        } catch (Exception unused) {
        }
    }

    // Forwards each non-null result as a string.
    public class LogListener implements ResultCallback {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * The version code is read once, when the listener is created, and reused for every
         * report.
         */
        private final String versionCode = Integer.toString(PluginManager.getVersionCode());

        @Override
        public void onResult(int logType, JSONObject data) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(logType), data}, this, changeQuickRedirect, false, "f15db9aae73f2de491e1a92297767d38");
            // A report goes out only when no redirected implementation handled the call.
            if (proxy == null && data != null) {
                GameProtectDispatcher.report(logType, this.versionCode, data.toString());
            }
        }
    }
}
