// Stand-in for the game SDK host that loads the plug-in: its plain HTTP API.
package com.bytedance.ttgame.tob.common.host.framework.network;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.http.AddCommonParam;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.HeaderList;
import com.bytedance.retrofit2.http.QueryMap;
import com.bytedance.retrofit2.http.Url;

import java.util.List;
import java.util.Map;

public interface TTHttpApi {
    /** extraInfo travels with the request for the host's interceptors; the request itself ignores it. */
    @GET
    Call<String> get(@AddCommonParam boolean addCommonParam, @Url String url, @QueryMap Map<String, String> queryMap,
                     @HeaderList List<Header> headers, Object extraInfo);
}
