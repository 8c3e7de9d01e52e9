/*
 * Computes the MD5 digest of the first length bytes of a buffer and returns it as 32 lowercase hex
 * characters, reusing one MessageDigest created per instance.
 */
package com.evberia.custinforegist.upload;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Hasher {
	
	private MessageDigest digest;
	// 16进制表示
	private char[] hexDigits = { '0', '1', '2',
		'3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e',
		'f' };
	
	public String hexDigest(byte[] b, int length) {
		digest.update(b, 0, length);
		byte[] bb = digest.digest();
		StringBuffer sb = new StringBuffer(bb.length*2);
		for (int i = 0; i < bb.length; i++) {
			// Each byte yields two characters, high nibble first, so 0xA7 becomes "a" then "7".
			int j = (bb[i]&0xF0)>>4;
			sb.append(hexDigits[j]);
			j = bb[i]&0xF;
			sb.append(hexDigits[j]);
		}
		return sb.toString();
	}
	
	public Md5Hasher() {
		digest = null;
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException nsae) {
			nsae.printStackTrace();
		}
	}

}
