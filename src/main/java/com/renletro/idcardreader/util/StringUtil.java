/*
 * Copies a sample string into a zero-filled 10-byte array and prints each byte. It then rebuilds a
 * string from at most the first 8 bytes, stopping at a zero byte.
 */
package com.renletro.idcardreader.util;

public class StringUtil {

	public static void main(String[] args) {
		byte[] arr = new byte[10];
		char[] data = "Helloa23dd".toCharArray();
		for (int j = 0; j < 10; j ++) {
			if (j < data.length) {
				arr[j] = (byte)data[j];
			} else {
				arr[j] = 0;
			}
		}
		for (byte b : arr) {
			System.out.println(b);
		}
		
		StringBuilder b = new StringBuilder();
		// All 10 slots are filled here, so the 8-byte cap alone ends the loop, and it prints
		// [Helloa23].
		for (int i = 0; i < 8; i++) {
			if (arr[i] == 0) {
				break;
			}
			b.append((char)arr[i]);
		}
		String s = b.toString();
		System.out.println("[" + s + "]");
	}
}
