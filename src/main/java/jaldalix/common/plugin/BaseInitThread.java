/*
 * Abstract initialization thread. The constructor stores the wrapped application context and the
 * config, calls the subclass hooks applyConfig and initContext, and sets up the WsChannelManager
 * singleton, all before the thread starts. run then works on the new thread: it registers the
 * lifecycle listener, hands PluginManager initialization to PluginEnvironment.runOnMain, calls the
 * subclass's runInit, and pushes the context's assets to GameProtectDispatcher.
 */
package jaldalix.common.plugin;

import android.content.Context;

import com.bytedance.gameprotect.AppLifecycleListener;
import com.bytedance.gameprotect.IlIlllIiI;
import com.bytedance.gameprotect.UserConfig;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.volcengine.zeus.transform.ZeusTransformUtils;

public abstract class BaseInitThread extends Thread {
    public static ChangeQuickRedirect changeQuickRedirect;
    protected final Context context;
    protected final UserConfig config;

    public abstract void applyConfig(UserConfig userConfig);

    public abstract void initContext(Context context);

    public abstract void runInit();

    static void registerLifecycle() {
        // Every PatchProxy.proxy guard in these files works the same way: a non-null return means
        // a redirected implementation has taken the call, and the original body is skipped.
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "0c93e412bba58535d2f2eac99adae2fa") != null) {
            return;
        }
        AppLifecycleListener.register();
    }

    static void scheduleInit() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "d21a8f5bda28cdfb1668b2e5a1fe78c3") != null) {
            return;
        }
        // PluginManager.init is handed to runOnMain rather than called inline, so its timing
        // relative to the runInit call that follows is not fixed here.
        PluginEnvironment.runOnMain(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "e66dc7f884d03cad46affb7c119ecf6a") != null) {
                    return;
                }
                PluginManager.getInstance().init((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(PluginEnvironment.getAppContext(), "jaldalix.plugin.common"), Context.class, "jaldalix.plugin.common"));
            }
        });
    }

    public BaseInitThread(Context context, UserConfig userConfig) {
        super();
        // The parameter is reassigned to its wrapped form before getApplicationContext is read
        // from it, so the field holds the application context, not the context passed in.
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "jaldalix.plugin.common");
        this.context = ZeusTransformUtils.wrapperContext((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(context.getApplicationContext(), "jaldalix.plugin.common"), Context.class, "jaldalix.plugin.common"), "jaldalix.plugin.common");
        this.config = userConfig;
        // Both hooks run inside the superclass constructor, before any subclass field initializers
        // execute, so implementations must not rely on their own initialized fields. initContext
        // receives the already-stored this.context.
        applyConfig(userConfig);
        initContext(this.context);
        // userConfig must be non-null, since appId and region are read from it directly.
        WsChannelManager.getInstance().init(this.context, userConfig.appId, userConfig.region);
    }

    @Override
    public void run() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "8227efe860d613cb1cd3f1b17fc34e73") != null) {
            return;
        }
        // runInit starts after PluginManager init has only been handed to runOnMain, not
        // necessarily after it has finished.
        registerLifecycle();
        scheduleInit();
        runInit();
        GameProtectDispatcher.pushData(this.context.getAssets());
        IlIlllIiI.a();
    }
}
