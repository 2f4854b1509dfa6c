// Stand-in for the TTNet network library: what it asks of the app it runs in.
package com.bytedance.ttnet;

import android.content.Context;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public interface ITTNetDepend {
    String getApiIHostPrefix();

    String getHostSuffix();

    String getCdnHostSuffix();

    Context getContext();

    String getShareCookieMainDomain();

    ArrayList<String> getCookieFlushPathList();

    boolean isPrivateApiAccessEnabled();

    boolean isCronetPluginInstalled();

    void mobOnEvent(Context context, String eventName, String label, JSONObject extra);

    void onAppConfigUpdated(Context context, JSONObject config);

    void monitorLogSend(String key, JSONObject jsonObject);

    void onColdStartFinish();

    void onNetConfigUpdate(JSONObject jsonObject, boolean isSuccess);

    int checkHttpRequestException(Throwable throwable, String[] urls);

    void onShareCookieConfigUpdated(String jsonArrayStr);

    String executeGet(int timeout, String urlStr);

    String getProviderString(Context context, String key, String defaultValue);

    int getProviderInt(Context context, String key, int defaultValue);

    void saveMapToProvider(Context context, Map<String, ?> values);

    Map<String, String> getHostReverseMap();

    int getAppId();

    String[] getConfigServers();

    Map<String, String> getTTNetServiceDomainMap();
}
