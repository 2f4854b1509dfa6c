/*
 * Computes MD5 and SHA-1 digests of byte arrays or strings and renders them as lowercase hex
 * through HexUtils. The hex methods call the raw digest methods, which get a fresh MessageDigest
 * from getDigest, so no digest state is shared between calls. Every method first offers its
 * arguments to PatchProxy with changeQuickRedirect, and a non-null proxy result is returned in
 * place of the method's own work.
 */
package jaldalix.common.plugin;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static String sha1Hex(byte[] bytes) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{bytes}, null, changeQuickRedirect, true, "9d315a739aef60864576602092b75ca5");
        if (result != null) {
            return (String) result.result;
        }
        // SHA-1 yields 20 bytes, so the local path produces 40 lowercase hex characters, and an
        // empty array still hashes normally.
        return HexUtils.toHexString(sha1(bytes));
    }

    public static MessageDigest getMd5Digest() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "f2bdbec4f7e78a457c8deb32a01fa216");
        if (result != null) {
            return (MessageDigest) result.result;
        }
        // MessageDigest.getInstance builds a new object per call, so a caller can update the
        // returned digest without affecting other callers.
        return getDigest("MD5");
    }

    public static MessageDigest getSha1Digest() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "94d0109784d5ca5b479f9785e6eb1c25");
        if (result != null) {
            return (MessageDigest) result.result;
        }
        return getDigest("SHA-1");
    }

    public static String md5Hex(byte[] bytes) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{bytes}, null, changeQuickRedirect, true, "3bcf5f239a4ec4f03be2f489bf6c0bca");
        if (result != null) {
            return (String) result.result;
        }
        // MD5 yields 16 bytes, so the local path produces 32 lowercase hex characters.
        return HexUtils.toHexString(md5(bytes));
    }

    public static byte[] sha1(byte[] input) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{input}, null, changeQuickRedirect, true, "99b26cff53190691657c7d97effd91dc");
        if (result != null) {
            return (byte[]) result.result;
        }
        return getSha1Digest().digest(input);
    }

    public static String md5HexOfHex(String hex) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{hex}, null, changeQuickRedirect, true, "3281e1cecc125574212f16be4081d365");
        if (result != null) {
            return (String) result.result;
        }
        // The argument's text is hashed as characters by md5OfHexString and is never parsed as hex
        // digits; the 16-byte digest is then hex-encoded.
        return HexUtils.toHexString(md5OfHexString(hex));
    }

    public static byte[] md5(byte[] input) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{input}, null, changeQuickRedirect, true, "33f319852a66f0a254eaf9ba8c87d1f9");
        if (result != null) {
            return (byte[]) result.result;
        }
        return getMd5Digest().digest(input);
    }

    public static MessageDigest getDigest(String algorithm) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{algorithm}, null, changeQuickRedirect, true, "d02e9d02b71098f68604ac970f1ccec2");
        if (result != null) {
            return (MessageDigest) result.result;
        }
        try {
            // The checked NoSuchAlgorithmException is rethrown as an unchecked
            // IllegalArgumentException, so getMd5Digest, getSha1Digest and their callers need no
            // throws clause.
            return MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException ex) {
            throw new IllegalArgumentException(ex);
        }
    }

    public static byte[] md5OfHexString(String input) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{input}, null, changeQuickRedirect, true, "63df3bd24d0e4070de379aaf89af530e");
        if (result != null) {
            return (byte[]) result.result;
        }
        // Bytes come from Utf8Encoder.toUtf8Bytes, so the digest depends on that encoding of the
        // text, not on any hex meaning of it.
        return md5(Utf8Encoder.toUtf8Bytes(input));
    }
}
