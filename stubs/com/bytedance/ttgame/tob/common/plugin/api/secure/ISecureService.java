// Stand-in for the game SDK host that loads the plug-in: the plug-in API it calls for the security service.
package com.bytedance.ttgame.tob.common.plugin.api.secure;

import com.bytedance.ttgame.tob.framework.service.annotation.IService;

public interface ISecureService extends IService {
}
