/*
 * Static wrapper around one SDKMonitor instance selected by a fixed app id. initMonitor sets the
 * config and report URLs, the startup parameters and a common-params callback, and it does this at
 * most once. The report methods send events or common logs to that instance, with the map-based
 * variants converting their maps to JSONObject first. flushMonitor calls flushBuffer and then
 * flushReport on the same instance.
 */
package jaldalix.common.plugin;

import android.content.Context;

import com.bytedance.framwork.core.sdkmonitor.SDKMonitor;
import com.bytedance.framwork.core.sdkmonitor.SDKMonitorUtils;
import com.bytedance.gameprotect.IlIlllIiI;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MonitorReporter {
    /**
     * Written only after SDKMonitorUtils.initMonitor returns; it is volatile so other threads read
     * the latest value without locking.
     */
    private static volatile boolean initialized;
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void flushMonitor() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "1ca7d03250a658ad045f93afb5cd1c66") != null) {
            return;
        }
        SDKMonitor instance = SDKMonitorUtils.getInstance("YOUR_MONITOR_APP_ID");
        instance.flushBuffer();
        instance.flushReport();
    }

    // Initializes the monitor only once and only when a device id is known.
    public static void initMonitor(Context context, final String hostAppId, String deviceId, String channel) {
        if (PatchProxy.proxy(new Object[]{context, hostAppId, deviceId, channel}, null, changeQuickRedirect, true, "9f3b32eca85aea418b9218f98b7df684") != null) {
            return;
        }
        Context wrappedContext = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "jaldalix.plugin.common");
        // deviceId must be non-null, since isEmpty is called on it. A null wrapped context or an
        // empty id leaves the flag unset, so a later call can still initialize.
        if (wrappedContext != null && !initialized && !deviceId.isEmpty()) {
            SDKMonitorUtils.setConfigUrl("YOUR_MONITOR_APP_ID", Collections.singletonList("https://settings.monitor.example/monitor/appmonitor/v2/settings"));
            SDKMonitorUtils.setDefaultReportUrl("YOUR_MONITOR_APP_ID", Collections.singletonList("https://collect.monitor.example/monitor/collect/"));
            JSONObject params = new JSONObject();
            // A JSONException only prints its stack trace, and initialization continues with
            // whatever keys were already put.
            try {
                params.put("device_id", deviceId);
                params.put("host_aid", hostAppId);
                params.put("sdk_version", "1.14.2");
                params.put("channel", channel);
                params.put("app_version", "1.14.2");
                params.put("update_version_code", 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The callback returns no session id. Each getCommonParams call builds a new map
            // holding only host_appid, taken from the final hostAppId parameter captured here.
            SDKMonitorUtils.initMonitor(wrappedContext, "YOUR_MONITOR_APP_ID", params, new SDKMonitor.IGetExtendParams() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public String getSessionId() {
                    return null;
                }

                public Map<String, String> getCommonParams() {
                    PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "4912c99899a064fddd48bf10176acfc2");
                    if (proxy != null) {
                        return (Map) proxy.result;
                    }
                    Map<String, String> commonParams = new HashMap<>();
                    commonParams.put("host_appid", hostAppId);
                    return commonParams;
                }
            });
            initialized = true;
            IlIlllIiI.a(15, 0L, new Object[]{null});
        }
    }

    public static void reportCommonLog(String logName, JSONObject data) {
        if (PatchProxy.proxy(new Object[]{logName, data}, null, changeQuickRedirect, true, "d637da9c21dd9b123a96bfc7f625b121") != null) {
            return;
        }
        SDKMonitorUtils.getInstance("YOUR_MONITOR_APP_ID").monitorCommonLog(logName, data);
    }

    public static void reportEvent(String service, JSONObject metric, JSONObject category, JSONObject extraValue) {
        if (PatchProxy.proxy(new Object[]{service, metric, category, extraValue}, null, changeQuickRedirect, true, "afe55512081ad7a50ada974a8e32c174") != null) {
            return;
        }
        SDKMonitorUtils.getInstance("YOUR_MONITOR_APP_ID").monitorEvent(service, metric, category, extraValue);
    }

    public static void reportEventMaps(String service, Map<String, Object> metric, Map<String, Object> category) {
        if (PatchProxy.proxy(new Object[]{service, metric, category}, null, changeQuickRedirect, true, "88e7998d812fddc7a85eeb27fd9e6fec") != null) {
            return;
        }
        metric = (Map) ZeusTransformUtils.wrapperContextForParams(metric, Map.class, "jaldalix.plugin.common");
        category = (Map) ZeusTransformUtils.wrapperContextForParams(category, Map.class, "jaldalix.plugin.common");
        // Null maps become null JSON arguments, not empty objects, and the extra value passed to
        // reportEvent is always null.
        JSONObject metricJson = metric != null ? new JSONObject(metric) : null;
        JSONObject categoryJson = category != null ? new JSONObject(category) : null;
        reportEvent(service, metricJson, categoryJson, null);
    }

    public static void reportCommonLogMap(String logName, Map<String, String> data) {
        if (PatchProxy.proxy(new Object[]{logName, data}, null, changeQuickRedirect, true, "55cf5c15ffcef11af21fd806f78a67fd") != null) {
            return;
        }
        data = (Map) ZeusTransformUtils.wrapperContextForParams(data, Map.class, "jaldalix.plugin.common");
        // Null data is handled the same way as in reportEventMaps, and the call is routed through
        // reportCommonLog so it goes through that method's guard.
        reportCommonLog(logName, data != null ? new JSONObject(data) : null);
    }
}
