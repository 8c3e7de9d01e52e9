/*
 * Maps tag strings to byte-array values. Lookups lower-case the tag but putTag stores it as given,
 * so a tag must be stored in lower case to be found. toString writes every entry as a hex string
 * in HashMap iteration order.
 */
package com.bluetooth.link;

import com.evberia.custinforegist.CommonUtils;

import java.util.HashMap;
import java.util.Set;

public final class TlvMap {
	public HashMap tags = new HashMap();

	// swaps the two bytes of a four-digit hex string
	private static String swapBytes(String value) {
		String str;
		// Values of any length other than four are returned unchanged.
		if (value.length() == 4) {
			str = value.substring(0, 2);
			value = new StringBuilder(String.valueOf(value
					.substring(2, 4))).append(str).toString();
		}
		return value;
	}

	public final void putTag(String tag, byte[] value) {
		this.tags.put(tag, value);
	}

	public final boolean hasTag(String tag) {
		return this.tags.containsKey(tag.toLowerCase());
	}

	public final byte[] getTag(String tag) {
		return (byte[]) this.tags.get(tag.toLowerCase());
	}

	// each entry is written as length, tag and hex value, length and tag byte-swapped
	@Override
	public final String toString() {
		StringBuffer buffer = new StringBuffer();
		for (String str : (Set<String>) this.tags.keySet()) {
			byte[] value = (byte[]) this.tags.get(str);
			String str2 = CommonUtils.bytesToHexJoined(value, "");
			// The length counts two length bytes, two tag bytes and the value. A 3-byte value
			// under tag "0201" gives 7, padded to "0007" and written as "0700", followed by "0102"
			// and the value's hex.
			String str3 = Integer.toHexString(2 + (2 + str2.length() / 2));
			for (int i = 4 - str3.length();; i--) {
				if (i == 0) {
					buffer.append(swapBytes(str3)).append(swapBytes(str)).append(
							str2);
					break;
				}
				str3 = "0" + str3;
			}
		}
		return buffer.toString();
	}
}
