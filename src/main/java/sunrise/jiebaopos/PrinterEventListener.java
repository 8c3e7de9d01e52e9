/*
 * Printer event listener for a JBPOSCardReader that writes log lines under the reader's tag and
 * changes no state.
 */
package sunrise.jiebaopos;

import android.util.Log;

import com.pos.sdk.printer.PosPrinter;

final class PrinterEventListener implements PosPrinter.EventListener {
		private JBPOSCardReader reader;
		
		PrinterEventListener(JBPOSCardReader reader) {
			this.reader = reader;
		}
		
		@Override
		public final void onCursorChanged(PosPrinter posPrinter, int x, int y, int lastX, int lastY) {
			Log.d(reader.TAG, "onCursorChanged: x= "+x+", y= , lastX= , "+"lastY=" +lastY);
		}
	
		@Override
		public final void onInfo(PosPrinter posPrinter, int what, int extra) {
			Log.i(reader.TAG, "onInfo: what= "+what+", extra= "+extra);
		}
	
		@Override
		public final void onError(PosPrinter posPrinter, int what, int extra) {
			// Codes 1 and 2 get a fixed message; any other code is logged as its raw number.
			// Errors are not passed on to any callback, so a caller learns of printer faults only
			// from the log.
			switch (what) {
				case 1:
					Log.e(reader.TAG, "PRINTER_ERROR: PRINTER_ERROR_NO_PAPER");
					break;
				case 2:
					Log.e(reader.TAG, "PRINTER_ERROR: PRINTER_ERROR_NO_PAPER");
					break;
				default:
					Log.e(reader.TAG, "PRINTER_ERROR: "+what);
			}
		}
	}
