/*
 * Checks that the SDK's public calls refuse to run before init, each throwing a RuntimeException
 * with the same message, and that the enabled switch silences only some of them. resetSdk returns
 * the SDK to its uninitialized state before every test. enable turns the switch back on
 * afterwards, so a disabled state never carries into later tests. The two arrays split the calls
 * by how the switch treats them.
 */
package com.bytedance.gameprotect;

import static jaldalix.common.plugin.TestHost.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import jaldalix.common.plugin.TestHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/** The guards in front of the SDK's calls, before any init. */
@RunWith(RobolectricTestRunner.class)
public class GuardTest {
    /**
     * Calls that throw before init while enabled, but return quietly once setEnabled(false) has
     * been called.
     */
    private final ThrowingRunnable[] switchableCalls = {
            () -> GameProtect.isEmulator(new Answer()),
            () -> GameProtect.isEmulator(new Answer(), 100),
            () -> GameProtect.isFrameCapture(new Answer()),
            () -> GameProtect.isFrameCapture(new Answer(), 100),
            () -> GameProtect.reportRiskInfo("md5"),
            () -> GameProtect.setDeviceInfo("7001", "8001"),
            () -> GameProtect.setUserInfo(1, "info"),
            () -> GameProtect.setUserInfo(1, "info", 1L, "code"),
            () -> GameProtect.startAntiCheat(),
            () -> GameProtect.addExtraInfo(new HashMap<>()),
    };
    /**
     * Calls that throw before init whether or not the switch is on, and still throw after a
     * disabled init.
     */
    private final ThrowingRunnable[] alwaysGuardedCalls = {
            GameProtect::getPayEnv,
            () -> GameProtect.signHttpGetRequest("https://a.example/", new HashMap<>()),
            () -> GameProtect.signHttpPostRequest("https://a.example/", new HashMap<>(), new byte[0]),
    };

    @Before
    public void resetSdk() throws Exception {
        TestHost.resetSdk();
    }

    @After
    public void enable() {
        // Runs after every test, including one that fails midway, because the second test leaves
        // the switch off.
        GameProtect.setEnabled(true);
    }

    @Test
    public void everyGuardedCallThrowsBeforeInit() {
        for (ThrowingRunnable call : switchableCalls) {
            assertEquals("GameProtect Not Initialized!", assertThrows(RuntimeException.class, call).getMessage());
        }
        for (ThrowingRunnable call : alwaysGuardedCalls) {
            assertEquals("GameProtect Not Initialized!", assertThrows(RuntimeException.class, call).getMessage());
        }
    }

    @Test
    public void disabledCallsAndInitDoNothingButPayEnvAndSigningStillThrow() throws Throwable {
        GameProtect.setEnabled(false);
        for (ThrowingRunnable call : switchableCalls) {
            // Each call must return without throwing; any exception fails the test here.
            call.run();
        }
        TestHost.registerHost();
        GameProtect.init(new UserConfig.Builder(app(), TestHost.APP_ID).build());
        // A disabled init records nothing in IlIlllIiI.CALLS, and the calls below still throw, so
        // init did not take effect.
        assertTrue(com.bytedance.gameprotect.IlIlllIiI.CALLS.isEmpty());
        for (ThrowingRunnable call : alwaysGuardedCalls) {
            assertThrows(RuntimeException.class, call);
        }
    }
}
