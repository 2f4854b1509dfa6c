/*
 * Tries to load the class through the plug-in's loader. Any Throwable counts as not injected,
 * whether ClassNotFoundException or a linkage error. Nothing is cached, so every call looks again.
 */
package jaldalix.common.plugin;

import com.volcengine.zeus.transform.ZeusTransformUtils;

public final class CronetPluginInjector {
    /** True when the Cronet network plug-in's class loads through the plug-in's loader. */
    public static boolean isInjected() {
        try {
            ZeusTransformUtils.forName("org.chromium.CronetClient", "jaldalix.plugin.common");
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
