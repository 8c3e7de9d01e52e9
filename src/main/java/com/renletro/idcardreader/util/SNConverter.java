/*
 * Converts a hex-style serial number into decimal form when the trimmed text has at least 10
 * characters. Shorter input is printed unchanged.
 */
package com.renletro.idcardreader.util;

public class SNConverter {

	/**
	 * 序列号转换程序
	 */
	public static void main(String[] args) {
		String sn = "57DF5100B8";
		String converted = sn;
		if (sn.trim().length() >= 10) {
			String trimmed = sn.trim();
			converted = "";
			converted += trimmed.charAt(0);
			// For example, A0FF1200C8 becomes "A", then 0FF→255, 1→1, 2→2, and finally 00C8→200
			// padded to 00200, giving A255120200.
			converted += Integer.parseInt(trimmed.substring(1, 4), 16);
			converted += Integer.parseInt(trimmed.substring(4, 5), 16);
			converted += Integer.parseInt(trimmed.substring(5, 6), 16);
			// parseInt throws NumberFormatException on a non-hex character or a value above
			// Integer.MAX_VALUE.
			String serial = String.valueOf(Integer.parseInt(trimmed.substring(6), 16));
			int length = serial.length();
			// 不足五位时补前导零
			for (int i = 0; i < 5 - length; i++) {
				serial = "0" + serial;
			}
			converted += serial;
		}
		System.out.println(converted);
	}
}
