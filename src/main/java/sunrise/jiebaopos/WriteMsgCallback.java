/*
 * On card detection, writes the stored message through the reader and passes writeMSG's string
 * result unchanged to ijbposCallback.
 */
package sunrise.jiebaopos;

import android.nfc.NfcAdapter;
import android.nfc.Tag;

final class WriteMsgCallback implements NfcAdapter.ReaderCallback {
		private JBPOSCardReader reader;
		private String msg;
		
		WriteMsgCallback(JBPOSCardReader reader, String msg) {
			this.reader = reader;
			this.msg = msg;
		}
		
		@Override
		public final void onTagDiscovered(Tag tag) {
			String res;
			res = reader.writeMSG(msg);
			reader.ijbposCallback.callback(res);
			return;
		}
	}
