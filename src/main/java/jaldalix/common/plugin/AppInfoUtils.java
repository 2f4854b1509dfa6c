/*
 * Each getter reads the package manager or the process clock on every call, and nothing is cached.
 * When the package lookup throws NameNotFoundException, the getter returns "" or 0 instead of
 * throwing. Times come back as decimal text, so callers receive strings.
 */
package jaldalix.common.plugin;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Process;
import android.os.SystemClock;

/**
 * The app's facts from the package manager and the process, as PluginEnvironment reports them.
 */
public final class AppInfoUtils {
    private static PackageInfo packageInfo(Context context) throws PackageManager.NameNotFoundException {
        // Flags 0 ask only for the basic package fields, which is all these getters read.
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }

    public static String getFilesDirPath(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    public static String getAppLabel(Context context) {
        // String.valueOf turns the CharSequence label into a String, and a null label into "null".
        return String.valueOf(context.getPackageManager().getApplicationLabel(context.getApplicationInfo()));
    }

    public static String getVersionName(Context context) {
        try {
            return packageInfo(context).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static long getVersionCode(Context context) {
        try {
            // getLongVersionCode puts versionCodeMajor in the upper 32 bits and versionCode in the
            // lower 32.
            return packageInfo(context).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getFirstInstallTime(Context context) {
        try {
            // Milliseconds since the epoch, as decimal text; for example 1700000000000 becomes
            // "1700000000000".
            return String.valueOf(packageInfo(context).firstInstallTime);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getLastUpdateTime(Context context) {
        try {
            return String.valueOf(packageInfo(context).lastUpdateTime);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** When this process started, in milliseconds since the epoch. */
    public static String getLaunchTimestamp(Context context) {
        // Example: elapsedRealtime 50000 with the process starting at 20000 gives 30000 ms since
        // start, so a wall clock of 1000000 gives "970000". A change to the wall clock moves this
        // result, but the elapsed part does not move.
        long sinceStart = SystemClock.elapsedRealtime() - Process.getStartElapsedRealtime();
        return String.valueOf(System.currentTimeMillis() - sinceStart);
    }
}
