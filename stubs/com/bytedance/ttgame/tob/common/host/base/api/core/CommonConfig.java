// Stand-in for the game SDK host that loads the plug-in: the host's config.
package com.bytedance.ttgame.tob.common.host.base.api.core;

public class CommonConfig {
    public String appId;
    /** The GameProtect switch; on unless the host turns it off. */
    public boolean gameProtectEnabled = true;
}
