/*
 * Implements the ITTNet network library's dependency callbacks for the plugin. It supplies the
 * application context, app id, host and domain tables, and a SharedPreferences-backed key-value
 * store, and it forwards events to the core-data and monitor services. Services are looked up from
 * ServiceManager on every call and cast through ZeusTransformUtils.preCheckCast under the plugin
 * name "jaldalix.plugin.common". The getProvider and saveMapToProvider methods share one
 * preferences file, so values saved by one are read by the others. Many callbacks return fixed
 * values or do nothing.
 */
package jaldalix.common.plugin;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService;
import com.bytedance.ttgame.tob.common.host.base.api.monitor.IMonitorService;
import com.bytedance.ttgame.tob.common.host.framework.network.IRetrofitService;
import com.bytedance.ttgame.tob.common.host.framework.network.TTHttpApi;
import com.bytedance.ttgame.tob.common.host.framework.network.settings.NetworkSettingsConfig;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;
import com.bytedance.ttnet.ITTNetDepend;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * =========================================
 * Description: 网络模块依赖
 * =========================================
 */
public class PluginNetDepend implements ITTNetDepend {
	public static ChangeQuickRedirect changeQuickRedirect;

	@Override
	public String getApiIHostPrefix() {
		return "";
	}

	@Override
	public String getHostSuffix() {
		return "";
	}

	@Override
	public String getCdnHostSuffix() {
		return null;
	}

