package com.bytedance.ttgame.tob.optional.union.api;

import com.bytedance.ttgame.tob.framework.service.annotation.IService;

/** The union service a host may register; SecureService steps aside when it is there. */
public interface IUnionService extends IService {
}
