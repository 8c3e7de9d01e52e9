/*
 * Encodes and decodes BER-style TLV headers with one- or two-byte tags and one- to three-byte
 * lengths, using big-endian short helpers. Tag width is decided the same way in both directions: a
 * low nibble of 0x0F in the first tag byte means a two-byte tag. startTransaction and
 * endTransaction use EmvInitState's failureCount as a 0/1 flag. They switch a system property and
 * the security manager's service state, so only the first start and the matching end take effect.
 * The rest normalizes amount strings and strips trailing 'F' padding, with system properties
 * reached through reflection.
 */
package com.renletro.emv;

import java.lang.reflect.Method;

import com.pos.sdk.security.PosSecurityManager;
import com.renletro.log.Logger;

/**
 * [TLV转换工具]
 */
public class TlvUtil {

	/**
	 * 写TLV
	 */
	public static int writeTlv(short T, byte []V, byte []outBuff, int outBegin, int length) {
		// Writes tag, length and value into outBuff from outBegin and returns the index just past
		// the value. For example, T=0x0050, length 5, outBegin 0 writes 50 05 and five value
		// bytes, then returns 7. outBuff must have room, or arraycopy throws.
		int curOutBegin = outBegin;
		int tlen = 0, llen = 0;
		byte [] tagBuff = shortToBytes (T);
		// The test is on the high byte. T=(short)0x5F20 writes 5F 20, while T=0x0050 writes only
		// 50.
		if ((tagBuff[0]&0x0F) == 0x0F) {
			tlen = 2;
			System.arraycopy (tagBuff, 0, outBuff, outBegin, tlen);
		} else {
			tlen = 1;
			System.arraycopy (tagBuff, 1, outBuff, outBegin, tlen);
		}
		curOutBegin = curOutBegin + tlen;
		if (length <= 0x7F) {
			llen = 1;
			outBuff[curOutBegin] = (byte)length;
		} else if (length <= 0xFF) {
			llen = 2;
			outBuff[curOutBegin] = (byte)0x81;
			// llen/2 is 1 for both llen 2 and 3, so the length bytes follow the 0x81 or 0x82
			// marker directly. For example, 300 is written as 82 01 2C.
			outBuff[curOutBegin + llen/2] = (byte)length;
		} else {
			llen = 3;
			outBuff[curOutBegin] = (byte)0x82;
			outBuff[curOutBegin + llen/2] = (byte)(length / 256);
			outBuff[curOutBegin + llen/2 + 1] = (byte)(length % 256);
		}
		curOutBegin = curOutBegin + llen;
		System.arraycopy (V, 0, outBuff, curOutBegin, length);
		curOutBegin = curOutBegin + length;
		return curOutBegin;
	}

	/**
	 * 转换一个short为字节数组
	 * @param src 参数
	 * @return 数组
	 */
	public static byte[] shortToBytes(short src) {
	    byte[] ret = new byte[2];
	    long shortBy8b1b = 0xff;

	    int shortByte = ret.length;
	    // sanity test
	    if (shortByte <= 0 || ret.length < shortByte) {
	        return ret;
	    }

	    // Fills from the last index down, giving big-endian order: 0x1234 becomes {0x12, 0x34}.
	    for (int i = shortByte - 1; i >= 0; i--) {
	        ret[i] = (byte) (src & shortBy8b1b);
	        src >>= 8;
	    }
	    return ret;
	}

	/**
	 * 将字节转化短整型
	 * @param array 字节
	 * @param offset 偏移
	 * @return 短整型
	 */
	private static short bytesToShort(byte[] array, int offset) {
	    long sshort = 0; // short default : 0

	    if (array == null || offset < 0) {
	        throw new NullPointerException("invalid byte array ");
	    }

	    int len = array.length;
	    // Needs two bytes from offset; a null array or negative offset throws NullPointerException
	    // instead.
	    if (len < (offset + 2)) {
	        throw new IndexOutOfBoundsException("invalid len: " + len);
	    }

	    int end = offset + 2;
	    sshort = array[offset] & 0xFF;
	    for (int i = offset + 1; i < end; i++) {
	        sshort <<= 8;
	        sshort |= array[i] & 0xFF;
	    }

	    // The result is signed, so a first byte of 0x80 or higher yields a negative short.
	    return (short) sshort;
	}

