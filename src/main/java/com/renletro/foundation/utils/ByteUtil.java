/*
 * Packs up to four bytes into an int, or splits an int into four bytes, in big- or little-endian
 * order chosen by a flag; the int is always assembled from a four-byte buffer read most
 * significant first.
 */
package com.renletro.foundation.utils;

/**
 * 字节处理工具类
 */
public class ByteUtil {
	/**
	 * 从bytes获取int<br/>
	 * @param lowAt true左移位运算为由低位到高位否则逆之
	 * @param offset 数组索引开始位，小余0取零, 大于bytes长度取零
	 * @param len 取值长度，取值后移后超过则取到数组最后一个
	 * @param bytes 数据来源数据
	 * @return 按结合方式
	 */
	public static int bytesToIntAt(boolean lowAt, final int offset, final int len, final byte ... bytes) {
		byte[] buf = new byte[4];
		
		int _offset = offset, _len = len;
		if(offset < 0 || offset >= bytes.length) {//防止数组下标越界
			_offset = 0;
		}
		// A length running past the end is cut to the bytes left: five bytes, offset 2 and len 4
		// give 3.
		if(_offset + len >= bytes.length) {//防止数组下标越界
			_len = bytes.length - _offset;
		}
		if(_len > 4) {
			_len = 4;
		}

		//其实只是最多使用4个字节而已
		for (int k=3; k>=0; k--) {
			if(lowAt) {//高位在前,低位在后
				// lowAt copies the bytes in order so they end at buf's last slot, giving [0,5,0,0]
				// and 327680 for the demo's first call; otherwise they are reversed.
				buf[3-k] = _len > k ? bytes[_offset + _len - 1 - k] : 0;
			}else {//低位在前,高位在后
				buf[3-k] = _len > k ? bytes[_offset + k] : 0;
			}
		}

		int temp;
		int sum = 0;
		for (int k=0; k<4; k++) {
			// Masking with 0xff stops a negative byte from sign-extending over the higher bits.
			temp = buf[k] & 0xff;
			sum = (sum << 8) | temp;
		}
		return sum;
	}
	
	public static int bytesToInt(final byte ... bytes) {
		int temp;
		int sum = 0;
		byte[] buf = bytes;
		for (int k=0; k<4; k++) {
			temp = buf[k] & 0xff;
			sum = (sum << 8) | temp;
		}
		return sum;
	}

	public static byte[] intToBytes(int val, boolean low_o_high) {
		int _shift = 0;
		byte[] data = new byte[4];//其实只是最多使用4个字节而已

		for (int i=0;i<4;i++) {
			// Int shifts use only the low five bits, so -8, -16, -24, -32 act as 24, 16, 8, 0 and
			// byte i is the i-th most significant; intToBytes(5, true) gives 0 0 0 5.
			_shift += -8;//本来值为0,手工自加减.
			if(low_o_high) {//高位在前,低位在后
				data[i] = (byte) (val >>> _shift);
			}else {//低位在前,高位在后
				data[3 - i] = (byte) (val >>> _shift);
			}
		}
		return data;
	}

	private static void printHex(byte ... bytes) {
		int temp;
		for(int k=0; k<bytes.length; k++) {
			temp = bytes[k];
			System.out.print(Integer.toHexString(temp) + " ");
		}
		System.out.println();
	}

	public static void main(String[] args) {
		byte[] b = new byte[5];
		b[2] = 5;
		System.out.println(-2);
		System.out.println(bytesToIntAt(true, 2, 4, b));
		System.out.println(bytesToIntAt(false, 2, 2, b));
		System.out.println(bytesToIntAt(false, 2, 1, b));
		System.out.println(bytesToIntAt(true, 2, 1, b));
		System.out.println(bytesToInt(new byte[]{0, 0 ,5, 0}));
		System.out.println(bytesToInt(new byte[]{0, 5 ,0, 0}));
		System.out.println(bytesToInt(new byte[]{5, 0 ,0, 0}));

		printHex(intToBytes(5, false));
		printHex(intToBytes(5, true));
	}
}
