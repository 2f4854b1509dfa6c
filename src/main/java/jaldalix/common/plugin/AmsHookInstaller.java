/*
 * installHook loads ActivityThread through ZeusTransformUtils with the plug-in's loader, calls
 * currentActivityThread and getInstrumentation by reflection, and adds one ActivityMonitor to the
 * Instrumentation it gets. Because the method is synchronized and checks installed first, at most
 * one monitor is ever added. A failed attempt leaves installed false, so a later call tries again.
 */
package jaldalix.common.plugin;

import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.volcengine.zeus.transform.ZeusTransformUtils;

/**
 * Hooks the framework's activity-start path: a monitor on the process's Instrumentation hands the
 * Intent of every activity the app starts to ReportTask, and lets the start go on.
 */
public final class AmsHookInstaller {
    /**
     * Guarded by the class lock that installHook holds.
     */
    private static boolean installed;

    public static synchronized void installHook() {
        if (installed) {
            return;
        }
        try {
            // Any Throwable from the reflection, the package lookup or addMonitor lands in the
            // empty catch below, leaving installed false.
            Class<?> activityThread = ZeusTransformUtils.forName("android.app.ActivityThread", "jaldalix.plugin.common");
            Object currentThread = activityThread.getMethod("currentActivityThread").invoke(null);
            Instrumentation instrumentation = (Instrumentation) activityThread.getMethod("getInstrumentation").invoke(currentThread);
            // Worked out once, at install time, and captured by the monitor rather than recomputed
            // for each activity start.
            final String cert = signingCertDigest(PluginEnvironment.getAppContext());
            instrumentation.addMonitor(new Instrumentation.ActivityMonitor() {
                @Override
                public Instrumentation.ActivityResult onStartActivity(Intent intent) {
                    // Runs on the thread that starts the activity, before the start goes ahead.
                    ReportTask.executeFromIntent(intent, cert);
                    // No result: the start is not intercepted.
                    return null;
                }
            });
            // Set only after addMonitor has returned, so a failure before it allows a retry.
            installed = true;
        } catch (Throwable ignored) {
        }
    }

    /** The MD5 hex of the app's first signing certificate, "" when it shows none. */
    private static String signingCertDigest(Context context) throws PackageManager.NameNotFoundException {
        Signature[] signatures = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
        // Only the first certificate counts: a package with several signers is reported by its
        // first one.
        return signatures == null || signatures.length == 0 ? "" : DigestUtils.md5Hex(signatures[0].toByteArray());
    }
}
