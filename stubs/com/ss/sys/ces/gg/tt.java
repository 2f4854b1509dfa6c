// Stand-in for the native request-signing library: X-Gorgon is the SHA-1 of the url and the sorted header lines.
package com.ss.sys.ces.gg;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class tt {
    private static volatile boolean initialized;

    public static void init_gorgon() {
        initialized = true;
    }

    /** Empty until init_gorgon has run, and for a null or empty url. */
    public static Map<String, String> calcHttpRequestChecksum(String url, Map<String, List<String>> headers) {
        Map<String, String> result = new HashMap<>();
        if (!initialized || url == null || url.isEmpty()) {
            return result;
        }
        List<String> lines = new ArrayList<>();
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            for (String value : entry.getValue()) {
                lines.add(entry.getKey() + ":" + value);
            }
        }
        Collections.sort(lines);
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            digest.update(url.getBytes(StandardCharsets.UTF_8));
            for (String line : lines) {
                digest.update(("\n" + line).getBytes(StandardCharsets.UTF_8));
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b));
            }
            result.put("X-Gorgon", hex.toString());
        } catch (Exception e) {
            result.clear();
        }
        return result;
    }
}
