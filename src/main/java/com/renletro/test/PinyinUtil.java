/*
 * Finds the pinyin initial of each Chinese character in a string by using its GB2312 encoding.
 * firstLetter turns a character into a section/position value and looks it up in a table of
 * boundaries. Characters outside that range fall back to their own first character. main joins the
 * results for a sample string.
 */
package com.renletro.test;

import java.io.UnsupportedEncodingException;

public class PinyinUtil {

	/**
	 * Ascending lower bounds of the code ranges. There is one more entry than in initials, so each
	 * pair gbBoundaries[i], gbBoundaries[i + 1] brackets initials[i].
	 */
	private final static int[] gbBoundaries = new int[] { 1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212, 3472,
			3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590 };

	private final static char[] initials = new char[] { 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'l', 'm', 'n', 'o', 'p',
			'q', 'r', 's', 't', 'w', 'x', 'y', 'z' };

	/**
	 * Returns '0' for null or blank input. A one-byte result, such as an ASCII letter, is returned
	 * as it is.
	 */
	private static char firstLetter(String s) {
		if (s == null || s.trim().length() == 0) {
			return '0';
		}
		// Encoding with GB2312 and decoding as ISO8859-1 yields one char per byte, so a
		// double-byte character becomes two chars holding the raw byte values.
		String convertedStr = convertCharset(s, "GB2312", "ISO8859-1");
		if (convertedStr.length() > 1) {
			int secPosValue = 0;
			char ch1 = convertedStr.charAt(0);
			char ch2 = convertedStr.charAt(1);
			int c1 = ch1 - 160;
			int c2 = ch2 - 160;
			// GB2312 section/position code of the character
			secPosValue = c1 * 100 + c2;
			// Every value that passes this check lies in exactly one bracket, because the table
			// runs from 1601 to 5590 without gaps. The loop therefore always returns.
			if (secPosValue > 1600 && secPosValue < 5590) {
				for (int i = 0; i < 23; i++) {
					if (secPosValue >= gbBoundaries[i] && secPosValue < gbBoundaries[i + 1]) {
						return initials[i];
					}
				}
			} else {
				// Values outside the table are converted back to their original character, and
				// that character is returned.
				convertedStr = convertCharset(convertedStr, "ISO8859-1", "GB2312").substring(0, 1);
			}
		}
		return convertedStr.charAt(0);
	}

	/**
	 * If either charset is unsupported, the message is printed and the input is returned
	 * unchanged.
	 */
	private static String convertCharset(String str, String fromCharset, String toCharset) {
		try {
			str = new String(str.getBytes(fromCharset), toCharset);
		} catch (UnsupportedEncodingException e) {
			System.out.println("字符串编码转换异常：" + e.getMessage());
		}
		return str;
	}

	public static void main(String[] args) {
		new PinyinUtil();
		String str = "菜单管理";
		String resultStr = "";
		// Each character is converted on its own, so the result has one letter per input
		// character.
		for (int i = 0; i < str.length(); i++) {
			String ch = str.substring(i, i + 1);
			resultStr += firstLetter(ch);
		}
		System.out.println(resultStr);
	}

}
