/*
 * detect takes its start time on the caller's thread, then queues the check on PluginExecutor's
 * one shared worker. When the task runs, it either fails for having waited too long or calls
 * findMark and reports the first property that matched. A busy worker therefore delays the check
 * and can make it time out.
 */
package jaldalix.common.plugin;

import android.os.Build;

import com.bytedance.gameprotect.IEmulatorCallback;

import java.util.Locale;

/**
 * Looks for the marks an emulator build leaves in its build properties.
 */
public final class EmulatorDetector {
    /**
     * All lower case, because each one is matched as a substring of a lower-cased property.
     */
    private static final String[] MARKS = {"generic", "emulator", "google_sdk", "sdk_gphone", "android sdk built for",
            "genymotion", "goldfish", "ranchu", "vbox86", "simulator"};

    /**
     * Answers on PluginExecutor with onSuccess(isEmulator, the property that matched). A timeoutMs
     * above 0 fails a check that could not start in time; 0 means no timeout.
     */
    public static void detect(final IEmulatorCallback callback, final long timeoutMs) {
        // Taken before queuing, so the time spent waiting in the worker's queue counts toward the
        // timeout.
        final long start = System.currentTimeMillis();
        PluginExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Only the wait before the task starts is timed; findMark itself is never cut
                // short. Example: with timeoutMs 50 and the worker busy for 300 ms, about 300
                // exceeds 50, so the answer is a failure.
                if (timeoutMs > 0 && System.currentTimeMillis() - start > timeoutMs) {
                    callback.onFailure("GP_Emulator_Err_TimeOut");
                    return;
                }
                String match = findMark();
                // With no match, the message is "" rather than null.
                callback.onSuccess(match != null, match == null ? "" : match);
            }
        });
    }

    private static String findMark() {
        // Properties are tried in this order and the first match wins, so a fingerprint that
        // matches is reported ahead of the model.
        for (String property : new String[]{Build.FINGERPRINT, Build.MODEL, Build.MANUFACTURER, Build.HARDWARE, Build.PRODUCT}) {
            // A null property is read as "" and matches nothing; Locale.US keeps lower-casing the
            // same on every device locale.
            String lower = property == null ? "" : property.toLowerCase(Locale.US);
            for (String mark : MARKS) {
                if (lower.contains(mark)) {
                    // Returns the property in its original case, not lower-cased.
                    return property;
                }
            }
        }
        return null;
    }
}
