// Stand-in for the TTNet network library: told of an enqueued call's response or transport failure.
package com.bytedance.retrofit2;

public interface ExpandCallback<T> {
    void onAsyncPreRequest(RequestBuilder requestBuilder);

    void onAsyncResponse(Call<T> call, SsResponse<T> response);

    void onResponse(Call<T> call, SsResponse<T> response);

    void onFailure(Call<T> call, Throwable throwable);
}
