/*
 * toUtf8Bytes always encodes as UTF-8, whatever the platform default; a null text throws
 * NullPointerException.
 */
package jaldalix.common.plugin;

import java.nio.charset.StandardCharsets;

public final class Utf8Encoder {
    public static byte[] toUtf8Bytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
