/*
 * On card detection, writes the IMSI and then the message through the JBPOSCardReader. It reports
 * "0" only when both steps return 1, and "-1" as soon as either step does not.
 */
package sunrise.jiebaopos;

import android.nfc.NfcAdapter;
import android.nfc.Tag;

final class WriteImsiMsgCallback implements NfcAdapter.ReaderCallback {
		private JBPOSCardReader reader;
		private String imsi;
		private String msg;
	
		WriteImsiMsgCallback(JBPOSCardReader reader, String imsi, String msg) {
			this.reader = reader;
			this.imsi = imsi;
			this.msg = msg;
		}
		
		@Override
		public final void onTagDiscovered(Tag tag) {
			int res;
			res = reader.writeIMSItoUnicom(imsi);
			// Execution stops on failure, so the caller receives either "-1" or "0".
			if (res != 1) {
				reader.ijbposCallback.callback("-1");
				return;
			}
			
			// writeMSG returns a String, which is parsed to an int here so it can be compared with
			// 1.
			res = Integer.parseInt(reader.writeMSG(msg));
			if (res != 1) {
				reader.ijbposCallback.callback("-1");
				return;
			}
			reader.ijbposCallback.callback("0");
			return;
		}
	}
