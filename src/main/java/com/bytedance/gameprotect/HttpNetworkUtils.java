/*
 * Sends GET and POST requests through a Retrofit-style client, either waiting for the response or
 * delivering it later. Both request methods replace null query and header maps with empty ones and
 * split the base URL with UrlUtils.parseUrlWithValueList. The first part becomes the service base
 * and the second the per-call URL, with common parameters turned off. A request id of -1 runs the
 * call on the calling thread and returns the body bytes or the string "Exception occurred"; any
 * other id enqueues the call with an AsyncCallback and returns 0 at once. readBytes, toStringMap
 * and toHeaderList are shared helpers for turning bodies and maps into what the client and
 * dispatcher take.
 */
package com.bytedance.gameprotect;

import android.util.Pair;

import com.bytedance.frameworks.baselib.network.http.util.UrlUtils;
import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.ExpandCallback;
import com.bytedance.retrofit2.RequestBuilder;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.http.AddCommonParam;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.HeaderList;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.QueryMap;
import com.bytedance.retrofit2.http.Url;
import com.bytedance.retrofit2.mime.TypedByteArray;
import com.bytedance.retrofit2.mime.TypedInput;
import com.bytedance.ttnet.utils.RetrofitUtils;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import jaldalix.common.plugin.GameProtectDispatcher;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs HTTP requests on behalf of a request id and reports the results back through GameProtectDispatcher.
 */
public class HttpNetworkUtils {

    /**
     * Reports the async result for one request id. A response goes to GameProtectDispatcher.write, and a
     * transport failure goes to GameProtectDispatcher.bindSession.
     */
    public static class AsyncCallback implements ExpandCallback<TypedInput> {
        /**
         * Passed back unchanged with every result, so the receiver can match a response to the
         * request that caused it.
         */
        private long requestId;

        AsyncCallback(long requestId) {
            this.requestId = requestId;
        }

        @Override
        public void onAsyncPreRequest(RequestBuilder requestBuilder) {

        }

        /**
         * Success and error bodies are both forwarded with the status code as a string, so a 404
         * sends "404" plus the error body; if reading throws IOException, data stays null and the
         * code is still reported.
         */
        @Override
        public void onAsyncResponse(Call<TypedInput> call, SsResponse<TypedInput> response) {
            byte[] data = null;
            try {
                data = readBytes(response.isSuccessful() ? (TypedInput)ZeusTransformUtils.preCheckCast(response.body(), TypedInput.class, "jaldalix.plugin.common") : response.errorBody());
            } catch (IOException ignored) {
            }
            GameProtectDispatcher.write(requestId, String.valueOf(response.code()), data);
        }

        /**
         * Does nothing; only onAsyncResponse and onFailure report to the dispatcher.
         */
        @Override
        public void onResponse(Call<TypedInput> call, SsResponse<TypedInput> response) {
        }

        @Override
        public void onFailure(Call<TypedInput> call, Throwable throwable) {
            // getMessage may return null, and that null is passed on as is.
            GameProtectDispatcher.bindSession(requestId, throwable.getMessage());
        }
    }

    public interface IHttpNetworkApi {
        @GET
        Call<TypedInput> doGet(
                @Url String url,
                @QueryMap(encode = true) Map<String, String> queryMapWrap,
                @HeaderList List<Header> headers, @AddCommonParam boolean addCommonParam);

        @POST
        Call<TypedInput> doPost(
                @Url String url,
                @Body TypedByteArray typedByteArray,
                @QueryMap(encode = true) Map<String, String> queryMapWrap,
                @HeaderList List<Header> headers, @AddCommonParam boolean addCommonParam);
    }

    /**
     * Returns an Object that is Integer 0 for enqueued calls, a byte array for a successful
     * blocking call, or the string "Exception occurred".
     */
    public static Object httpGet(long requestId, String baseUrl,
                                 Map<String, Object> queryMapWrap, Map<String, Object> headersMapWrap) {
        Map<String, Object> queryMap = (Map<String, Object>)ZeusTransformUtils.wrapperContextForParams(queryMapWrap, Map.class, "jaldalix.plugin.common");
        Map<String, Object> headersMap = (Map<String, Object>)ZeusTransformUtils.wrapperContextForParams(headersMapWrap, Map.class, "jaldalix.plugin.common");
        // Null maps become empty so the helpers below can iterate them without a null check.
        Map<String, Object> query = queryMap == null ? new HashMap<String, Object>() : queryMap;
        Map<String, Object> headers = headersMap == null ? new HashMap<String, Object>() : headersMap;
        try {
            // urlPair.first is used as the service base and urlPair.second as the request URL on
            // the call.
            Pair<String, String> urlPair = UrlUtils.parseUrlWithValueList(baseUrl, null);
            Call<TypedInput> call = RetrofitUtils.createSsService(
                    (String)ZeusTransformUtils.preCheckCast(urlPair.first, String.class, "jaldalix.plugin.common"),
                    IHttpNetworkApi.class
            ).doGet((String)ZeusTransformUtils.preCheckCast(urlPair.second, String.class, "jaldalix.plugin.common"), toStringMap(query),
                    toHeaderList(headers), false);
            // -1 is the only id that selects the blocking path; every other value, including 0 and
            // negatives, goes asynchronous.
            if (requestId != -1) {
                call.enqueue(new AsyncCallback(requestId));
                return 0;
            }
            final SsResponse<TypedInput> response = call.execute();
            // A non-success status returns the same string as a thrown exception, so the caller
            // cannot tell the two apart or see the status code.
            return response.isSuccessful() ? readBytes((TypedInput)ZeusTransformUtils.preCheckCast(response.body(), TypedInput.class, "jaldalix.plugin.common")) : "Exception occurred";
        } catch (Exception e) {
            return "Exception occurred";
        }
    }

