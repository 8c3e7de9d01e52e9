/*
 * Receives card events from the PosCardManager that JBPosNFC.findIDCard registers it with. On
 * detection it fires the pending nfcCallBack with a null Tag, then clears both callbacks so one
 * detect request delivers at most once. Errors and info events are only logged.
 */
package sunrise.jiebaopos;

import android.util.Log;

import com.pos.sdk.card.PosCardManager;

final class NfcCardListener implements PosCardManager.EventListener {
		private JBPosNFC nfc;
		
		NfcCardListener(JBPosNFC nfc) {
			this.nfc = nfc;
		}
		
		@Override
		public final void onCardDetected(PosCardManager manager, int category) {
			Log.d(nfc.TAG, "onCardDetected category=" + category);
			if (nfc.nfcCallBack != null) {
				nfc.nfcCallBack.onTagDiscovered(null);
			}
			nfc.nfcCallBack = null;
			nfc.setBankCardCallback(null);
		}
	
		@Override
		public final void onError(PosCardManager manager, int what, int extra) {
			Log.d(nfc.TAG, "onError what= "+what+", extra= "+extra);
		}
	
		@Override
		public final void onInfo(PosCardManager manager, int what, int extra) {
			Log.d(nfc.TAG, "onInfo what="+what+", extra= "+extra);
		}
	}
