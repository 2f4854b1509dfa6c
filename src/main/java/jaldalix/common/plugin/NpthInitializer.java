/*
 * init starts Npth with PluginEnvironment's app context only when Npth.isInit is false, so a host
 * that started Npth itself keeps its own setup.
 */
package jaldalix.common.plugin;

import com.bytedance.crash.Npth;

/**
 * Starts the host's crash SDK with the plug-in's app context when the host has not started it.
 */
public final class NpthInitializer {
    private static final NpthInitializer INSTANCE = new NpthInitializer();

    public static NpthInitializer getInstance() {
        return INSTANCE;
    }

    public void init() {
        if (!Npth.isInit()) {
            Npth.init(PluginEnvironment.getAppContext());
        }
    }
}
