/*
 * Sets up the common plugin's shared services in stages. The constructor passes a plugin-wrapped
 * context to the base class and starts WsChannelManager. applyConfig registers the numeric app id
 * and hands the user config to IlIlllIiI.a. initContext prepares permission, network, environment
 * and launcher-scanner helpers with a wrapped context and, when Npth loads, queues crash setup on
 * the main thread. runInit starts log forwarding and installs the network dependency.
 */
package jaldalix.common.plugin;

import android.content.Context;

import com.bytedance.crash.Npth;
import com.bytedance.gameprotect.IlIlllIiI;
import com.bytedance.gameprotect.UserConfig;
import com.bytedance.ttnet.TTNetInit;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.volcengine.zeus.transform.ZeusTransformUtils;

public class CommonPluginInitializer extends BaseInitThread {
    /**
     * Robust patch hook: each guarded method passes it to PatchProxy.proxy and, when a patch
     * returns a result, returns that instead of running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public CommonPluginInitializer(Context context, UserConfig userConfig) {
        // The caller's context is wrapped under the plugin name before the base class receives it.
        super((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "jaldalix.plugin.common"), userConfig);
        // Reads this.context and this.config, so it depends on the superclass constructor having
        // filled them; the app id and region go to WsChannelManager before any other setup.
        WsChannelManager.getInstance().init(this.context, this.config.appId, this.config.region);
    }

    /**
     * Tries to load the Npth class through the plugin's loader; any Throwable, including a missing
     * class, is printed and yields false, so callers treat the crash library as absent.
     */
    static boolean hasNpth() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "9d8f4e8c5e9a07b1722e1c8da8438e92");
        if (proxy != null) {
            return ((Boolean) proxy.result).booleanValue();
        }
        try {
            ZeusTransformUtils.forName(Npth.class.getName(), "jaldalix.plugin.common");
            return true;
        } catch (Throwable th) {
            th.printStackTrace();
            return false;
        }
    }

    /**
     * Npth init is posted to the main thread, not run inline, so it happens after initContext
     * returns.
     */
    private void scheduleNpthInit() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "81ca2b37580f0e3943b4bb4b382f2f9a") != null) {
            return;
        }
        PluginEnvironment.runOnMain(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "23b2893f0a3b7f8684cf5d4c12e761d5") != null) {
                    return;
                }
                NpthInitializer.getInstance().init();
            }
        });
    }

    /**
     * Despite its name, this only posts native-crash callback registration to the main thread;
     * initContext posts it before the Npth init task.
     */
    private void scheduleAsyncInit() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "04c817ec56fcdd07939a5917fac9c615") != null) {
            return;
        }
        PluginEnvironment.runOnMain(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "52239982ddbc9ba8a0c9dffef43b1451") != null) {
                    return;
                }
                NativeCrashMonitor.getInstance().registerNativeCrashCallback();
            }
        });
    }

    @Override
    public void runInit() {
        // Starts the forwarding of ReportTask results to the engine and hands the network
        // library its dependency handler.
        LogForwarder.getInstance();
        // Unlike the other overrides, this body has no patch guard and always runs.
        TTNetInit.setTTNetDepend(new PluginNetDepend());
    }

    @Override
    public void applyConfig(UserConfig userConfig) {
        if (PatchProxy.proxy(new Object[]{userConfig}, this, changeQuickRedirect, false, "c106a23fe084570d1aed5039c72f5d9f") != null) {
            return;
        }
        // Long.parseLong throws NumberFormatException for a null or non-numeric appId, so
        // IlIlllIiI.a is then never reached.
        AppIdManager.getInstance().init(userConfig.appContext, Long.parseLong(userConfig.appId));
        // Receives the same appId string plus flavor, region, sandbox and packet-channel settings,
        // with the last argument fixed at false.
        IlIlllIiI.a(userConfig.appId, userConfig.productFlavor, userConfig.region, userConfig.isSandbox, userConfig.usePacketChannel, false);
    }

    @Override
    public void initContext(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, "39ec44acf58df71e40448d36ccc1ead2") != null) {
            return;
        }
        Context wrappedContext = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "jaldalix.plugin.common");
        PermissionChecker.initAppContext(wrappedContext);
        NetworkUtils.init(wrappedContext);
        // Must come before the crash-handler scheduling below, since both tasks are posted through
        // PluginEnvironment.
        PluginEnvironment.init(wrappedContext);
        // Both crash tasks are skipped when Npth cannot be loaded; the launcher scanner is still
        // set up either way.
        if (hasNpth()) {
            scheduleAsyncInit();
            scheduleNpthInit();
        }
        // Runs last, and getLauncherAppSources depends on it having stored the context.
        LauncherAppScanner.init(wrappedContext);
    }
}
