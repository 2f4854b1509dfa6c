/*
 * Each test starts from TestHost.resetSdk and usually from TestHost.startSdk, then checks what
 * reached the engine. IlIlllIiI.CALLS holds the recorded calls; calls(n) gives the calls under
 * index n, whose first element is the dispatch's second argument as a long, and lastArgs(n) gives
 * the remaining arguments of the last one. For example, AppLifecycleListener's dispatch(31, 1) is
 * read as 1L.
 */
package com.bytedance.gameprotect;

import static jaldalix.common.plugin.TestHost.APP_ID;
import static jaldalix.common.plugin.TestHost.DID;
import static jaldalix.common.plugin.TestHost.IID;
import static jaldalix.common.plugin.TestHost.app;
import static jaldalix.common.plugin.TestHost.lastArgs;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;

import com.bytedance.crash.CrashType;
import com.bytedance.crash.Npth;
import com.bytedance.framwork.core.sdkmonitor.SDKMonitorUtils;
import com.bytedance.ttgame.tob.common.host.base.api.core.CommonConfig;
import com.bytedance.ttgame.tob.common.plugin.base.impl.secure.SecureService;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;
import com.bytedance.ttgame.tob.optional.union.api.IUnionService;
import com.bytedance.ttnet.TTNetInit;

