// Stand-in for the game SDK host that loads the plug-in: its monitor service.
package com.bytedance.ttgame.tob.common.host.base.api.monitor;

import com.bytedance.ttgame.tob.framework.service.annotation.IService;

import org.json.JSONObject;

public interface IMonitorService extends IService {
    void monitorCommonLog(String logType, JSONObject data);
}
