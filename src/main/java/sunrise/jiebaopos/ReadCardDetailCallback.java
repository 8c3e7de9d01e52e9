/*
 * On card detection, powers the card on, reads it with readCardInfoTem, and reports
 * "cardNumber:extraInfo" through the reader's ijbposCallback. A null field appears as the text
 * "null".
 */
package sunrise.jiebaopos;

import android.nfc.NfcAdapter;
import android.nfc.Tag;

import com.renletro.icardreader.model.IDReadCardInfo;

final class ReadCardDetailCallback implements NfcAdapter.ReaderCallback {
		private JBPOSCardReader reader;
		
		ReadCardDetailCallback(JBPOSCardReader reader) {
			this.reader = reader;
		}
		
		@Override
		public final void onTagDiscovered(Tag tag) {
			IDReadCardInfo info;
			reader.cardPowerOn();
			info = reader.readCardInfoTem();
			reader.ijbposCallback.callback("" + info.cardNumber + ":" + info.extraInfo);
			return;
		}
	}
