/*
 * Accepts any code of 15 or below and rejects larger codes. SRBluetoothCardReader passes it to
 * CardReaderDriver as the CodeChecker.
 */
package sunrise.bluetooth;

import com.renletro.reader.CodeChecker;

final class ReaderVersionFilter implements CodeChecker {
	@Override
	public final boolean isAllowed(int code) {
		return code <= 15;
	}
}
