// Stand-in for the game SDK host that loads the plug-in: the base of the services it starts with onInit.
package com.bytedance.ttgame.tob.common.host.base.api.service;

import android.content.Context;

import com.bytedance.ttgame.tob.framework.service.annotation.IService;

public abstract class AbsLifecycleService implements IService {
    public void onInit(Context context) {
    }
}
