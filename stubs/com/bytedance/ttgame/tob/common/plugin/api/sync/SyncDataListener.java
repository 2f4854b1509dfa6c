// Stand-in for the game SDK host that loads the plug-in: the game's listener for the sync messages of one type.
package com.bytedance.ttgame.tob.common.plugin.api.sync;

public interface SyncDataListener {
    void onSyncData(int msgType, String data);
}
