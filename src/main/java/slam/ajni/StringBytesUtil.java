/*
 * Helpers for NUL-terminated byte text. copyUtf16Text decodes UTF-16LE bytes, re-encodes them with
 * the platform default charset into the caller's buffer, turns spaces into NUL, and prints the
 * result up to the first NUL.
 */
package slam.ajni;

import java.io.UnsupportedEncodingException;

public final class StringBytesUtil {

	public static String trimAtNul(String str) {
		// str must contain a NUL, because indexOf returns -1 otherwise and substring throws.
		final int index = str.indexOf('\000');
		return str.substring(0, index);
	}
	
	public static void copyUtf16Text(byte[] to, byte[] from, int len) {
		try {
			final byte[] bs = new String(from, "utf-16le").getBytes();
			int copylen = bs.length > len ? len : bs.length;
			for (int i = 0; i < copylen; i++) {
				to[i] = bs[i];
				
				// 空格 (0x20) 替换为 0x00
                if( to[i] == 0x20 ){
                    to[i] = 0;
                }
			}
			// to must be longer than copylen. For example, "AB C" in UTF-16LE becomes A, B, 0, C,
			// 0, which prints as "AB".
			to[copylen] = 0;
			
			System.out.println(trimAtNul(new String(to)));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
}