    public static Object httpPost(long requestId, String baseUrl, byte[] data,
                                  Map<String, Object> queryMapWrap, Map<String, Object> headersMapWrap) {
        Map<String, Object> queryMap = (Map<String, Object>)ZeusTransformUtils.wrapperContextForParams(queryMapWrap, Map.class, "jaldalix.plugin.common");
        Map<String, Object> headersMap = (Map<String, Object>)ZeusTransformUtils.wrapperContextForParams(headersMapWrap, Map.class, "jaldalix.plugin.common");
        Map<String, Object> query = queryMap == null ? new HashMap<String, Object>() : queryMap;
        Map<String, Object> headers = headersMap == null ? new HashMap<String, Object>() : headersMap;
        try {
            Pair<String, String> urlPair = UrlUtils.parseUrlWithValueList(baseUrl, null);
            // The body is always sent as application/octet-stream, whatever the bytes contain.
            TypedByteArray body = new TypedByteArray("application/octet-stream", data);
            Call<TypedInput> call = RetrofitUtils.createSsService(
                    (String)ZeusTransformUtils.preCheckCast(urlPair.first, String.class, "jaldalix.plugin.common"),
                    IHttpNetworkApi.class
            ).doPost((String)ZeusTransformUtils.preCheckCast(urlPair.second, String.class, "jaldalix.plugin.common"), body,
                    toStringMap(query), toHeaderList(headers), false);
            // Same dispatch rule as httpGet: -1 blocks, any other id enqueues and returns 0.
            if (requestId != -1) {
                call.enqueue(new AsyncCallback(requestId));
                return 0;
            }
            final SsResponse<TypedInput> response = call.execute();
            return response.isSuccessful() ? readBytes((TypedInput)ZeusTransformUtils.preCheckCast(response.body(), TypedInput.class, "jaldalix.plugin.common")) : "Exception occurred";
        } catch (Exception e) {
            return "Exception occurred";
        }
    }

    /**
     * 读取TypedInput中的全部字节数据
     *
     * @param inputWrap 输入数据
     * @return 读取到的字节
     * @throws IOException 读取失败
     */
    private static byte[] readBytes(final TypedInput inputWrap) throws IOException {
        TypedInput input = (TypedInput)ZeusTransformUtils.wrapperContextForParams(inputWrap, TypedInput.class, "jaldalix.plugin.common");
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        InputStream inputStream = input.in();
        byte[] buf = new byte[4096];
        int len = 0;
        // Reads in 4096-byte chunks until end of stream, so a 10000-byte body takes 4096 + 4096 +
        // 1808. Both streams are closed afterwards, the input one also when a read fails.
        try {
            while ((len = inputStream.read(buf)) > 0) {
                outputStream.write(buf, 0, len);
            }
            outputStream.flush();
            outputStream.close();
        } finally {
            inputStream.close();
        }
        // Reading the array after close is valid because closing a ByteArrayOutputStream has no
        // effect on its contents.
        return outputStream.toByteArray();
    }

    /**
     * Each value becomes its toString(), so a null value throws NullPointerException; callers pass
     * non-null maps because of the empty-map defaults.
     */
    private static Map<String, String> toStringMap(final Map<String, Object> mapWrap) {
        Map<String, Object> map = (Map<String, Object>)ZeusTransformUtils.wrapperContextForParams(mapWrap, Map.class, "jaldalix.plugin.common");
        Map<String, String> stringMap = new HashMap<>();
        for (final Object entryWrap : map.entrySet()) {
            Map.Entry<String, Object> entry = (Map.Entry<String, Object>)ZeusTransformUtils.preCheckCast(entryWrap, Map.Entry.class, "jaldalix.plugin.common");
            stringMap.put(entry.getKey(), entry.getValue().toString());
        }
        return stringMap;
    }

    /**
     * Header order follows the map's iteration order, and each key is cast to String while each
     * value is turned into text with toString().
     */
    private static List<Header> toHeaderList(final Map<String, Object> mapWrap) {
        Map<String, Object> map = (Map<String, Object>)ZeusTransformUtils.wrapperContextForParams(mapWrap, Map.class, "jaldalix.plugin.common");
        if (map == null) {
            return new ArrayList<>();
        }
        List<Header> headers = new ArrayList<>(map.size());
        for (final Object entryWrap : map.entrySet()) {
            Map.Entry<String, Object> entry = (Map.Entry<String, Object>)ZeusTransformUtils.preCheckCast(entryWrap, Map.Entry.class, "jaldalix.plugin.common");
            headers.add(new Header((String)ZeusTransformUtils.preCheckCast(entry.getKey(), String.class, "jaldalix.plugin.common"), entry.getValue().toString()));
        }
        return headers;
    }
}
