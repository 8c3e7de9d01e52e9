/*
 * Handles card-detect events for a JBPOSCardReader. On detection it fires the pending NFC reader
 * callback with a null Tag. It then clears both the NFC and the bank-card callbacks, so one detect
 * request delivers at most once. Errors and info events are only logged.
 */
package sunrise.jiebaopos;

import android.util.Log;

import com.pos.sdk.card.PosCardManager;

final class CardDetectListener implements PosCardManager.EventListener {
		private JBPOSCardReader reader;
		
		CardDetectListener(JBPOSCardReader reader) {
			this.reader = reader;
		}
		
		@Override
		public final void onCardDetected(PosCardManager manager, int category) {
			Log.d(reader.TAG, "onCardDetected category=" + category);
			if (reader.nfcCallBack != null) {
				// A new JBPosNFC wraps the reporting manager only when a callback is waiting.
				// Without a callback, the reader's jbPosNFC stays as it was.
				reader.jbPosNFC = new JBPosNFC(manager);
				reader.nfcCallBack.onTagDiscovered(null);
			}
			reader.nfcCallBack = null;
			reader.setBankCardCallback(null);
		}
	
		@Override
		public final void onError(PosCardManager manager, int what, int extra) {
			Log.d(reader.TAG, "onError what= "+what+", extra= "+extra);
		}
	
		@Override
		public final void onInfo(PosCardManager manager, int what, int extra) {
			Log.d(reader.TAG, "onInfo what="+what+", extra= "+extra);
		}
	
	}
