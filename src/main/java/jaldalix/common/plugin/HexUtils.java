/*
 * Converts between byte arrays and hexadecimal text. Encoding runs toHexString, then
 * toLowerHexChars, then toHexChars, which picks the lower- or uppercase digit table and passes it
 * to encodeHex to write two characters per byte. Decoding runs decodeHexString, then
 * decodeHexChars, which checks for an even length and combines character pairs through digitValue.
 * Bad input raises the checked HexFormatException through sneakyThrow without any method declaring
 * it. Every method except encodeHex first lets PatchProxy return a substitute result.
 */
package jaldalix.common.plugin;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class HexUtils {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Indexed by a 4-bit value from 0 to 15, so each position holds the character for that digit
     * value.
     */
    private static final char[] LOWER_HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    private static final char[] UPPER_HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    public static String toHexString(byte[] input) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{input}, null, changeQuickRedirect, true, "45c57e6350a2285805757eb902b07a81");
        if (result != null) {
            return (String) result.result;
        }
        return new String(toLowerHexChars(input));
    }

    public static char[] toLowerHexChars(byte[] input) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{input}, null, changeQuickRedirect, true, "ac7560bea9096879d209014623e6d22f");
        if (result != null) {
            return (char[]) result.result;
        }
        return toHexChars(input, true);
    }

    public static char[] toHexChars(byte[] input, boolean lowerCase) {
        // The boolean is boxed as a Byte, 1 or 0, to fit the proxy's Object[] arguments.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{input, new Byte(lowerCase ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, "3f0f0a1e5ac41c390d55ebc752d2bacc");
        if (result != null) {
            return (char[]) result.result;
        }
        return encodeHex(input, lowerCase ? LOWER_HEX_DIGITS : UPPER_HEX_DIGITS);
    }

    public static char[] encodeHex(byte[] input, char[] hexDigits) {
        int length = input.length;
        // Output is twice the input length, so an empty array gives an empty result.
        char[] result = new char[length << 1];
        int i = 0;
        for (int j = 0; j < length; j++) {
            // Masking with 240 before the unsigned shift removes sign extension: byte 0xAB (-85)
            // masks to 0xA0, shifts to 10 and gives 'a'.
            result[i++] = hexDigits[(input[j] & 240) >>> 4];
            // Low nibble: 0xAB & 15 = 11 gives 'b', so 0xAB encodes as "ab".
            result[i++] = hexDigits[input[j] & 15];
        }
        return result;
    }

    public static int digitValue(char c, int index) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Character(c), new Integer(index)}, null, changeQuickRedirect, true, "e2654b7da2b63bc6d167e76c1670e53a");
        if (result != null) {
            return (Integer) result.result;
        }
        // Character.digit accepts either case, so 'f' and 'F' both give 15, and it returns -1 for
        // characters that are not hex digits.
        int ret = Character.digit(c, 16);
        if (ret == -1) {
            // index is the character's position in the input, reported in the message so the bad
            // digit can be located.
            throw sneakyThrow(new HexFormatException("Illegal hexadecimal character " + c + " at index " + index));
        }
        return ret;
    }

    public static byte[] decodeHexChars(char[] input) {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{input}, null, changeQuickRedirect, true, "0fbea686dcc7825914880422e153ebf6");
        if (patchResult != null) {
            return (byte[]) patchResult.result;
        }
        int len = input.length;
        // Each byte needs two characters, so an odd length such as "abc" is rejected before any
        // decoding.
        if ((len & 1) != 0) {
            throw sneakyThrow(new HexFormatException("Odd number of characters."));
        }
        byte[] result = new byte[len >> 1];
        int i = 0;
        int j = 0;
        while (i < len) {
            // The high digit is shifted left 4 and OR'd with the low digit: "1f" gives 1<<4 | 15 =
            // 31.
            int v = (digitValue(input[i], i) << 4) | digitValue(input[i + 1], i + 1);
            i += 2;
            // v never exceeds 255, so the mask leaves it unchanged; the cast makes values over 127
            // negative, e.g. "ff" becomes -1.
            result[j] = (byte) (v & 255);
            j++;
        }
        return result;
    }

    public static byte[] decodeHexString(String input) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{input}, null, changeQuickRedirect, true, "2f7f4a3932074352e236b66531e7539b");
        if (result != null) {
            return (byte[]) result.result;
        }
        return decodeHexChars(input.toCharArray());
    }

    // Throws the checked HexFormatException without declaring it on the public methods.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
