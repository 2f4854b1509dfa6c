// Stand-in for the game SDK host that loads the plug-in: the type of every service it registers.
package com.bytedance.ttgame.tob.framework.service.annotation;

public interface IService {
}