	/**
	 * 解析TLV头部数据
	 * @param buffer 字节数组
	 * @param offset 偏移
	 * @return 短整型参数数组
	 */
	public static short[] parseTlvHeader(byte[] buffer, int offset) {
		short[] infos = null;
		short tag = 0;
		short len = 0;
		short tag_len = 1;
		short length_len = 1;
		// Returns null unless at least three bytes exist from offset.
		if (buffer != null
			&& offset >= 0
			&& buffer.length > (offset + tag_len + length_len)) {
			// get tag
			if ((buffer[offset] & 0x0F) == 0x0F) {
				tag = bytesToShort(buffer, offset);
				tag_len = 2;
			} else {
				tag = (short)(buffer[offset] & 0xFF);
			}
			offset += tag_len;
			// get length
			short first_len = (short)(buffer[offset] & 0xFF);
			// With the high bit set, the low seven bits give the count of length bytes that
			// follow. Only a count of 2 reads a two-byte length; any other count reads one byte.
			if ((buffer[offset] & 0x80) == 0x80) {
				first_len = (short)(buffer[offset] & 0x7F);
				offset += length_len;
				length_len = first_len;
			}
			// get value
			if (length_len == 2) {
				len = bytesToShort(buffer, offset);
				offset += length_len;
			} else {
				len = (short)(buffer[offset] & 0xFF);
				offset++;
			}
			// Holds {tag, offset of the value, value length}. For example, 5F 20 81 C8 at offset 0
			// gives {0x5F20, 4, 200}.
			infos = new short[3];
			infos[0] = tag;
			infos[1] = (short)offset;
			infos[2] = len;
		}
		return infos;
	}

	public static void startTransaction(){
		Logger.logError(TlvUtil.class, "TransStart");
		// Acts only when the flag is 0, so repeated starts before an end are ignored.
		if(EmvInitState.getInstance().failureCount == 0) {
			setSystemProperty("cuppos.isworking","true");
			PosSecurityManager.getDefault().SysSetAppServiceState(true);
			EmvInitState.getInstance().failureCount++;//判断power键标志是否需要置true电量键
			// The property is read only to be logged.
			String power_str = getSystemProperty("persist.sys.pos_service_state");
			Logger.logError(TlvUtil.class, "power键标志:" + power_str);
		}
	}
	public static void endTransaction(){
		Logger.logError(TlvUtil.class, "TransEnd");
		// Acts only when the flag is 1, so an end without a prior start does nothing.
		if(EmvInitState.getInstance().failureCount == 1) {
			setSystemProperty("cuppos.isworking","false");
			PosSecurityManager.getDefault().SysSetAppServiceState(false);
			EmvInitState.getInstance().failureCount--;//判断power键标志是否需要置false电量键
			String power_str = getSystemProperty("persist.sys.pos_service_state");
			Logger.logError(TlvUtil.class, "power键标志:" + power_str);
		}
	}
	public static String normalizeAmount(String amount) {
		if (amount == null || amount.length() == 0) {
			return "0";
		}

		// 带小数点的，去掉小数点，如：15.36 - > 1536
		int index = amount.indexOf(".");
		// Removes only the first dot, and only when it is not at index 0. For example, "015.36"
		// becomes "01536", while ".5" keeps its dot.
		if (index > 0) {
			amount = amount.substring(0, index) + amount.substring(index + 1);
		}

		// 不足4位的原样返回，否则剔除前导零
		if (amount.length() < 4) {
			return amount;
		}
		int pos = 0;
		// Strips leading zeros but keeps the last character. For example, "01536" becomes "1536"
		// and "0000" becomes "0". Strings under four characters, such as "005", are returned
		// unchanged above.
		while (pos < amount.length() - 1) {
			if (amount.charAt(pos) == '0') {
				pos++;
			} else {
				break;
			}
		}
		amount = amount.substring(pos);
		return amount;
	}
	/**
	 * 去掉末尾‘F’
	 * @param rawData 参数
	 * @return 去掉末尾‘F’后的字符串
	 */
	public static String stripTrailingF(String rawData) {
		if (rawData == null || rawData.length() < 0) {
			return "";
		}
		int pos = rawData.length();
		// Only uppercase 'F' is removed: "1234FF" gives "1234" and "FFF" gives "".
		while (pos > 0 && rawData.charAt(pos - 1) == 'F') {
			pos--;
		}
		String output = rawData;
		if (pos != rawData.length()) {
			output = rawData.substring(0, pos);
		}
		return output;
	}

	private static void setSystemProperty (final String key, final String value) {//电量键
		final String command = "setprop " + key + " " + value;
		try {
			final Class<?> clazz = Class.forName ("android.os.Tools");
			final Method method = clazz.getMethod ("system", new Class [] {String.class});
			// Any reflection or invocation failure is swallowed, so the caller gets no sign the
			// property was not set.
			method.invoke (clazz, command);
		} catch (final Exception e) {}
	}
	private static String getSystemProperty(final String key) {
		String value = null;
		try {
			final Class<?> props = Class.forName("android.os.SystemProperties");
			final Method getter = props.getMethod("get", String.class, String.class);
			// Falls back to "unknown" when the property is unset; returns null if the reflective
			// call fails.
			value = (String) getter.invoke(props, key, "unknown");
		} catch (final Exception e) {}
		return value;
	}
}
