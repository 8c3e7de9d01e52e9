/*
 * On card detection, powers the card on, reads it with readCardInfoTem, and reports only the card
 * number through the reader's ijbposCallback.
 */
package sunrise.jiebaopos;

import android.nfc.NfcAdapter;
import android.nfc.Tag;

import com.renletro.icardreader.model.IDReadCardInfo;

final class ReadCardNumCallback implements NfcAdapter.ReaderCallback {
		private JBPOSCardReader reader;
		
		ReadCardNumCallback(JBPOSCardReader reader) {
			this.reader = reader;
		}
		
		@Override
		public final void onTagDiscovered(Tag tag) {
			IDReadCardInfo info;
			reader.cardPowerOn();
			info = reader.readCardInfoTem();
			reader.ijbposCallback.callback(info.cardNumber);
			return;
		}
	}
