// Stand-in for the SDK monitoring client: the monitors by monitor app id.
package com.bytedance.framwork.core.sdkmonitor;

import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class SDKMonitorUtils {
    private static final Map<String, SDKMonitor> monitors = new ConcurrentHashMap<>();

    public static SDKMonitor getInstance(String monitorAppId) {
        return monitors.computeIfAbsent(monitorAppId, key -> new SDKMonitor());
    }

    public static void setConfigUrl(String monitorAppId, List<String> urls) {
        getInstance(monitorAppId).configUrls = urls;
    }

    public static void setDefaultReportUrl(String monitorAppId, List<String> urls) {
        getInstance(monitorAppId).reportUrls = urls;
    }

    public static void initMonitor(Context context, String monitorAppId, JSONObject params, SDKMonitor.IGetExtendParams extendParams) {
        SDKMonitor monitor = getInstance(monitorAppId);
        monitor.initParams = params;
        monitor.extendParams = extendParams;
    }
}
