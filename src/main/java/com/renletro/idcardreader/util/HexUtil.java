package com.renletro.idcardreader.util;

/**
 *  十六进制转换工具
 *
 */
public class HexUtil {

	/**
	 *  返回二进制字节数组的十六进制转储字符串，始终从数组开头转储
	 * @param data  二进制字节数组
	 * @param off  二进制字节数组中的偏移（未使用）
	 * @param len  要从二进制字节数组中转储的字节数
	 * @return  十六进制转储字符串
	 */
	public static String hexDump(byte[] data, int off, int len) {
		// off is ignored and dumping always starts at 0; 16 bytes per line with an ASCII column.
		return hexBlocks(data, 0, len, 16, true);
	}

	/**
	 *  返回二进制字节数组中一行的十六进制字符串
	 * @param data 要转换的二进制字节数组
	 * @param off 要在数组中开始转换的位置
	 * @param len 转换的字节数（从 off 开始）
	 * @param logical_unit_size  行宽，不足时以空格填充
	 * @param print_ascii  是否附加 ASCII 列
	 * @return  十六进制字符串
	 */
	private static String hexLine(byte[] data, int off, int len, int logical_unit_size, boolean print_ascii) {
		int bytes = 0;
		String b;
		String result = "";
		String ascii = "";
		for (int abs = off; abs < (off + len) && abs < data.length; abs++) {
			// toHexString of a negative byte sign-extends to eight digits, e.g. (byte)0xDF gives
			// "ffffffdf", so only the last two are kept.
			b = Integer.toHexString(data[abs]).toUpperCase();
			if (b.length() < 2) {
				b = "0" + b;
			} else if (b.length() > 2) {
				b = b.substring(b.length() - 2, b.length());
			}
			result += b + " ";
			
			// 数字和不可打印字符显示为 .
			if (print_ascii) {
				// Digits 0x30 to 0x39 and the backquote 0x60 are also shown as dots, besides
				// non-printables and space.
				if (data[abs] < 0x21 || data[abs] > 0x7e || (data[abs] > 0x2f && data[abs] < 0x3a) || data[abs] == 0x60)
					ascii += ".";
				else
					ascii += (char)data[abs];
			}
			
			bytes++;
		}
		
		// 填充空格
		if (bytes < logical_unit_size) {
			// Short last lines are padded with three spaces per missing byte so the ASCII column
			// stays aligned.
			for (; bytes < logical_unit_size; bytes++)
				result += "   ";
		}
		return print_ascii ? (result + "\t" + ascii) : result;
	}

	/**
	 *  返回二进制字节数组作为十六进制字符串
	 * @param data 要转换的二进制字节数组
	 * @param off 要在数组中开始转换的位置
	 * @param len 转换的字节数（从 off 开始）
	 * @param logical_unit_size  逻辑单位大小
	 * 如果大于零，则以此值大小的逻辑单位打印字节组
	 * 行/数据块
	 * @return  十六进制字符串
	 */
	private static String hexBlocks(byte[] data, int off, int len, int logical_unit_size, boolean print_ascii) {
		StringBuilder result = new StringBuilder();
		String abs_str;
		// len of zero or less means everything from off to the end of the array.
		if (len <= 0)
			len = data.length - off;
		int block_size;
		// With logical_unit_size 0 or larger than len the whole range is one line and no newline
		// is added.
		if (logical_unit_size > 0 && logical_unit_size <= len)
			block_size = logical_unit_size;
		else
			block_size = len;
		
		for (int abs = off; abs < (off + len) && abs < data.length; abs+=block_size) {
			// The offset is shown as six uppercase hex digits, e.g. 16 becomes 0x000010.
			abs_str = Integer.toHexString(abs);
			if (abs_str.length() < 6) {
				for (int i = abs_str.length(); i < 6; i++)
					abs_str = "0" + abs_str;
			}
			result.append("0x").
				append(abs_str.toUpperCase()).
				append(" ").
				append(hexLine(data, abs, block_size, block_size, print_ascii)).
				append(logical_unit_size > 0 ? "\n" : "");
		}
		
		return result.toString();
	}
	
	public static void main(String[] args) {
		byte[] test = new byte[]{0x01, 0x02, 0x03, 0x04, 0x41, 0x7B, 0x62, 0x01, 0x03, 0, 0, 0x0B, 0x0E, 0x39, 0x27, 0x14, 0x01, 0x02, 0x03, 0x04, 0x41, 0x7B, 0x62, 0x01, 0x03, 0, 0, 0x0B, 0x0E, 0x39, 0x27, 0x15, 0x01, 0x02, 0x03, 0x04, 0x41, 0x7B, 0x62, 0x01, 0x03, 0, 0, 0x0B, 0x0E, 0x39, 0x27, 0x17, 0x01, 0x02, 0x03, 0x04, 0x41, 0x7B, 0x62, 0x01, 0x03, 0, 0, 0x0B, 0x24, (byte)0xDF};
		System.out.println(HexUtil.hexBlocks(test, 0, 0, 0, false));
	}
}
