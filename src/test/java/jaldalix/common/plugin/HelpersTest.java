/*
 * Checks the small static helpers one family at a time: hex, digests, query and JSON building,
 * reflection, the cipher helper and the plugin registry. The tests are independent of each other.
 * The registry is static state, so its test unregisters at the end to leave it empty.
 */
package jaldalix.common.plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.spec.SecretKeySpec;

/** The encoding, digest, reflection, cipher and registry helpers the engine and the reports use. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    private static final byte[] ABC = "abc".getBytes(StandardCharsets.UTF_8);

    @Test
    public void hexEncodesAndDecodesAndRejectsBadText() {
        // -1 is byte 0xff, so the pair encodes to "3cff": lowercase by default and uppercase when
        // the flag is false. Decoding accepts mixed case.
        byte[] bytes = {0x3c, -1};
        assertEquals("3cff", HexUtils.toHexString(bytes));
        assertEquals("3CFF", new String(HexUtils.toHexChars(bytes, false)));
        assertArrayEquals(bytes, HexUtils.decodeHexString("3CfF"));
        assertEquals("3cff", HexCodec.toHexString(bytes));
        assertArrayEquals(bytes, HexCodec.hexToBytes("3cff"));
        // HexCodec returns null for null input instead of throwing.
        assertNull(HexCodec.toHexString(null));
        assertEquals("3cff", HashUtils.bytesToHex(bytes));

        assertEquals("Odd number of characters.",
                assertThrows(HexFormatException.class, () -> HexUtils.decodeHexString("abc")).getMessage());
        // The error names the offending character and its index; in "az", z is at index 1.
        assertEquals("Illegal hexadecimal character z at index 1",
                assertThrows(HexFormatException.class, () -> HexUtils.decodeHexString("az")).getMessage());
        // Asks for 2 bytes starting at offset 1 of a 2-byte array, which runs past its end.
        assertThrows(IndexOutOfBoundsException.class, () -> HashUtils.encodeHex(bytes, 1, 2));
    }

    @Test
    public void digestsAreLowerCaseHexAndUnknownAlgorithmsAreRejected() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", DigestUtils.md5Hex(ABC));
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", DigestUtils.sha1Hex(ABC));
        // md5HexOfHex of "abc" gives the same digest as md5Hex of its UTF-8 bytes.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", DigestUtils.md5HexOfHex("abc"));
        // An unknown algorithm is reported as an IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> DigestUtils.getDigest("NO-SUCH-DIGEST"));
    }

    @Test
    public void queryStringsAndJsonBytes() {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("a", "1 2");
        params.put("b", "x&y");
        // Values are form-encoded, so a space becomes + and & becomes %26; the LinkedHashMap keeps
        // a before b. An empty map leaves the path untouched, with no "?".
        assertEquals("/pay?a=1+2&b=x%26y", UrlUtils2.appendQuery("/pay", params));
        assertEquals("/pay", UrlUtils2.appendQuery("/pay", Collections.emptyMap()));
        assertEquals("{\"b\":\"x&y\"}", new String(UrlUtils2.toJsonBytes(Collections.singletonMap("b", "x&y"))));
        // An empty map gives null rather than "{}".
        assertNull(UrlUtils2.toJsonBytes(Collections.emptyMap()));
        assertEquals(Collections.singletonMap("n", "7"), UrlUtils2.toStringMap(Collections.singletonMap("n", 7)));
        assertEquals(Collections.emptyMap(), UrlUtils2.toStringMap(null));
        // A null value makes toStringMap throw, while a null map gives an empty map.
        assertThrows(NullPointerException.class, () -> UrlUtils2.toStringMap(Collections.singletonMap("n", null)));
    }

    @Test
    public void reflectionReadsPrivateFieldsAndThrowsTheCheckedErrorUnwrapped() {
        NetworkUtils.init(TestHost.app());
        // A null target reads a static field. A missing field surfaces as the checked
        // NoSuchFieldException itself, not wrapped.
        assertSame(TestHost.app(), ReflectUtils2.getFieldValue(NetworkUtils.class, null, "appContext"));
        assertEquals("appContext", ReflectUtils2.getDeclaredField(NetworkUtils.class, "appContext").getName());
        assertThrows(NoSuchFieldException.class, () -> ReflectUtils2.getFieldValue(NetworkUtils.class, null, "none"));
    }

    @Test
    public void cipherHelperWithItsHiddenAlgorithmNamesTakesItsErrorPaths() {
        assertEquals("", CryptoHelper.decodeConstant(""));
        assertNull(CryptoHelper.decodeConstant("zz"));
        // Every digest and cipher path here returns null and logs under the class name. Only
        // encodeBytes succeeds, matching the MD5 hex.
        assertNull(HashUtils.digestHex("abc"));

        CryptoHelper crypto = new CryptoHelper();
        assertNull(crypto.digestHex(ABC));
        SecretKeySpec key = new SecretKeySpec(new byte[16], "AES");
        assertNull(crypto.encryptWithKey(ABC, key));
        assertNull(crypto.decryptWithKey(ABC, key));
        // Even with a DES key set from the three bytes, encryption still returns null.
        crypto.setDesKey(CryptoHelper.DesKeyLength.DES56, ABC);
        assertNull(crypto.encryptWithDesKey(ABC));
        assertEquals(DigestUtils.md5Hex(ABC), crypto.encodeBytes(ABC));
        assertFalse(ShadowLog.getLogsForTag(CryptoHelper.class.getName()).isEmpty());
    }

    @Test
    public void registryKeepsOneInstancePerClass() {
        DataPlugin first = dataPlugin("first");
        DataPlugin second = dataPlugin("second");
        PluginRegistry.register(DataPlugin.class, first);
        assertSame(first, PluginRegistry.get(DataPlugin.class));
        // A second register replaces the first instance, and registering null is ignored rather
        // than clearing the entry.
        PluginRegistry.register(DataPlugin.class, second);
        PluginRegistry.register(DataPlugin.class, null);
        assertSame(second, PluginRegistry.get(DataPlugin.class));
        PluginRegistry.unregister(DataPlugin.class);
        assertNull(PluginRegistry.get(DataPlugin.class));
    }

    private static DataPlugin dataPlugin(String name) {
        return new DataPlugin() {
            public void setListener(Listener listener) {
            }

            public String getName() {
                return name;
            }
        };
    }
}
