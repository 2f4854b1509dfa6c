// Stand-in for the game SDK host that loads the plug-in: its network service, built on the network library.
package com.bytedance.ttgame.tob.common.host.framework.network;

import com.bytedance.retrofit2.Retrofit;
import com.bytedance.ttgame.tob.framework.service.annotation.IService;

public interface IRetrofitService extends IService {
    Retrofit getRetrofit(String baseUrl);
}
