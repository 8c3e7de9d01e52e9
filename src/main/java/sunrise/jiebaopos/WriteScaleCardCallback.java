/*
 * Holds the four scale-card values given at construction. When a card is detected, it passes them
 * to writeScaleCard and reports the result unchanged through ijbposCallback. The values are fixed
 * per instance, so each write with different data needs a new callback.
 */
package sunrise.jiebaopos;

import android.nfc.NfcAdapter;
import android.nfc.Tag;

final class WriteScaleCardCallback implements NfcAdapter.ReaderCallback {
		private JBPOSCardReader reader;
		private String scaleNo;
		private String scaleCode;
		private String scaleInfo;
		private String extraData;
		
		WriteScaleCardCallback(JBPOSCardReader reader, String scaleNo, String scaleCode, String scaleInfo, String extraData) {
			this.reader = reader;
			this.scaleNo = scaleNo;
			this.scaleCode = scaleCode;
			this.scaleInfo = scaleInfo;
			this.extraData = extraData;
		}
		
		@Override
		public final void onTagDiscovered(Tag tag) {
			reader.ijbposCallback.callback(reader.writeScaleCard(scaleNo, scaleCode, scaleInfo, extraData));
			return;
		}
	}
