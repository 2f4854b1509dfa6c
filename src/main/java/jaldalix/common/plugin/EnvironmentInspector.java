/*
 * Reflection-based probes of the running app. One reports which framework methods from a fixed set
 * are declared native. One reads the runtime class name of an Instrumentation held in a field
 * reached through a static accessor. The rest find the first unpaused Activity through
 * ActivityThread internals and derive its decor view, a flattened view tree and its display
 * metrics. All methods are static and share no state, and reflection failures come back as an
 * empty or partial string, or as null, instead of exceptions.
 */
package jaldalix.common.plugin;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkRequest;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.os.Debug;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.bytedance.gameprotect.GameProtect;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EnvironmentInspector {
    public static ChangeQuickRedirect changeQuickRedirect;

    // Names of the checked methods that are declared native, joined by commas.
    public static String listNativeMethods() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "46aa952056e706a6b33967794ae0090c");
        if (proxy != null) {
            return (String) proxy.result;
        }
        // All checks sit in one try, so the first lookup that throws (for example
        // NoSuchMethodException) ends the scan, and the names collected up to that point are still
        // returned.
        List<String> nativeMethods = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        try {
            if (Modifier.isNative(TelephonyManager.class.getDeclaredMethod("getDeviceId", new Class[0]).getModifiers())) {
                nativeMethods.add("getDeviceId");
            }
            if (Modifier.isNative(TelephonyManager.class.getDeclaredMethod("getSubscriberId", new Class[0]).getModifiers())) {
                nativeMethods.add("getSubscriberId");
            }
            if (Modifier.isNative(System.class.getDeclaredMethod("getProperty", String.class).getModifiers())) {
                nativeMethods.add("getProperty");
            }
            if (Modifier.isNative(Debug.class.getDeclaredMethod("isDebuggerConnected", new Class[0]).getModifiers())) {
                nativeMethods.add("isDebuggerConnected");
            }
            if (Modifier.isNative(WifiInfo.class.getDeclaredMethod("getMacAddress", new Class[0]).getModifiers())) {
                nativeMethods.add("getMacAddress");
            }
            if (Modifier.isNative(WifiInfo.class.getDeclaredMethod("getBSSID", new Class[0]).getModifiers())) {
                nativeMethods.add("getBSSID");
            }
            if (Modifier.isNative(WifiInfo.class.getDeclaredMethod("getSSID", new Class[0]).getModifiers())) {
                nativeMethods.add("getSSID");
            }
            if (Modifier.isNative(ConnectivityManager.class.getDeclaredMethod("getActiveNetworkInfo", new Class[0]).getModifiers())) {
                nativeMethods.add("getActiveNetworkInfo");
            }
            // The lookup runs only on API 21 and above, because the short-circuit skips
            // getDeclaredMethod entirely on older versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Modifier.isNative(NetworkRequest.Builder.class.getDeclaredMethod("addTransportType", Integer.TYPE).getModifiers())) {
                nativeMethods.add("addTransportType");
            }
            if (Modifier.isNative(Thread.class.getDeclaredMethod("getStackTrace", new Class[0]).getModifiers())) {
                nativeMethods.add("getStackTrace");
            }
            if (Modifier.isNative(GameProtect.class.getDeclaredMethod("getPayEnv", new Class[0]).getModifiers())) {
                nativeMethods.add("getPayEnv");
            }
        } catch (Exception unused) {
        }
        // Commas go between names with none trailing: for [getProperty, getStackTrace] only index
        // 0 gets a suffix, giving getProperty,getStackTrace. An empty list yields an empty string.
        for (int i = 0; i < nativeMethods.size(); i++) {
            sb.append(i == nativeMethods.size() - 1 ? (String) ZeusTransformUtils.preCheckCast(nativeMethods.get(i), String.class, "jaldalix.plugin.common") : ((String) ZeusTransformUtils.preCheckCast(nativeMethods.get(i), String.class, "jaldalix.plugin.common")) + ",");
        }
        return sb.toString();
    }

    /**
     * Calls the no-argument method methodName on className to get an owner object, then reads the
     * field instrumentationName from that owner and returns the runtime class name of the
     * Instrumentation stored there.
     */
    public static String getInstrumentationClassName(String className, String methodName, String instrumentationName) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{className, methodName, instrumentationName}, null, changeQuickRedirect, true, "e03ca79f30d3b4f8499dce6c9312b1b5");
        if (proxy != null) {
            return (String) proxy.result;
        }
        try {
            Class<?> cls = ZeusTransformUtils.forName(className, "jaldalix.plugin.common");
            Method method = cls.getDeclaredMethod(methodName, new Class[0]);
            method.setAccessible(true);
            // A null receiver means methodName must be static; invoking an instance method throws,
            // and the catch returns an empty string.
            Object owner = method.invoke(null, new Object[0]);
            // getDeclaredField only sees fields declared on cls itself, so an inherited field is
            // not found and the result is an empty string.
            Field field = cls.getDeclaredField(instrumentationName);
            field.setAccessible(true);
            // The concrete class name is returned, so a subclass object stored in the field shows
            // up under its own name rather than Instrumentation.
            return ((Instrumentation) ZeusTransformUtils.preCheckCast(field.get(owner), Instrumentation.class, "jaldalix.plugin.common")).getClass().getName();
        } catch (Throwable unused) {
            return "";
        }
    }

    // A prefix of " " returns the decor view itself.
    public static View findViewByPrefix(String prefix) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{prefix}, null, changeQuickRedirect, true, "a7eb62bf912e25f8516bba370c974c26");
        if (proxy != null) {
            return (View) proxy.result;
        }
        View decorView = getDecorView();
        if (decorView == null) {
            return null;
        }
        if (prefix.equals(" ")) {
            return decorView;
        }
        // prefix must be non-null because equals is called on it. Matching uses View.toString,
        // whose default form begins with the class name, so the first view in pre-order whose
        // string starts with prefix wins, and null means no match.
        List<View> allChildViews = getAllChildViews(decorView);
        for (int i = 0; i < allChildViews.size(); i++) {
            View view = (View) ZeusTransformUtils.preCheckCast(allChildViews.get(i), View.class, "jaldalix.plugin.common");
            if (view.toString().startsWith(prefix)) {
                return view;
            }
        }
        return null;
    }

    public static List<View> getAllChildViews(View view) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{view}, null, changeQuickRedirect, true, "183209dcae2770977dc704d509b35451");
        if (proxy != null) {
            return (List) proxy.result;
        }
        // Pre-order depth-first: each child is added before its own descendants. A root with
        // children A (holding A1) and B yields [A, A1, B]. The root itself is never included, and
        // a view that is not a ViewGroup gives an empty list.
        List<View> children = new ArrayList<>();
        if (ZeusTransformUtils.instanceOf(view, ViewGroup.class)) {
            ViewGroup viewGroup = (ViewGroup) ZeusTransformUtils.preCheckCast(view, ViewGroup.class, "jaldalix.plugin.common");
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                children.add(child);
                children.addAll(getAllChildViews(child));
            }
        }
        return children;
    }

    // Returns the first activity record of the ActivityThread that is not paused.
    public static Activity getCurrentActivity() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "59a2324cc6e09bf6d7d2d123d924d7ee");
        if (proxy != null) {
            return (Activity) proxy.result;
        }
        try {
            // Depends on hidden framework members: currentActivityThread, mActivities, and each
            // record's paused and activity fields. If any of them is absent, the catch returns
            // null.
            Class<?> activityThreadClass = ZeusTransformUtils.forName("android.app.ActivityThread", "jaldalix.plugin.common");
            Object activityThread = activityThreadClass.getMethod("currentActivityThread", new Class[0]).invoke(null, new Object[0]);
            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            // When several records are unpaused, the map's iteration order decides which one is
            // returned. If every record is paused, the loop ends and null is returned.
            for (Object record : ((Map<?, ?>) ZeusTransformUtils.preCheckCast(activitiesField.get(activityThread), Map.class, "jaldalix.plugin.common")).values()) {
                Class<?> recordClass = record.getClass();
                Field pausedField = recordClass.getDeclaredField("paused");
                pausedField.setAccessible(true);
                if (!pausedField.getBoolean(record)) {
                    Field activityField = recordClass.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    return (Activity) ZeusTransformUtils.preCheckCast(activityField.get(record), Activity.class, "jaldalix.plugin.common");
                }
            }
            return null;
        } catch (Throwable unused) {
            return null;
        }
    }

    public static View getDecorView() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "88cade71c21a26812f0cf36e2e23381a");
        if (proxy != null) {
            return (View) proxy.result;
        }
        // A null activity, or an activity without a window, yields null, and findViewByPrefix
        // passes that null on.
        Activity activity = (Activity) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getCurrentActivity(), "jaldalix.plugin.common"), Activity.class, "jaldalix.plugin.common");
        if (activity == null) {
            return null;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return null;
        }
        return window.getDecorView();
    }

    public static DisplayMetrics getDisplayMetrics() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "bbb1fb9faa23f9ad017da584f30f1d3b");
        if (proxy != null) {
            return (DisplayMetrics) proxy.result;
        }
        Activity activity = (Activity) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getCurrentActivity(), "jaldalix.plugin.common"), Activity.class, "jaldalix.plugin.common");
        if (activity == null) {
            return null;
        }
        // Resources are obtained through ZeusTransformUtils.getResources for the activity. If that
        // returns null, the metrics are null too.
        Resources resources = ZeusTransformUtils.getResources(activity, "jaldalix.plugin.common");
        if (resources == null) {
            return null;
        }
        return resources.getDisplayMetrics();
    }
}
