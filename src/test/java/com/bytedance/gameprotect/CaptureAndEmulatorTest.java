/*
 * Before each test, TestHost resets the SDK and starts it again. The tests then change
 * Robolectric's build properties and displays, keep the plug-in's single worker busy, or drive
 * FrameCaptureManager.dispatchStatus directly, and read the answers through Answer.
 */
package com.bytedance.gameprotect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import jaldalix.common.plugin.FrameCaptureManager;
import jaldalix.common.plugin.PluginExecutor;
import jaldalix.common.plugin.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDisplayManager;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class CaptureAndEmulatorTest {
    @Before
    public void startSdk() throws Exception {
        // The reset comes first, so state left by one test never reaches the next.
        TestHost.resetSdk();
        TestHost.startSdk();
    }

    @Test
    public void emulatorCheckReadsTheBuildProperties() throws Exception {
        Answer device = new Answer();
        GameProtect.isEmulator(device);
        // The test expects none of EmulatorDetector's marks in Robolectric's default build
        // properties.
        assertEquals("onSuccess(false, )", device.get());

        // The fingerprint contains "generic" and "sdk_gphone" and is checked first, so the whole
        // fingerprint comes back as the message.
        ShadowBuild.setFingerprint("generic/sdk_gphone_x86/generic_x86:11/RSR1.201013.001/6903271:userdebug/dev-keys");
        Answer emulator = new Answer();
        GameProtect.isEmulator(emulator, 1000);
        assertEquals("onSuccess(true, generic/sdk_gphone_x86/generic_x86:11/RSR1.201013.001/6903271:userdebug/dev-keys)",
                emulator.get());
    }

    @Test
    public void emulatorCheckNotAnsweredInTimeFails() throws Exception {
        // Keeps the single worker busy for 300 ms, so a check queued behind it has already waited
        // more than its 50 ms when it starts.
        PluginExecutor.execute(() -> sleep(300));
        Answer late = new Answer();
        GameProtect.isEmulator(late, 50);
        assertEquals("onFailure(GP_Emulator_Err_TimeOut)", late.get());
    }

    @Test
    public void frameCaptureIsSeenFromASecondDisplay() throws Exception {
        Answer plain = new Answer();
        GameProtect.isFrameCapture(plain);
        // With only the default display, the expected answer is false with a count of 1; adding a
        // second display turns it to true with a count of 2.
        assertEquals("onSuccess(false, displays:1)", plain.get());

        ShadowDisplayManager.addDisplay("w320dp-h480dp");
        Answer recording = new Answer();
        GameProtect.isFrameCapture(recording, 1000);
        assertEquals("onSuccess(true, displays:2)", recording.get());
    }

    @Test
    public void frameCaptureCallbacksWaitForTheResultOrTimeOut() throws Exception {
        // Sequence as asserted: a status-0 result that is already stored makes a new caller wait;
        // a status-0 result that arrives while callers wait fails them with its message; only key
        // 5 is acted on; status 2 answers true; a stored status 3 fails a new caller at once.
        FrameCaptureManager.dispatchStatus(5, 0, "pending");
        Answer emptied = new Answer();
        FrameCaptureManager.captureFrame(emptied, 50);
        FrameCaptureManager.dispatchStatus(5, 0, "no result");
        Answer waiting = new Answer();
        Answer impatient = new Answer();
        // A timeout of 0 never expires, so this caller waits for a real result.
        FrameCaptureManager.captureFrame(waiting, 0);
        FrameCaptureManager.captureFrame(impatient, 50);
        assertEquals("onFailure(GP_FrameCapture_Err_TimeOut)", impatient.get());
        // Still unanswered after the 50 ms timeout has failed the other caller.
        assertFalse(waiting.answered());
        // Failed once by the empty result, it is not failed again when its own timeout falls due.
        assertEquals(Collections.singletonList("onFailure(no result)"), emptied.all());

        FrameCaptureManager.dispatchStatus(4, 2, "ignored key");
        // Status 2 answers the caller still waiting with true and this message.
        FrameCaptureManager.dispatchStatus(5, 2, "recording");
        assertEquals("onSuccess(true, recording)", waiting.get());

        FrameCaptureManager.dispatchStatus(5, 3, "check failed");
        Answer failed = new Answer();
        FrameCaptureManager.captureFrame(failed, 50);
        assertEquals("onFailure(check failed)", failed.get());
    }

    private static void sleep(long ms) {
        // Restores the interrupt flag that catching InterruptedException clears.
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
