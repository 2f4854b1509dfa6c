// Stand-in for the game SDK host that loads the plug-in: the plug-in API it calls for account sync.
package com.bytedance.ttgame.tob.common.plugin.api.sync;

import com.bytedance.ttgame.tob.framework.service.annotation.IService;

public interface ISyncService extends IService {
    void login(String accessToken, String sdkOpenId, String passportUid);

    void logout();

    void registerSyncDataListener(int msgType, SyncDataListener listener);

    void unregisterSyncDataListener(int msgType, SyncDataListener listener);

    void setTokenExpiredListener(ITokenExpiredListener listener);
}
