// Stand-in for the game SDK host that loads the plug-in: its core data service.
package com.bytedance.ttgame.tob.common.host.base.api.core;

import android.content.Context;

import com.bytedance.ttgame.tob.framework.service.annotation.IService;

import org.json.JSONObject;

public interface ICoreDataService extends IService {
    CommonConfig getConfig();

    Context getAppContext();

    void sendLog(String name, JSONObject params);
}
