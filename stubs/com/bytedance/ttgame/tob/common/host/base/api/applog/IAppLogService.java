// Stand-in for the game SDK host that loads the plug-in: its app log service, which knows the device ids.
package com.bytedance.ttgame.tob.common.host.base.api.applog;

import com.bytedance.ttgame.tob.framework.service.annotation.IService;

public interface IAppLogService extends IService {
    String getDid();

    String getIid();
}
