/*
 * Sets up a Robolectric application as the host, registers the host's core-data and app-log
 * services with ServiceManager, starts Npth, initialises the secure and sync services, and then
 * calls GameProtect the way a game would, printing each answer. The order matters: both services
 * are registered before the onInit calls, because the plug-in reads the host config through the
 * registered ICoreDataService, as SecureConfigManager does.
 */
package example;

import android.app.Application;
import android.os.Build;

import com.bytedance.crash.Npth;
import com.bytedance.gameprotect.GameProtect;
import com.bytedance.gameprotect.IFrameCaptureCallBack;
import com.bytedance.ttgame.tob.common.host.base.api.applog.IAppLogService;
import com.bytedance.ttgame.tob.common.host.base.api.core.CommonConfig;
import com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService;
import com.bytedance.ttgame.tob.common.plugin.base.impl.secure.SecureService;
import com.bytedance.ttgame.tob.common.plugin.base.impl.sync.SyncService;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/**
 * The game SDK host's part, with Robolectric as the Android host: it registers its services, starts
 * its crash SDK, starts the plug-in's services, then makes a game's first calls.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A device always gives an installed app its native library folder; Robolectric's leaves it unset.
        app.getApplicationInfo().nativeLibraryDir = app.getDataDir() + "/lib/" + Build.SUPPORTED_ABIS[0];
        // Every getConfig call returns this same CommonConfig instance, so a field changed after
        // registration is seen by the next read.
        CommonConfig config = new CommonConfig();
        config.appId = "10086";
        ServiceManager.registerService(ICoreDataService.class, new ICoreDataService() {
            public CommonConfig getConfig() {
                return config;
            }

            public Application getAppContext() {
                return app;
            }

            public void sendLog(String name, JSONObject params) {
                System.out.println("host log " + name + " " + params);
            }
        });
        // Fixed device and install ids; the tests expect the plug-in to hand the host's ids to the
        // engine when it starts.
        ServiceManager.registerService(IAppLogService.class, new IAppLogService() {
            public String getDid() {
                return "7001";
            }

            public String getIid() {
                return "8001";
            }
        });
        // Npth is started before SecureService, so NpthInitializer.init, which only starts Npth
        // when Npth.isInit is false, leaves this setup in place.
        Npth.init(app);
        new SecureService().onInit(app);
        new SyncService().onInit(app);

        // The two-argument form sends no timestamp or random code; the tests expect -1 and "" in
        // their place.
        GameProtect.setUserInfo(1, "player-42");
        System.out.println("setUserInfo(1, \"player-42\"): returned");
        Map<String, String> headers = new HashMap<>();
        // Adds signature headers to the given map and returns whether signing succeeded; the tests
        // expect X-Gorgon plus an X-SS-STUB holding the body's upper-case MD5.
        boolean signed = GameProtect.signHttpPostRequest("https://api.game.example/pay?order=1", headers,
                "{\"amount\":6}".getBytes(StandardCharsets.UTF_8));
        System.out.println("signHttpPostRequest: " + signed + " " + headers);
        System.out.println("getPayEnv: " + GameProtect.getPayEnv());
        // The check answers through the callback, which need not run on this thread; the future
        // keeps whichever answer comes first, and get throws TimeoutException if none arrives
        // within 5 seconds.
        CompletableFuture<String> capture = new CompletableFuture<>();
        GameProtect.isFrameCapture(new IFrameCaptureCallBack() {
            public void onSuccess(boolean isCapturing, String message) {
                capture.complete("onSuccess(" + isCapturing + ", " + message + ")");
            }

            public void onFailure(String message) {
                capture.complete("onFailure(" + message + ")");
            }
        });
        System.out.println("isFrameCapture: " + capture.get(5, TimeUnit.SECONDS));
    }
}
