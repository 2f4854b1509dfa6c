// Stand-in for the game SDK host that loads the plug-in: its network settings.
package com.bytedance.ttgame.tob.common.host.framework.network.settings;

public class NetworkSettingsConfig {
    private static final NetworkSettingsConfig INSTANCE = new NetworkSettingsConfig();
    public String bsdkDomain;

    public static NetworkSettingsConfig getInstance() {
        return INSTANCE;
    }
}
