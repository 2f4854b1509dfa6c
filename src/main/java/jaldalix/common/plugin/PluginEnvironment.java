/*
 * Holds the process-wide application context and a main-thread Handler, both set by init. init
 * then sends a fixed set of app and device values through reportField and starts the profiler
 * step. init must run before the other methods, which read those static fields without null
 * checks. The profiler step checks whether a named package is installed. If it is, a new thread
 * calls ClientConnector.connectTo with this app's package name; otherwise stopReport is called on
 * a new NativeDataHelp.
 */
package jaldalix.common.plugin;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.gameprotect.IlIlllIiI;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.ss.cgpa.NativeDataHelp;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.io.File;

/**
 * Central initializer that captures the application context, reports
 * app metadata to the native protection module, and starts the profiler
 * client when the profiler package is installed (otherwise stops native
 * data reporting).
 */
public class PluginEnvironment {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Set by init to the application context of whatever Context was passed in; read by every
     * other method here.
     */
    private static Context appContext;
    private static Handler mainHandler;

    private static boolean isMainThread() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true,
                "c368e2a44c56941fa3e426c04035bb02");
        if (result != null) {
            return (Boolean) result.result;
        }

        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    private static void startProfilerReport() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "6341b5294262da2f973dc998887f3eeb") != null) {
            return;
        }

        try {
            // getPackageInfo throws NameNotFoundException when the package is not installed, which
            // the catch below turns into stopReport.
            appContext.getPackageManager().getPackageInfo("com.bytedance.gameprotect.profiler", 0);
            // connectTo runs on its own thread, so init does not wait for it.
            new Thread(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                            "e6c0d7371cfd677db17a033bd7460402") != null) {
                        return;
                    }

                    Context zeusWrapCtx = ZeusTransformUtils.wrapperContext(PluginEnvironment.appContext, "jaldalix.plugin.common");
                    zeusWrapCtx = (Context) ZeusTransformUtils.preCheckCast(zeusWrapCtx, Context.class, "jaldalix.plugin.common");
                    ClientConnector.getInstance().connectTo(zeusWrapCtx.getPackageName());
                }
            }).start();
        } catch (Exception e) {
            new NativeDataHelp().stopReport();
        }
    }

    public static void reportAppInfo() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "b96350caa64efbb302867999fcea744c") != null) {
            return;
        }

        // Each call pairs a value with a fixed numeric id. The ids are not in numeric order, so
        // changing an id changes which slot a value goes to.
        ApplicationInfo applicationInfo = appContext.getApplicationInfo();

        reportField(2, AppInfoUtils.getFilesDirPath(appContext));
        reportField(3, applicationInfo.nativeLibraryDir);
        reportField(4, applicationInfo.sourceDir);
        reportField(5, applicationInfo.packageName);
        reportField(9, applicationInfo.dataDir);
        reportField(10, String.valueOf(Build.VERSION.SDK_INT));
        reportField(11, DeviceInfoUtils.getSupportedAbis());
        reportField(6, AppInfoUtils.getAppLabel(appContext));
        reportField(7, AppInfoUtils.getVersionName(appContext));
        reportField(8, String.valueOf(AppInfoUtils.getVersionCode(appContext)));
        reportField(13, AppInfoUtils.getFirstInstallTime(appContext));
        reportField(14, AppInfoUtils.getLastUpdateTime(appContext));
        reportField(15, AppInfoUtils.getLaunchTimestamp(appContext));

        // On KITKAT and later, the external files directory is read without a permission check; on
        // earlier versions only when PermissionChecker reports read-storage permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT || PermissionChecker.hasReadStoragePermission()) {
            File externalFilesDir = appContext.getExternalFilesDir(null);

            // getExternalFilesDir returns null when external storage is unavailable, and then id
            // 12 is not reported.
            if (externalFilesDir != null) {
                reportField(12, externalFilesDir.getPath());
            }
        }
    }

    @Deprecated
    public static void postDelayedOnMain(Runnable runnable, long delay) {
        if (PatchProxy.proxy(new Object[]{runnable, new Long(delay)}, null, changeQuickRedirect, true,
                "d3b43322592f2e314c455d163ff8607d") != null) {
            return;
        }

        Runnable zeusWrapRunnable = (Runnable) ZeusTransformUtils.wrapperContextForParams(runnable, Runnable.class, "jaldalix.plugin.common");
        // The delay is in milliseconds, measured by the main looper's uptime clock.
        mainHandler.postDelayed(zeusWrapRunnable, delay);
    }

    private static void reportField(int id, String value) {
        if (PatchProxy.proxy(new Object[]{new Integer(id), value}, null, changeQuickRedirect, true,
                "7bc6675b9287f056d8f781caeca7be6b") != null) {
            return;
        }

        IlIlllIiI.d(id, value);
    }

    @Deprecated
    public static void runOnMain(Runnable task) {
        if (PatchProxy.proxy(new Object[]{task}, null, changeQuickRedirect, true,
                "217a2e7266603e013a58eb9187be35d2") != null) {
            return;
        }

        Runnable zeusWrapRunnable = (Runnable) ZeusTransformUtils.wrapperContextForParams(task, Runnable.class, "jaldalix.plugin.common");

        // On the main thread the task runs at once, inside this call; from any other thread it is
        // queued and runs later.
        if (isMainThread()) {
            zeusWrapRunnable.run();
        } else {
            mainHandler.post(zeusWrapRunnable);
        }
    }

    public static void init(Context hostContext) {
        if (PatchProxy.proxy(new Object[]{hostContext}, null, changeQuickRedirect, true, "004c1c41ff7b220a851b36e2a26fc541")
                != null) {
            return;
        }

        Context zeusWrapCtx = (Context) ZeusTransformUtils.wrapperContextForParams(hostContext, Context.class, "jaldalix.plugin.common");
        // Only the application context is stored, so the static field does not keep the caller's
        // own context alive.
        zeusWrapCtx = zeusWrapCtx.getApplicationContext();
        zeusWrapCtx = ZeusTransformUtils.wrapperContext(zeusWrapCtx, "jaldalix.plugin.common");
        zeusWrapCtx = (Context) ZeusTransformUtils.preCheckCast(zeusWrapCtx, Context.class, "jaldalix.plugin.common");
        appContext = zeusWrapCtx;
        // Bound to the main looper whatever thread calls init, so posted tasks always run on the
        // main thread.
        mainHandler = new Handler(Looper.getMainLooper());
        reportAppInfo();
        startProfilerReport();
    }

    public static Context getAppContext() {
        return appContext;
    }
}
