package com.evberia.custinforegist.upload;

import com.evberia.custinforegist.CommonUtils;
import com.evberia.custinforegist.api.config.SoapRequest;

import java.security.SecureRandom;

/**
 * Session key, login payload encryption and the registration signature.
 */
public final class DataCodec {
	private static final String KEY_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

	/** A new 24-character 3DES session key. */
	public static byte[] generateKey() {
		SecureRandom random = new SecureRandom();
		byte[] key = new byte[24];
		for (int i = 0; i < key.length; i++) {
			// Each byte is one of the 62 letters and digits, so the key is printable ASCII.
			key[i] = (byte) KEY_CHARS.charAt(random.nextInt(KEY_CHARS.length()));
		}
		return key;
	}

	/** 3DES with the device key over data already padded to a block. */
	public static byte[] encrypt(byte[] data) {
		// The 3DES block is 8 bytes, so data.length must be a multiple of 8; 20 bytes need 4 more.
		return CommonUtils.tripleDesEncrypt(SoapRequest.deviceKey, data);
	}

	/** MD5 hex of the signed bytes. */
	public static String encodeBytes(byte[] data) {
		// Hashes every byte of data.
		return new Md5Hasher().hexDigest(data, data.length);
	}
}