	@Override
	public Context getContext() {
		// Wraps the core data service's application context for the plugin instead of returning it
		// directly.
		PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "");
		if (result != null) {
			return (Context) result.result;
		}
		ICoreDataService coreDataService = (ICoreDataService) ZeusTransformUtils.preCheckCast(
				ServiceManager.getService(ICoreDataService.class), ICoreDataService.class, "jaldalix.plugin.common");
		return (Context) ZeusTransformUtils.preCheckCast(
				ZeusTransformUtils.wrapperContext(coreDataService.getAppContext(), "jaldalix.plugin.common"),
				Context.class, "jaldalix.plugin.common");
	}

	@Override
	public String getShareCookieMainDomain() {
		return "";
	}

	@Override
	public ArrayList<String> getCookieFlushPathList() {
		return null;
	}

	@Override
	public boolean isPrivateApiAccessEnabled() {
		return false;
	}

	@Override
	public boolean isCronetPluginInstalled(){
		PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "");
		if (result != null) {
			return (Boolean) result.result;
		}
		// Delegates the answer to CronetPluginInjector's injection state.
		return CronetPluginInjector.isInjected();
	}

	@Override
	public void mobOnEvent(Context context, String eventName, String label, JSONObject extra) {
		if (PatchProxy.proxy(new Object[]{context, eventName, label, extra}, this, changeQuickRedirect, false,
				"") != null) {
			return;
		}
		Context wrappedContext = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class,
				"jaldalix.plugin.common");
		ICoreDataService coreDataService = (ICoreDataService) ZeusTransformUtils.preCheckCast(
				ServiceManager.getService(ICoreDataService.class), ICoreDataService.class, "jaldalix.plugin.common");
		// A null extra is replaced with an empty JSONObject, so sendLog always receives an object.
		if (extra == null) {
			coreDataService.sendLog(eventName, new JSONObject());
		} else {
			coreDataService.sendLog(eventName, extra);
		}
	}

	@Override
	public void onAppConfigUpdated(Context context, JSONObject config) {
		if (PatchProxy.proxy(new Object[]{context, config}, this, changeQuickRedirect, false, "") != null) {
			return;
		}
		// Forwards the whole config to the monitor service under the "api_all" key.
		Context wrappedContext = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class,
				"jaldalix.plugin.common");
		((IMonitorService) ZeusTransformUtils.preCheckCast(ServiceManager.getService(IMonitorService.class),
				IMonitorService.class, "jaldalix.plugin.common")).monitorCommonLog("api_all", config);
	}

	@Override
	public void monitorLogSend(String key, JSONObject jsonObject) {
	}

	@Override
	public void onColdStartFinish() {
	}

	@Override
	public void onNetConfigUpdate(JSONObject jsonObject, boolean isSuccess) {
	}

	@Override
	public int checkHttpRequestException(Throwable throwable, String[] urls) {
		// Returns 0 for every throwable and URL list.
		return 0;
	}

	@Override
	public void onShareCookieConfigUpdated(String jsonArrayStr) {

	}

	@Override
	public String executeGet(int timeout, String urlStr) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(timeout), urlStr}, this,
				changeQuickRedirect, false, "");
		if (result != null) {
			return (String) result.result;
		}

		// Builds a TTHttpApi from the Retrofit instance for NetworkSettingsConfig's bsdkDomain.
		// The request then runs synchronously through execute() on the calling thread, and the
		// response body is returned as a String.
		IRetrofitService retrofitService = (IRetrofitService) ZeusTransformUtils.preCheckCast(
				ServiceManager.getService(IRetrofitService.class), IRetrofitService.class, "jaldalix.plugin.common");
		TTHttpApi httpApi = (TTHttpApi) ZeusTransformUtils.preCheckCast(retrofitService.getRetrofit(
				NetworkSettingsConfig.getInstance().bsdkDomain).create(TTHttpApi.class), TTHttpApi.class,
				"jaldalix.plugin.common");
		return (String) ZeusTransformUtils.preCheckCast(httpApi.get(true, urlStr, null, null, null).execute().body(),
				String.class, "jaldalix.plugin.common");
	}

	@Override
	public String getProviderString(Context context, String key, String defaultValue) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{context, key, defaultValue}, this,
				changeQuickRedirect, false, "");
		if (result != null) {
			return (String) result.result;
		}

		// Reads from the shared preferences file that saveMapToProvider writes, falling back to
		// defaultValue when the key is absent.
		return ((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "jaldalix.plugin.common"))
				.getSharedPreferences("", Context.MODE_PRIVATE).getString(key, defaultValue);
	}

	@Override
	public int getProviderInt(Context context, String key, int defaultValue) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{context, key, new Integer(defaultValue)}, this,
				changeQuickRedirect, false, "");
		if (result != null) {
			return (Integer) result.result;
		}

		// If the key holds a non-int value, such as a Long written by saveMapToProvider,
		// SharedPreferences.getInt throws ClassCastException.
		return ((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "jaldalix.plugin.common"))
				.getSharedPreferences("", Context.MODE_PRIVATE).getInt(key, defaultValue);
	}

	@Override
	public void saveMapToProvider(Context context, Map<String, ?> values) {
		// Entries are written in one editor by value type: Integer, Long, Float, Boolean or
		// String. Any other type, such as Double, is skipped without error.
		if (PatchProxy.proxy(new Object[]{context, values}, this, changeQuickRedirect, false, "") != null) {
			return;
		}

		Context wrappedContext = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class,
				"jaldalix.plugin.common");
		Map wrappedValues = (Map) ZeusTransformUtils.wrapperContextForParams(values, Map.class,
				"jaldalix.plugin.common");

		try {
			SharedPreferences.Editor editor = wrappedContext.getSharedPreferences("", Context.MODE_PRIVATE).edit();
			if (wrappedValues != null) {
				for (Object item : wrappedValues.entrySet()) {
					Map.Entry entry = (Map.Entry) ZeusTransformUtils.preCheckCast(item, Map.Entry.class,
							"jaldalix.plugin.common");
					Object value = entry.getValue();
					if (ZeusTransformUtils.instanceOf(value, Integer.class)) {
						editor.putInt((String) ZeusTransformUtils.preCheckCast(entry.getKey(), String.class,
								"jaldalix.plugin.common"),
								(Integer) ZeusTransformUtils.preCheckCast(value, Integer.class, "jaldalix.plugin.common"));
					} else if (ZeusTransformUtils.instanceOf(value, Long.class)) {
						editor.putLong((String) ZeusTransformUtils.preCheckCast(entry.getKey(), String.class,
								"jaldalix.plugin.common"),
								(Long) ZeusTransformUtils.preCheckCast(value, Long.class, "jaldalix.plugin.common"));
					} else if (ZeusTransformUtils.instanceOf(value, Float.class)) {
						editor.putFloat((String) ZeusTransformUtils.preCheckCast(entry.getKey(), String.class,
								"jaldalix.plugin.common"),
								(Float) ZeusTransformUtils.preCheckCast(value, Float.class, "jaldalix.plugin.common"));
					} else if (ZeusTransformUtils.instanceOf(value, Boolean.class)) {
						editor.putBoolean((String) ZeusTransformUtils.preCheckCast(entry.getKey(), String.class,
								"jaldalix.plugin.common"),
								(Boolean) ZeusTransformUtils.preCheckCast(value, Boolean.class, "jaldalix.plugin.common"));
					} else if (ZeusTransformUtils.instanceOf(value, String.class)) {
						editor.putString((String) ZeusTransformUtils.preCheckCast(entry.getKey(), String.class,
								"jaldalix.plugin.common"),
								(String) ZeusTransformUtils.preCheckCast(value, String.class, "jaldalix.plugin.common"));
					}
				}

				// commit() writes synchronously, and its boolean result is ignored. If values is
				// null, nothing is committed.
				editor.commit();
			}

		} catch (Throwable e) {
		}
	}

	@Override
	public Map<String, String> getHostReverseMap() {
		PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "");
		if (result != null) {
			return (Map) result.result;
		}
		// Builds a new map on every call, so callers cannot change the table for later callers.
		Map<String, String> dynamicDomainMap = new HashMap<>();
		dynamicDomainMap.put("", "");
		dynamicDomainMap.put("", "log");
		dynamicDomainMap.put("", "security");
		dynamicDomainMap.put("", "ichannel");
		dynamicDomainMap.put("", "isub");
		dynamicDomainMap.put("", "");
		return dynamicDomainMap;
	}

	@Override
	public int getAppId() {
		PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "");
		if (result != null) {
			return (Integer) result.result;
		}
		// Returns 0 when there is no config. Otherwise it parses appId: "1234" gives 1234, while
		// "abc" or null throws NumberFormatException, which is printed and then falls through to
		// 0.
		if (((ICoreDataService) ZeusTransformUtils.preCheckCast(ServiceManager.getService(ICoreDataService.class),
				ICoreDataService.class, "jaldalix.plugin.common")).getConfig() == null) {
			return 0;
		}
		try {
			return Integer.parseInt(((ICoreDataService) ZeusTransformUtils.preCheckCast(
					ServiceManager.getService(ICoreDataService.class), ICoreDataService.class,
					"jaldalix.plugin.common")).getConfig().appId);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		return 0;
	}

	@Override
	public String[] getConfigServers() {
		// A new three-entry array is created on each call.
		return new String[] {"", "", ""};
	}

	@Override
	public Map<String, String> getTTNetServiceDomainMap() {
		PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "");
		if (result != null) {
			return (Map) result.result;
		}
		// A new map is created on each call, as in getHostReverseMap.
		Map<String, String> domainMap = new HashMap<>();
		domainMap.put("", "");
		domainMap.put("netlog", "");
		domainMap.put("", ".test-gateway.example");
		return domainMap;
	}

}
