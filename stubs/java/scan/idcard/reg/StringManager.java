package scan.idcard.reg;

import java.io.UnsupportedEncodingException;

/**
 * STAND-IN for the OCR SDK's string helper (not available): converts between Java strings and
 * the byte strings the native engine (stubs/native/idcardengine.c) takes and returns.
 */
public final class StringManager {

	private StringManager() {
	}

	/** Path or option text as plain bytes for the native side. */
	public static byte[] convertUnicodeToAscii(String text) {
		return text == null ? new byte[0] : text.getBytes();
	}

	/** GBK text from a native buffer, which ends at its first zero byte. */
	public static String convertGbkToUnicode(byte[] buffer) {
		if (buffer == null) {
			return "";
		}
		int length = 0;
		while (length < buffer.length && buffer[length] != 0) {
			length++;
		}
		try {
			return new String(buffer, 0, length, "GBK");
		} catch (UnsupportedEncodingException e) {
			return new String(buffer, 0, length);
		}
	}
}
