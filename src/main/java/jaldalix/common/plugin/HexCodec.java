/*
 * Converts between byte arrays and lowercase hex strings at two characters per byte, with the
 * PatchProxy hook able to supply the result before either conversion runs.
 */
package jaldalix.common.plugin;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class HexCodec {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static String toHexString(byte[] bArray) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{bArray}, null, changeQuickRedirect, true, "");
        if (result != null) {
            return (String) result.result;
        }
        // Null input yields null here, while hexToBytes has no such check.
        if(bArray == null){
            return null;
        }
        char[] hexChar = "0123456789abcdef".toCharArray();
        char[] c = new char[bArray.length * 2];
        int bIndex = 0;
        int cIndex = 0;
        for(int i = 0; i < bArray.length; i++){
            // For example byte -100 masks to 156; 156 >>> 4 is 9, giving '9', and 156 & 0xF is 12,
            // giving 'c'.
            bIndex = bArray[i] & 0xFF; // 取正
            cIndex=i*2;
            c[cIndex] = hexChar[bIndex>>>4]; //取高位存入[0]
            c[cIndex + 1] = hexChar[bIndex&0xF]; //取低位存入[1]
        }
        return new String(c);

    }

    public static byte[] hexToBytes(String str){
        PatchProxyResult result = PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, "");
        if (result != null) {
            return (byte[]) result.result;
        }
        // A null str throws NullPointerException here; with an odd length the final charAt(i + 1)
        // throws StringIndexOutOfBoundsException.
        int len = str.length();
        byte[] bytes = new byte[len / 2];
        for(int i = 0; i < len; i += 2){
            // Character.digit accepts both cases, so "4f" and "4F" both give (4 << 4) + 15 = 79; a
            // non-hex character yields -1 from Character.digit and is folded into the byte without
            // an error.
            bytes[i / 2] = (byte)((Character.digit(str.charAt(i), 16) << 4)
                    + Character.digit(str.charAt(i + 1), 16));
        }
        return bytes;
    }
}
