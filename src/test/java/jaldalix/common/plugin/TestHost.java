/*
 * Plays the game SDK host in the tests. registerHost puts into ServiceManager a core data service
 * (a config with app id 10086, the app context, and a sendLog that records into SENT_LOGS) and an
 * app log service with fixed did and iid. resetSdk and startSdk let a test start the SDK from
 * scratch. Reset clears GameProtect's static start state by reflection and empties the engine's
 * call list. Start registers the host, initialises the crash SDK, runs SecureService.onInit and
 * waits for the init thread, so resetSdk must come first.
 */
package jaldalix.common.plugin;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.bytedance.crash.Npth;
import com.bytedance.gameprotect.GameProtect;
import com.bytedance.gameprotect.IlIlllIiI;
import com.bytedance.ttgame.tob.common.host.base.api.applog.IAppLogService;
import com.bytedance.ttgame.tob.common.host.base.api.core.CommonConfig;
import com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService;
import com.bytedance.ttgame.tob.common.plugin.base.impl.secure.SecureService;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** The game SDK host's part in the tests, and the waits the asynchronous jobs need. */
public final class TestHost {
    /**
     * Numeric so that the plug-in can parse it; PluginNetDependTest expects it back as the int
     * 10086.
     */
    public static final String APP_ID = "10086";
    public static final String DID = "7001";
    public static final String IID = "8001";
    /** What the plug-in sent through the host's sendLog: {name, params}. */
    public static final List<Object[]> SENT_LOGS = new CopyOnWriteArrayList<>();

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Registers the host's core data and app log services. */
    public static CommonConfig registerHost() {
        Application app = app();
        // A device always gives an installed app its native library folder; Robolectric's leaves it unset.
        app.getApplicationInfo().nativeLibraryDir = app.getDataDir() + "/lib/arm64";
        // A new config on every call; the anonymous service below captures this one, so the config
        // from an earlier call is no longer the one it serves.
        CommonConfig config = new CommonConfig();
        config.appId = APP_ID;
        ServiceManager.registerService(ICoreDataService.class, new ICoreDataService() {
            public CommonConfig getConfig() {
                return config;
            }

            public Context getAppContext() {
                return app;
            }

            public void sendLog(String name, JSONObject params) {
                SENT_LOGS.add(new Object[]{name, params});
            }
        });
        ServiceManager.registerService(IAppLogService.class, new IAppLogService() {
            public String getDid() {
                return DID;
            }

            public String getIid() {
                return IID;
            }
        });
        // Returned so that a test can change what the host reports, such as appId, after
        // registering.
        return config;
    }

    /** Forgets an earlier start in this JVM and what the engine heard, so that a test starts the SDK anew. */
    public static void resetSdk() throws Exception {
        // These are private static fields of GameProtect, reached by reflection; if a name does
        // not match exactly, getDeclaredField throws NoSuchFieldException.
        setStatic(GameProtect.class, "sIsUnInitialized", true);
        setStatic(GameProtect.class, "mDriverThread", null);
        setStatic(GameProtect.class, "mHOST", "");
        GameProtect.setEnabled(true);
        // Emptied so that counts such as calls(9).size() == 2 count only this test's calls.
        IlIlllIiI.CALLS.clear();
    }

    /** The host's start: its services and crash SDK, then SecureService.onInit; waits for the init thread. */
    public static void startSdk() throws Exception {
        registerHost();
        Npth.init(app());
        new SecureService().onInit(app());
        // onInit runs the init on a thread of its own, so the test waits for it before checking
        // anything.
        awaitInitThread();
    }

    public static void awaitInitThread() throws Exception {
        // Reads the thread that onInit stored in mDriverThread, so it must be called after onInit.
        Field field = GameProtect.class.getDeclaredField("mDriverThread");
        field.setAccessible(true);
        ((Thread) field.get(null)).join(10000);
        // Robolectric runs tasks posted to the main looper only when the test idles it, so this
        // runs what the init thread posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Waits up to ten seconds for a condition that another thread makes true. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // 1000 rounds with a 10 ms sleep each give roughly 10 s, plus the time spent idling and
        // checking.
        for (int i = 0; i < 1000; i++) {
            // Idling before each check lets conditions that depend on work posted to the main
            // thread become true.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        // fail throws an AssertionError, so the test stops here with this message.
        fail("condition not met in time");
    }

    /** The args of the engine's last dispatch call of an index, or null when none came. */
    public static Object[] lastArgs(int index) {
        List<Object[]> calls = IlIlllIiI.calls(index);
        // Each entry from calls is {number, args}, so index 1 holds the args.
        return calls.isEmpty() ? null : (Object[]) calls.get(calls.size() - 1)[1];
    }
}
