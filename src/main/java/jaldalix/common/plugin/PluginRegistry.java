/*
 * Keeps one plugin per class key in a static concurrent map, so any thread can register, look up
 * and remove plugins. register stores whatever ZeusTransformUtils.wrapperContextForParams returns
 * for the plugin, and get casts the stored value back to the requested type.
 */
package jaldalix.common.plugin;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PluginRegistry {
    /**
     * ConcurrentHashMap rejects null keys, so put, get or remove with a null class throws
     * NullPointerException.
     */
    private static Map<Class, Plugin> pluginMap = new ConcurrentHashMap<>();

    public static <T extends Plugin> void register(Class<T> pluginClass, Plugin plugin) {
        if (PatchProxy.proxy(new Object[]{pluginClass, plugin}, null, changeQuickRedirect, true, "4697def7bd57bcdf36bdd29a86b9f024") != null) {
            return;
        }
        Plugin instance = (Plugin) ZeusTransformUtils.wrapperContextForParams(plugin, Plugin.class,"jaldalix.plugin.common");
        // A null wrapper result stores nothing and leaves any earlier entry in place; otherwise a
        // second register for the same class replaces the first.
        if (instance != null) {
            pluginMap.put(pluginClass, instance);
        }
    }

    public static <T extends Plugin> void unregister(Class<T> pluginClass) {
        if (PatchProxy.proxy(new Object[]{pluginClass}, null, changeQuickRedirect, true, "5470bd7af5c01e0471463ab2b7a1047e") != null) {
            return;
        }
        pluginMap.remove(pluginClass);
    }

    @SuppressWarnings("unchecked")
    public static <T extends Plugin> T get(Class<T> pluginClass) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{pluginClass}, null, changeQuickRedirect, true, "eaac6b988e5045a3442b2f3fff2bc412");
        if (result != null) {
            return (T) result.result;
        }
        // Returns null when nothing is registered; the cast to T is unchecked, so a plugin
        // registered under the wrong class fails only where the caller uses it.
        return (T) ZeusTransformUtils.preCheckCast(pluginMap.get(pluginClass),Plugin.class,"jaldalix.plugin.common");
    }

    public static ChangeQuickRedirect changeQuickRedirect;
}
