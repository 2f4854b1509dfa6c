/*
 * Turns bytes into lowercase hexadecimal text and hashes strings into that form. digestHex hashes
 * the input's UTF-8 bytes with MessageDigest and passes the digest to bytesToHex, which runs
 * encodeHex over the whole array. Each public method first offers its arguments to PatchProxy and
 * returns the proxy's result instead when one comes back.
 */
package jaldalix.common.plugin;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.security.MessageDigest;
import java.util.Objects;

public class HashUtils {
    /**
     * Passed to every PatchProxy.proxy call in this class; when that call returns a non-null
     * result, the method returns its value and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public static String bytesToHex(final byte[] bytes) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{bytes}, null, changeQuickRedirect, true, "");
        if (result != null) {
            return (String) result.result;
        }
        // A null array throws NullPointerException here rather than yielding null as digestHex
        // does.
        Objects.requireNonNull(bytes, "bytes is null");
        return encodeHex(bytes, 0, bytes.length);
    }

    static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public static String digestHex(String input) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{input}, null, changeQuickRedirect, true, "");
        if (result != null) {
            return (String) result.result;
        }
        try {
            // Null or empty input skips hashing and falls through to return null.
            if (input != null && input.length() != 0) {
                MessageDigest md = MessageDigest.getInstance("");
                md.update(input.getBytes("UTF-8"));
                return bytesToHex(md.digest()); // 返回的是16进制格式的字符串
            }
        } catch (Exception e) {
            //ignore
        }
        // Reached for null or empty input and whenever getInstance, getBytes or digest throws,
        // since the catch swallows every Exception.
        return null;
    }

    public static String encodeHex(final byte[] bytes, final int offset, final int length) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{bytes, new Integer(offset), new Integer(length)}, null,
                changeQuickRedirect, true, "");
        if (result != null) {
            return (String) result.result;
        }
        Objects.requireNonNull(bytes, "bytes is null");
        // Rejects a negative offset or a range running past the end of the array; a negative
        // length is not checked here and instead fails when the char array is allocated.
        if (offset < 0 || offset + length > bytes.length) {
            throw new IndexOutOfBoundsException();
        }
        final char[] chars = new char[length * 2];

        int index = 0;
        for (int i = 0; i < length; i++) {
            // Masking with 0xFF maps signed bytes to 0 through 255, so byte -1 becomes 255, whose
            // high nibble 15 and low nibble 15 give "ff".
            final int bit = bytes[i + offset] & 0xFF;
            chars[index++] = HEX_DIGITS[bit >> 4];
            chars[index++] = HEX_DIGITS[bit & 0x0F];
        }
        return new String(chars, 0, chars.length);
    }
}
