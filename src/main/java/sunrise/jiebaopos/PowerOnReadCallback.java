/*
 * After card detection, powers the card on through the JBPOSCardReader and reports the ICCID read
 * by the given SimCardOperator. If power-on fails, it reports "-2" instead. Both results go
 * through the reader's ijbposCallback.
 */
package sunrise.jiebaopos;

import android.nfc.NfcAdapter;
import android.nfc.Tag;

import com.renletro.nfc.callback.SimCardOperator;

final class PowerOnReadCallback implements NfcAdapter.ReaderCallback {
		private JBPOSCardReader reader;
		private SimCardOperator info;
		
		PowerOnReadCallback(JBPOSCardReader reader, SimCardOperator info) {
			this.reader = reader;
			this.info = info;
		}
		
		@Override
		public final void onTagDiscovered(Tag tag) {
			if (reader.cardPowerOn()) {
				reader.ijbposCallback.callback(info.readIccid());
			} else {
				reader.ijbposCallback.callback("-2");
			}
			return;
		}
	}
