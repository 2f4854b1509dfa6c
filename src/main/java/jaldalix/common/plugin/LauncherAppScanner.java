/*
 * Lists apps that appear in the launcher by querying the package manager for MAIN/LAUNCHER
 * activities, mapping each package name to its APK path. init stores an application context that
 * getLauncherAppSources reads on every call, so init has to run first.
 */
package jaldalix.common.plugin;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.HashMap;
import java.util.Map;

public class LauncherAppScanner {
    /**
     * Set only by init and overwritten by each later init call; null until then.
     */
    private static Context appContext;
    public static ChangeQuickRedirect changeQuickRedirect;

    // True for system apps and updated system apps.
    private static boolean isSystemApp(ActivityInfo activityInfo) {
        int flags = activityInfo.applicationInfo.flags;
        return (flags & ApplicationInfo.FLAG_SYSTEM) != 0 || (flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
    }

    /**
     * Maps package name to APK path (sourceDir) for every app with a launcher activity;
     * excludeSystemApps drops system apps. Calling before init fails on a null context.
     */
    public static Map<String, String> getLauncherAppSources(boolean excludeSystemApps) {
        // The flag is passed to the patch hook as byte 1 or 0.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{Byte.valueOf(excludeSystemApps ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, "d8ea7afc13be2aad5e09272ef143edad");
        if (proxy != null) {
            return (Map<String, String>) proxy.result;
        }
        // Keyed by package name, so an app with two launcher activities yields one entry, since
        // both puts store the same sourceDir.
        Map<String, String> map = new HashMap<>();
        PackageManager packageManager = appContext.getPackageManager();
        if (packageManager == null) {
            // With no package manager, the caller gets an empty map rather than null.
            return map;
        }
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        for (Object obj : packageManager.queryIntentActivities(intent, 0)) {
            ActivityInfo activityInfo = ((ResolveInfo) ZeusTransformUtils.preCheckCast(obj, ResolveInfo.class, "jaldalix.plugin.common")).activityInfo;
            // With excludeSystemApps false, every match is kept; with true, an app flagged
            // FLAG_SYSTEM or FLAG_UPDATED_SYSTEM_APP is skipped.
            if (!excludeSystemApps || !isSystemApp(activityInfo)) {
                ApplicationInfo applicationInfo = activityInfo.applicationInfo;
                map.put(applicationInfo.packageName, applicationInfo.sourceDir);
            }
        }
        return map;
    }

    public static void init(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, "19f25386767f3a22cbd5548a625c35af") != null) {
            return;
        }
        // Takes the application context of the plugin-wrapped input, wraps it again for the
        // plugin, and casts it before storing.
        appContext = (Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "jaldalix.plugin.common")).getApplicationContext(), "jaldalix.plugin.common"), Context.class, "jaldalix.plugin.common");
    }
}
