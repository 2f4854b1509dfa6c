// Stand-in for the TTNet network library: one request, run now or on a worker.
package com.bytedance.retrofit2;

public interface Call<T> {
    /** Throws an unchecked exception on a transport failure. */
    SsResponse<T> execute();

    void enqueue(ExpandCallback<T> callback);
}
