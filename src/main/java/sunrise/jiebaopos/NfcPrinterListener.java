/*
 * Printer event listener that JBPosNFC.init attaches to its printer. It only writes log lines
 * under the JBPosNFC tag and does not change any state.
 */
package sunrise.jiebaopos;

import android.util.Log;

import com.pos.sdk.printer.PosPrinter;

final class NfcPrinterListener implements PosPrinter.EventListener {
		private JBPosNFC nfc;
		
		NfcPrinterListener(JBPosNFC nfc) {
			this.nfc = nfc;
		}
		
		@Override
		public final void onCursorChanged(PosPrinter posPrinter, int x, int y, int lastX, int lastY) {
			Log.d(nfc.TAG, "onCursorChanged: x= "+x+", y= , lastX= , "+"lastY=" +lastY);
		}
	
		@Override
		public final void onInfo(PosPrinter posPrinter, int what, int extra) {
			Log.i(nfc.TAG, "onInfo: what= "+what+", extra= "+extra);
		}
	
		@Override
		public final void onError(PosPrinter posPrinter, int what, int extra) {
			// Codes 1 and 2 get a fixed message; any other code is logged as its raw number.
			// Nothing is retried or reported beyond the log.
			switch (what) {
				case 1:
					Log.e(nfc.TAG, "PRINTER_ERROR: PRINTER_ERROR_NO_PAPER");
					break;
				case 2:
					Log.e(nfc.TAG, "PRINTER_ERROR: PRINTER_ERROR_NO_PAPER");
					break;
				default:
					Log.e(nfc.TAG, "PRINTER_ERROR: "+what);
			}
		}
	}
