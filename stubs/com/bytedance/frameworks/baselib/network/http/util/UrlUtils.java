// Stand-in for the TTNet network library: splits a url into its base and the rest.
package com.bytedance.frameworks.baselib.network.http.util;

import android.util.Pair;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

public class UrlUtils {
    /** Gives (scheme://host[:port], path?query). */
    public static Pair<String, String> parseUrlWithValueList(String url, List<Pair<String, String>> queryValues) throws URISyntaxException {
        URI uri = new URI(url);
        String rest = (uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath())
                + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
        return new Pair<>(uri.getScheme() + "://" + uri.getRawAuthority(), rest);
    }
}
