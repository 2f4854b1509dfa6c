/*
 * Provides symmetric encryption and decryption, message digests, CRC32 strings and an XOR
 * unmasking step for hex-encoded constants. Every field initializer calls decodeConstant, which
 * hex-decodes its input and passes it through xorMask, to get the algorithm, transformation and
 * format strings used later. Keys of the wrong length are reshaped by normalizeAesKey or
 * normalizeDesKey from crc32Hex and encodeBytes strings. setAesKey and setDesKey store keys that
 * the key-less encrypt and decrypt methods reuse, so they must run first. Each method except
 * buildXorKey first calls PatchProxy.proxy and returns its result instead of running the body when
 * that result is non-null.
 */
package jaldalix.common.plugin;

import android.util.Log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.security.MessageDigest;
import java.util.zip.CRC32;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoHelper {
	public static ChangeQuickRedirect changeQuickRedirect;
	/**
	 * Static log tag for decodeConstant, which has no instance whose logTag it could use.
	 */
	private static String holderClassName = Holder.class.getName();
	/**
	 * These initializers run decodeConstant once per new instance; a decode failure leaves the
	 * field null, and the later getInstance or format call then fails.
	 */
	private String keyAlgorithm = decodeConstant("");
	private String cipherTransformation = decodeConstant("");
	private SecretKeySpec aesKey = null;
	private String desKeyFactoryAlgorithm = decodeConstant("");
	private String desCipherTransformation = decodeConstant("");
	private SecretKey desKey = null;
	private String crcFormat = decodeConstant("");
	private String digestAlgorithm = decodeConstant("");
	private String logTag = CryptoHelper.class.getName();

	/**
	 * Returns null on any failure, such as input that HexUtils cannot decode, after logging the
	 * exception.
	 */
	public static String decodeConstant(String encoded) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{encoded}, null, changeQuickRedirect, true, "");
		if (result != null) {
			return (String) result.result;
		} else {
			try {
				byte[] raw = HexUtils.decodeHexString(encoded);
				byte[] plain = xorMask(raw);
				return new String(plain);
			} catch (Exception e) {
				Log.e(holderClassName, e.toString());
				return null;
			}
		}
	}

	/**
	 * Builds a new 16-byte key on each call: bytes 135 to 150, stored as signed bytes, so 135
	 * becomes -121.
	 */
	private static byte[] buildXorKey() {
		byte[] key = new byte[16];

		for (int index = 0; index < 16; ++index) {
			key[index] = (byte) (135 + index);
		}

		return key;
	}

	// XORs each byte with the rolling key and with its own index.
	public static byte[] xorMask(byte[] data) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{data}, null, changeQuickRedirect, true, "");
		if (result != null) {
			return (byte[]) result.result;
		} else {
			byte[] masked = new byte[data.length];
			byte[] key = buildXorKey();

			for (int index = 0; index < data.length; ++index) {
				masked[index] = (byte) (data[index] ^ key[index % key.length] ^ index & 255);
			}

			return masked;
		}
	}

	/**
	 * A key that already has the target length is returned unchanged. Any other key is replaced by
	 * the default-charset bytes of derived strings: AES128 joins two crc32Hex values, AES192 joins
	 * three, and AES256 uses encodeBytes alone, so the final length depends on crcFormat and on
	 * those helpers. A null keyLength throws NullPointerException at the switch.
	 */
	private byte[] normalizeAesKey(AesKeyLength keyLength, byte[] key) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{keyLength, key}, this, changeQuickRedirect, false, "");
		if (result != null) {
			return (byte[]) result.result;
		} else {
			String keyString;
			switch (keyLength) {
				case AES128:
					if (16 == key.length) {
						return key;
					} else {
						keyString = crc32Hex(key) + crc32Hex(encodeBytes(key).getBytes());
					}

					return keyString.getBytes();
				case AES192:
					if (24 == key.length) {
						return key;
					} else {
						String first = crc32Hex(key);
						String second = crc32Hex(encodeBytes(key).getBytes());
						String third = crc32Hex(encodeBytesAlt(key).getBytes());
						keyString = first + second + third;
					}

					return keyString.getBytes();
				case AES256:
					if (32 == key.length) {
						return key;
					} else {
						keyString = encodeBytes(key);
					}

					return keyString.getBytes();
				default:
					return null;
			}
		}
	}

	/**
	 * DES56 keeps an 8-byte key and otherwise uses the crc32Hex string. DES64 keeps any key whose
	 * length is a multiple of 8, including length 0, and otherwise uses the encodeBytes string. A
	 * kept 0-byte key later makes DESKeySpec fail inside setDesKey.
	 */
	private byte[] normalizeDesKey(DesKeyLength keyLength, byte[] key) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{keyLength, key}, this, changeQuickRedirect, false, "");
		if (result != null) {
			return (byte[]) result.result;
		} else {
			String keyString;
			switch (keyLength) {
				case DES56:
					if (8 == key.length) {
						return key;
					} else {
						keyString = crc32Hex(key);
					}

					return keyString.getBytes();
				case DES64:
					if (key.length % 8 > 0) {
						keyString = encodeBytes(key);
					} else {
						return key;
					}

					return keyString.getBytes();
				default:
					return null;
			}
		}
	}

	/**
	 * Returns null after logging if the digest algorithm cannot be created.
	 */
	public String digestHex(byte[] data) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, "");
		if (result != null) {
			return (String) result.result;
		} else {
			String hex;
			try {
				MessageDigest digest = MessageDigest.getInstance(this.digestAlgorithm);
				byte[] hash = digest.digest(data);
				hex = HexUtils.toHexString(hash);
			} catch (Exception e) {
				Log.e(this.logTag, e.toString());
				hex = null;
			}

			return hex;
		}
	}

	public String encodeBytes(byte[] data) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, "");
		return result != null ? (String) result.result : DigestUtils.md5Hex(data);
	}

	public String encodeBytesAlt(byte[] data) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, "");
		return result != null ? (String) result.result : DigestUtils.sha1Hex(data);
	}

	public String encodeString(String text) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{text}, this, changeQuickRedirect, false, "");
		return result != null ? (String) result.result : DigestUtils.md5HexOfHex(text);
	}

	/**
	 * crc.getValue() is the unsigned 32-bit checksum held in a long, from 0 to 4294967295, and it
	 * is formatted with crcFormat.
	 */
	public String crc32Hex(byte[] data) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, "");
		if (result != null) {
			return (String) result.result;
		} else {
			CRC32 crc = new CRC32();
			crc.update(data);
			return String.format(this.crcFormat, crc.getValue());
		}
	}

	/**
	 * Uses the key from setAesKey. aesKey starts as null, so call setAesKey before this method.
	 */
	public byte[] decryptWithAesKey(byte[] data) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, "");
		return result != null ? (byte[]) result.result : this.decryptWithKey(data, this.aesKey);
	}

	public byte[] encryptWithAesKey(byte[] data) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, "");
		return result != null ? (byte[]) result.result : this.encryptWithKey(data, this.aesKey);
	}

	/**
	 * Uses desKey from setDesKey. It stays null until a setDesKey call succeeds, and any error is
	 * logged and turned into null.
	 */
	public byte[] encryptWithDesKey(byte[] data) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, "");
		if (result != null) {
			return (byte[]) result.result;
		} else {
			try {
				Cipher cipher = Cipher.getInstance(this.desCipherTransformation);
				cipher.init(Cipher.ENCRYPT_MODE, this.desKey);
				return cipher.doFinal(data);
			} catch (Exception e) {
				Log.e(this.logTag, e.toString());
				return null;
			}
		}
	}

	/**
	 * A new Cipher is created on every call, so calls share no cipher state. decryptWithKey uses
	 * the same transformation, so the two methods reverse each other for the same keySpec.
	 */
	public byte[] encryptWithKey(byte[] data, SecretKeySpec keySpec) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{data, keySpec}, this, changeQuickRedirect, false, "");
		if (result != null) {
			return (byte[]) result.result;
		} else {
			try {
				Cipher cipher = Cipher.getInstance(this.cipherTransformation);
				cipher.init(Cipher.ENCRYPT_MODE, keySpec);
				return cipher.doFinal(data);
			} catch (Exception e) {
				Log.e(this.logTag, e.toString());
				return null;
			}
		}
	}

	/**
	 * Builds a one-off key from keyLength and key and does not change aesKey.
	 */
	public byte[] encryptAes(byte[] data, AesKeyLength keyLength, byte[] key) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{data, keyLength, key}, this, changeQuickRedirect, false, "");
		return result != null ? (byte[]) result.result : this.encryptWithKey(data, new SecretKeySpec(this.normalizeAesKey(keyLength, key), this.keyAlgorithm));
	}

	/**
	 * Replaces aesKey for later calls. Unlike setDesKey, nothing here catches exceptions, so
	 * failures reach the caller.
	 */
	public void setAesKey(AesKeyLength keyLength, byte[] key) {
		if (PatchProxy.proxy(new Object[]{keyLength, key}, this, changeQuickRedirect, false, "") == null) {
			this.aesKey = new SecretKeySpec(this.normalizeAesKey(keyLength, key), this.keyAlgorithm);
		}
	}

	public void setDesKey(DesKeyLength keyLength, byte[] key) {
		// If any step fails, the exception is only logged and desKey keeps its previous value.
		if (PatchProxy.proxy(new Object[]{keyLength, key}, this, changeQuickRedirect, false, "") == null) {
			try {
				DESKeySpec keySpec = new DESKeySpec(this.normalizeDesKey(keyLength, key));
				SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(this.desKeyFactoryAlgorithm);
				this.desKey = keyFactory.generateSecret(keySpec);
			} catch (Exception e) {
				Log.e(this.logTag, e.toString());
			}
		}
	}

	/**
	 * Returns null on any failure, including bad padding or a wrong key, after logging the
	 * exception.
	 */
	public byte[] decryptWithKey(byte[] data, SecretKeySpec keySpec) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{data, keySpec}, this, changeQuickRedirect, false, "");
		if (result != null) {
			return (byte[]) result.result;
		} else {
			try {
				Cipher cipher = Cipher.getInstance(this.cipherTransformation);
				cipher.init(Cipher.DECRYPT_MODE, keySpec);
				return cipher.doFinal(data);
			} catch (Exception e) {
				Log.e(this.logTag, e.toString());
				return null;
			}
		}
	}

	public enum DesKeyLength {
		DES56(56),
		DES64(64);

		public static ChangeQuickRedirect changeQuickRedirect;

		/**
		 * The size argument is dropped, so only the identity of each constant matters to
		 * normalizeDesKey.
		 */
		private DesKeyLength(int keySize) {
		}
	}

	public enum AesKeyLength {
		AES128(128),
		AES192(192),
		AES256(256);

		public static ChangeQuickRedirect changeQuickRedirect;

		/**
		 * The size is not stored; normalizeAesKey switches on the constant itself.
		 */
		private AesKeyLength(int keySize) {
		}
	}
}
