// Stand-in for the SDK monitoring client: one monitor app id's settings and entries; it sends nothing.
package com.bytedance.framwork.core.sdkmonitor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SDKMonitor {
    public interface IGetExtendParams {
        String getSessionId();

        Map<String, String> getCommonParams();
    }

    public List<String> configUrls = new ArrayList<>();
    public List<String> reportUrls = new ArrayList<>();
    public JSONObject initParams;
    public IGetExtendParams extendParams;
    private final List<Map<String, Object>> buffered = new ArrayList<>();
    private final List<Map<String, Object>> flushed = new ArrayList<>();
    /** What flushReport has reported, in order, for a run to read. */
    public final List<Map<String, Object>> reported = new ArrayList<>();

    public synchronized void monitorCommonLog(String logType, JSONObject data) {
        Map<String, Object> entry = newEntry("log", logType);
        entry.put("data", data);
        buffered.add(entry);
    }

    public synchronized void monitorEvent(String service, JSONObject metric, JSONObject category, JSONObject extra) {
        Map<String, Object> entry = newEntry("event", service);
        entry.put("metric", metric);
        entry.put("category", category);
        entry.put("extra", extra);
        buffered.add(entry);
    }

    private Map<String, Object> newEntry(String kind, String name) {
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put(kind, name);
        if (extendParams != null && extendParams.getCommonParams() != null) {
            entry.putAll(extendParams.getCommonParams());
        }
        return entry;
    }

    public synchronized void flushBuffer() {
        flushed.addAll(buffered);
        buffered.clear();
    }

    public synchronized void flushReport() {
        reported.addAll(flushed);
        flushed.clear();
    }
}