import jaldalix.common.plugin.PluginNetDepend;
import jaldalix.common.plugin.TestHost;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class GameProtectTest {
    @Before
    public void resetSdk() throws Exception {
        // Clears the recorded calls; the switched-off test expects CALLS to be empty.
        TestHost.resetSdk();
    }

    @Test
    public void initHandsConfigAndAppInfoToTheEngineAndStartsIt() throws Exception {
        // The host is set before start, and the test expects it under index 16.
        GameProtect.setHost("gp.example");
        TestHost.startSdk();

        // Expects exactly this argument array among the recorded calls, with the app id taken from
        // the host config.
        assertTrue(IlIlllIiI.CALLS.stream().anyMatch(call -> java.util.Arrays.equals(call,
                new Object[]{"init", APP_ID, "union_sdk", 1, false, false, false})));
        assertEquals("gp.example", lastArgs(16)[0]);
        Set<Object> appInfoIds = new HashSet<>();
        IlIlllIiI.CALLS.stream().filter(call -> "d".equals(call[0])).forEach(call -> appInfoIds.add(call[1]));
        // Each of these app-info ids must appear in some call recorded as "d"; 12 is not required.
        for (int id : new int[]{2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 13, 14, 15}) {
            assertTrue("app info " + id, appInfoIds.contains(id));
        }
        // The engine must receive an AssetManager under index 13.
        assertTrue(lastArgs(13)[0] instanceof AssetManager);
        assertTrue(IlIlllIiI.CALLS.stream().anyMatch(call -> "start".equals(call[0])));
        // Start-up must also install PluginNetDepend as TTNet's dependency.
        assertTrue(TTNetInit.getTTNetDepend() instanceof PluginNetDepend);
        assertNotNull(GameProtect.getPayEnv());
    }

    @Test
    public void appForegroundAndBackgroundReachTheEngine() throws Exception {
        TestHost.startSdk();
        // setup drives create, start and resume, so one activity starts and the first index-31
        // call carries 1; pause then stop brings the count back to 0.
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        assertEquals(1L, IlIlllIiI.calls(31).get(0)[0]);
        activity.pause().stop();
        assertEquals(0L, IlIlllIiI.calls(31).get(1)[0]);
    }

    @Test
    public void hostStartInitialisesWithItsAppIdAndHandsOnExtraInfoAndDeviceIds() throws Exception {
        TestHost.startSdk();

        // The first "init" call must carry the host's app id.
        assertEquals(APP_ID, IlIlllIiI.CALLS.stream().filter(call -> "init".equals(call[0])).findFirst().get()[1]);
        Map<?, ?> extraInfo = (Map<?, ?>) lastArgs(24)[0];
        // The extra info sent at start must hold the configured app id, the package name and a
        // version key.
        assertEquals("YOUR_APP_ID", extraInfo.get("app_id"));
        assertEquals(app().getPackageName(), extraInfo.get("official_package"));
        assertTrue(extraInfo.containsKey("version"));
        // The host's ids from IAppLogService reach index 21 at start.
        assertArrayEquals(new Object[]{DID, IID}, lastArgs(21));
    }

    @Test
    public void hostStartStepsAsideForTheUnionServiceOrASwitchedOffConfig() throws Exception {
        // The host is registered but the SDK is not started, so onInit alone decides whether
        // anything is recorded.
        CommonConfig config = TestHost.registerHost();
        config.gameProtectEnabled = false;
        new SecureService().onInit(app());
        // With the switch off, onInit records nothing.
        assertTrue(IlIlllIiI.CALLS.isEmpty());

        config.gameProtectEnabled = true;
        // A registered IUnionService also makes onInit record nothing, even with the switch on.
        ServiceManager.registerService(IUnionService.class, new IUnionService() {
        });
        try {
            new SecureService().onInit(app());
        } finally {
            // Unregistered in finally, so later tests never see the union service.
            ServiceManager.registerService(IUnionService.class, null);
        }
        assertTrue(IlIlllIiI.CALLS.isEmpty());
    }

    @Test
    public void hostBeforeInitAndPriorityReachTheEngine() throws Exception {
        // Called before start; the test expects index 7 to receive "3" as text and 1L as its first
        // argument.
        GameProtect.setPriority(GameProtect.PRIORITY_NORMAL);
        assertArrayEquals(new Object[]{"3"}, lastArgs(7));
        assertEquals(1L, IlIlllIiI.calls(7).get(0)[0]);

        GameProtect.setHost("first.example");
        // An empty host must not replace the earlier one.
        GameProtect.setHost("");
        TestHost.startSdk();
        assertEquals("first.example", lastArgs(16)[0]);
    }

    @Test
    public void deviceIdsReachTheEngineAndTheMonitorIsSetUpOnce() throws Exception {
        TestHost.startSdk();
        // One setDeviceInfo must reach indexes 21, 26 and 28.
        GameProtect.setDeviceInfo("7002", "8002");

        assertArrayEquals(new Object[]{"7002", "8002"}, lastArgs(21));
        assertArrayEquals(new Object[]{"7002", "8002"}, lastArgs(26));
        assertArrayEquals(new Object[]{"7002", "8002"}, lastArgs(28));
        // The monitor keeps the host's device id rather than 7002, because it was set up at start
        // and is not set up again.
        JSONObject params = SDKMonitorUtils.getInstance("YOUR_MONITOR_APP_ID").initParams;
        assertEquals(DID, params.getString("device_id"));
        assertEquals(APP_ID, params.getString("host_aid"));
        assertTrue(params.has("channel"));

        int deviceCalls = IlIlllIiI.calls(21).size();
        // An empty device id must add no index-21 call.
        GameProtect.setDeviceInfo("", "8003");
        assertEquals(deviceCalls, IlIlllIiI.calls(21).size());
    }

    @Test
    public void userExtraAndRiskInfoReachTheEngine() throws Exception {
        TestHost.startSdk();
        GameProtect.setUserInfo(2, "level-9");
        // The two-argument form sends -1L and "", and the type goes first as 2L.
        assertArrayEquals(new Object[]{"level-9", -1L, ""}, lastArgs(22));
        assertEquals(2L, IlIlllIiI.calls(22).get(IlIlllIiI.calls(22).size() - 1)[0]);
        // The same info also reaches index 27.
        assertArrayEquals(new Object[]{"level-9"}, lastArgs(27));

        GameProtect.setUserInfo(3, "role", 1700000000L, "r4nd");
        // The four-argument form passes its timestamp and code unchanged.
        assertArrayEquals(new Object[]{"role", 1700000000L, "r4nd"}, lastArgs(22));

        Map<String, Object> extra = new HashMap<>();
        extra.put("server", "s1");
        GameProtect.addExtraInfo(extra);
        // Compared with equals, so the test accepts a copy as well as the same map.
        assertEquals(extra, lastArgs(24)[0]);

        GameProtect.reportRiskInfo("9e107d9d372bb6826bd81d3542a419d6");
        assertArrayEquals(new Object[]{"9e107d9d372bb6826bd81d3542a419d6"}, lastArgs(20));
    }

    @Test
    public void antiCheatStartsWith10000() throws Exception {
        TestHost.startSdk();
        GameProtect.startAntiCheat();
        // With no argument, startAntiCheat sends 10000.
        assertEquals(10000L, IlIlllIiI.calls(23).get(0)[0]);
    }

    @Test
    public void payEnvIsTheEngineTokenForWhatReachedIt() throws Exception {
        TestHost.startSdk();
        String token = GameProtect.getPayEnv();
        // The pay env must be 64 lower-case hex characters, and it must change once device info
        // reaches the engine.
        assertTrue(token.matches("[0-9a-f]{64}"));

        GameProtect.setDeviceInfo("7002", "8002");
        assertNotEquals(token, GameProtect.getPayEnv());
    }

    @Test
    public void signingAddsChecksumHeadersAndPostAddsTheBodyStub() throws Exception {
        TestHost.startSdk();
        Map<String, String> getHeaders = new HashMap<>();
        getHeaders.put("Cookie", "sid=1");
        assertTrue(GameProtect.signHttpGetRequest("https://api.game.example/role?id=1", getHeaders));
        assertTrue(getHeaders.containsKey("X-Gorgon"));
        // A GET signature adds X-Gorgon but no body stub.
        assertFalse(getHeaders.containsKey("X-SS-STUB"));

        byte[] body = "{\"amount\":6}".getBytes(StandardCharsets.UTF_8);
        Map<String, String> postHeaders = new HashMap<>();
        assertTrue(GameProtect.signHttpPostRequest("https://api.game.example/pay", postHeaders, body));
        // %032X gives the upper-case MD5, padded to 32 digits; BigInteger with signum 1 keeps a
        // digest with a high first bit positive.
        String md5 = String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(body)));
        assertEquals(md5, postHeaders.get("X-SS-STUB"));
        assertTrue(postHeaders.containsKey("X-Gorgon"));
    }

    @Test
    public void failedPostSigningLeavesNoStub() throws Exception {
        TestHost.startSdk();
        Map<String, String> headers = new HashMap<>();
        headers.put("X-SS-STUB", "OLD");
        // An empty URL fails, and the old stub is removed rather than left in place.
        assertFalse(GameProtect.signHttpPostRequest("", headers, new byte[]{1}));
        assertFalse(headers.containsKey("X-SS-STUB"));
        assertFalse(headers.containsKey("X-Gorgon"));
    }

    @Test
    public void networkUpAndLostReachTheEngine() throws Exception {
        TestHost.startSdk();
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Each network callback the SDK registered is driven by hand: available must send 2 and
        // lost must send 3, read as the latest first argument under index 5.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onAvailable(null);
            assertEquals(2L, IlIlllIiI.calls(5).get(IlIlllIiI.calls(5).size() - 1)[0]);
            callback.onLost(null);
            assertEquals(3L, IlIlllIiI.calls(5).get(IlIlllIiI.calls(5).size() - 1)[0]);
        }
        // Fails when no callback was registered, which would have let the loop pass without
        // running.
        assertFalse(IlIlllIiI.calls(5).isEmpty());
    }

    @Test
    public void nativeCrashesReachTheEngineAndOtherCrashesDoNot() throws Exception {
        TestHost.startSdk();
        // A Java crash must leave index 32 unsent, while a native crash must send it.
        Npth.reportCrash(CrashType.JAVA, "java.lang.IllegalStateException", Thread.currentThread());
        assertNull(lastArgs(32));
        Npth.reportCrash(CrashType.NATIVE, "SIGSEGV", Thread.currentThread());
        assertNotNull(lastArgs(32));
    }
}
