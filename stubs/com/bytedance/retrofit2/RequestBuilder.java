// Stand-in for the TTNet network library: the request a callback may adjust before it is sent (nothing here does).
package com.bytedance.retrofit2;

public final class RequestBuilder {
}
