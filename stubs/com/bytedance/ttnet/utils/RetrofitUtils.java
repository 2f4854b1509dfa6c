// Stand-in for the TTNet network library: the service factory.
package com.bytedance.ttnet.utils;

import com.bytedance.retrofit2.Retrofit;

public class RetrofitUtils {
    public static <T> T createSsService(String baseUrl, Class<T> api) {
        return new Retrofit(baseUrl).create(api);
    }
}
