// Stand-in for the game SDK host that loads the plug-in: the game's listener for an expired login token.
package com.bytedance.ttgame.tob.common.plugin.api.sync;

public interface ITokenExpiredListener {
    void onTokenExpired();
}
