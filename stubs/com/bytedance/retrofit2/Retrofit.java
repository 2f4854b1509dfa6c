// Stand-in for the TTNet network library: builds an API interface from its annotations over HttpURLConnection.
package com.bytedance.retrofit2;

import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.http.AddCommonParam;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.HeaderList;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.QueryMap;
import com.bytedance.retrofit2.http.Url;
import com.bytedance.retrofit2.mime.TypedByteArray;
import com.bytedance.retrofit2.mime.TypedInput;
import com.bytedance.ttnet.TTNetInit;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

public class Retrofit {
    private final String baseUrl;

    public Retrofit(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> api) {
        // Every method called on the proxy, toString and equals included, becomes a new HttpCall,
        // and the interface is never checked in this stub; Retrofit answers the methods of Object
        // itself and throws for a type that is not an interface.
        return (T) Proxy.newProxyInstance(api.getClassLoader(), new Class<?>[]{api},
                (proxy, method, args) -> new HttpCall(method, args));
    }

    private final class HttpCall implements Call<Object> {
        private final boolean post;
        private final boolean wantsString;
        private String url;
        private Map<String, String> query;
        private boolean queryEncoded;
        private List<Header> headers;
        private TypedInput body;
        private boolean addCommonParam;

        @SuppressWarnings("unchecked")
        HttpCall(Method method, Object[] args) {
            post = method.isAnnotationPresent(POST.class);
            wantsString = ((ParameterizedType) method.getGenericReturnType()).getActualTypeArguments()[0] == String.class;
            Annotation[][] annotations = method.getParameterAnnotations();
            for (int i = 0; i < annotations.length; i++) {
                for (Annotation annotation : annotations[i]) {
                    if (annotation instanceof Url) {
                        url = (String) args[i];
                    } else if (annotation instanceof QueryMap) {
                        query = (Map<String, String>) args[i];
                        queryEncoded = ((QueryMap) annotation).encode();
                    } else if (annotation instanceof HeaderList) {
                        headers = (List<Header>) args[i];
                    } else if (annotation instanceof Body) {
                        body = (TypedInput) args[i];
                    } else if (annotation instanceof AddCommonParam) {
                        addCommonParam = (Boolean) args[i];
                    }
                }
            }
        }

        private String fullUrl() throws IOException {
            StringBuilder full = new StringBuilder(url != null && url.contains("://") ? url : baseUrl + (url == null ? "" : url));
            char separator = full.indexOf("?") < 0 ? '?' : '&';
            if (query != null) {
                for (Map.Entry<String, String> entry : query.entrySet()) {
                    String value = queryEncoded ? entry.getValue() : URLEncoder.encode(entry.getValue(), "UTF-8");
                    full.append(separator).append(entry.getKey()).append('=').append(value);
                    separator = '&';
                }
            }
            if (addCommonParam && TTNetInit.getTTNetDepend() != null) {
                full.append(separator).append("aid=").append(TTNetInit.getTTNetDepend().getAppId());
            }
            return full.toString();
        }

        /**
         * In this stub one call can run any number of times, each run opening a new connection;
         * Retrofit throws IllegalStateException when a call that has already run is executed or
         * enqueued again.
         */
        @Override
        public SsResponse<Object> execute() {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(fullUrl()).openConnection();
                connection.setRequestMethod(post ? "POST" : "GET");
                if (headers != null) {
                    for (Header header : headers) {
                        connection.addRequestProperty(header.getName(), header.getValue());
                    }
                }
                if (post && body != null) {
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", body.mimeType());
                    try (OutputStream out = connection.getOutputStream(); InputStream in = body.in()) {
                        in.transferTo(out);
                    }
                }
                int code = connection.getResponseCode();
                InputStream stream = code < 400 ? connection.getInputStream() : connection.getErrorStream();
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                if (stream != null) {
                    try (InputStream in = stream) {
                        in.transferTo(bytes);
                    }
                }
                TypedInput received = new TypedByteArray(connection.getContentType(), bytes.toByteArray());
                if (code < 200 || code >= 300) {
                    return new SsResponse<>(code, null, received);
                }
                // A successful body comes back only as a String or as the raw TypedInput in this
                // stub; Retrofit turns the body into the declared type with the converters it was
                // built with.
                return new SsResponse<>(code, wantsString ? bytes.toString(StandardCharsets.UTF_8) : received, null);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }

        @Override
        public void enqueue(ExpandCallback<Object> callback) {
            new Thread(() -> {
                SsResponse<Object> response;
                try {
                    response = execute();
                } catch (UncheckedIOException e) {
                    callback.onFailure(this, e.getCause());
                    return;
                }
                callback.onAsyncResponse(this, response);
            }, "ttnet-worker").start();
        }
    }
}
