/*
 * Checks the device-query helpers against state that Robolectric's shadows provide: wifi DHCP data
 * and permissions, the display, the activity thread and its views, the launcher apps and the
 * active network. Each test primes the shadow first and then calls the helper, so the expected
 * values come from the shadows. PermissionChecker, LauncherAppScanner and NetworkUtils are given
 * the application context before their queries run.
 */
package jaldalix.common.plugin;

import static jaldalix.common.plugin.TestHost.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Map;

/** What the device queries return, from a device Robolectric shows. */
@RunWith(RobolectricTestRunner.class)
public class DeviceQueriesTest {
    @Test
    public void wifiDetailsNeedTheirPermissionsAndTelephonyIdsStayHiddenOnNewSystems() {
        PermissionChecker.initAppContext(app());
        WifiManager wifi = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.dns1 = 0x08080808;
        dhcp.dns2 = 0x04030201;
        shadowOf(wifi).setDhcpInfo(dhcp);

        // Without ACCESS_WIFI_STATE granted, the DNS field comes back empty rather than missing.
        assertEquals("", NetworkInfo2.getWifiInfo(app()).get("dns1"));
        shadowOf(app()).grantPermissions("android.permission.ACCESS_WIFI_STATE");
        assertTrue(PermissionChecker.hasWifiStatePermission());
        assertFalse(PermissionChecker.hasLocationPermission());
        Map<String, String> info = NetworkInfo2.getWifiInfo(app());
        assertEquals("8.8.8.8", info.get("dns1"));
        assertEquals("1.2.3.4", info.get("dns2"));
        // The ssid stays empty even with wifi state granted, while the location permission is
        // still not held.
        assertEquals("", info.get("ssid"));

        shadowOf(app()).grantPermissions("android.permission.READ_PHONE_STATE");
        // imei comes back empty even after READ_PHONE_STATE is granted.
        assertEquals("", NetworkInfo2.getTelephonyInfo(app()).get("imei"));
    }

    @Test
    public void screenInfoIsDensityAndRealSize() {
        Point size = new Point();
        ((WindowManager) app().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealSize(size);
        int dpi = app().getResources().getDisplayMetrics().densityDpi;
        // The format is densityDpi, a dash, then real width*height; for example 320 dpi on 1080 by
        // 1920 gives "320-1080*1920".
        assertEquals(dpi + "-" + size.x + "*" + size.y, ScreenInfo.getScreenInfo(app()));
    }

    @Test
    public void inspectorFindsTheInstrumentationTheCurrentActivityAndItsViews() {
        assertEquals("", EnvironmentInspector.listNativeMethods());
        // The arguments name a class, a static method returning an instance, and a field read from
        // that instance. The result is the runtime class name of the field's value, here the
        // Instrumentation the runner installed.
        String instrumentation = EnvironmentInspector.getInstrumentationClassName("android.app.ActivityThread",
                "currentActivityThread", "mInstrumentation");
        assertEquals(((android.app.ActivityThread) org.robolectric.RuntimeEnvironment.getActivityThread()).getInstrumentation().getClass().getName(), instrumentation);
        // A missing field yields empty text instead of an exception.
        assertEquals("", EnvironmentInspector.getInstrumentationClassName("android.app.ActivityThread",
                "currentActivityThread", "noSuchField"));

        // setup drives the activity to resumed, which makes it the current activity the inspector
        // finds.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView label = new TextView(activity);
        activity.setContentView(label);
        assertSame(activity, EnvironmentInspector.getCurrentActivity());
        // A lone space returns the decor view itself, while the full class name finds the label
        // inside it and an unknown name gives null.
        assertSame(activity.getWindow().getDecorView(), EnvironmentInspector.findViewByPrefix(" "));
        assertSame(label, EnvironmentInspector.findViewByPrefix("android.widget.TextView"));
        assertNull(EnvironmentInspector.findViewByPrefix("no.such.View"));
        assertEquals(activity.getResources().getDisplayMetrics(), EnvironmentInspector.getDisplayMetrics());
    }

    @Test
    public void launcherAppsCanLeaveOutSystemApps() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // Both apps answer the launcher intent, but only the settings package carries FLAG_SYSTEM,
        // so passing true drops it.
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(launcher, launcherApp("com.android.settings", ApplicationInfo.FLAG_SYSTEM));
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(launcher, launcherApp("com.other.game", 0));
        LauncherAppScanner.init(app());

        // With false, system apps are kept; the map goes from package name to sourceDir.
        Map<String, String> all = LauncherAppScanner.getLauncherAppSources(false);
        assertEquals("/data/app/com.android.settings/base.apk", all.get("com.android.settings"));
        assertEquals("/data/app/com.other.game/base.apk", all.get("com.other.game"));
        assertFalse(LauncherAppScanner.getLauncherAppSources(true).containsKey("com.android.settings"));
    }

    /**
     * Builds only what the scanner reads: the package name, a sourceDir derived from it and the
     * flags.
     */
    private static ResolveInfo launcherApp(String packageName, int flags) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        info.activityInfo.applicationInfo.sourceDir = "/data/app/" + packageName + "/base.apk";
        info.activityInfo.applicationInfo.flags = flags;
        return info;
    }

    @Test
    public void connectivityFollowsTheActiveNetwork() {
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkUtils.init(app());
        // A connected TYPE_WIFI network makes both checks true. Switching to TYPE_MOBILE keeps the
        // device connected but not on wifi, and a null active network counts as disconnected.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(NetworkUtils.isNetworkConnected(app()));
        assertTrue(NetworkUtils.isWifiConnected());

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertFalse(NetworkUtils.isWifiConnected());
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFalse(NetworkUtils.isNetworkConnected(app()));
    }
}
