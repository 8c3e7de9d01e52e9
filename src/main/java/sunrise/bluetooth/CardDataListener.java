/*
 * Card callback that SRBluetoothCardReader hands to its CardReaderDriver. onCardRead replaces the
 * reader's shared cardInfo and posts it to the handler with code 0. onDataReceived and onDataSent
 * record raw bytes on the current cardInfo.
 */
package sunrise.bluetooth;

import com.evberia.custinforegist.CommonUtils;
import com.renletro.icardreader.model.IdentityCardZ;
import com.renletro.reader.CardCallback;

final class CardDataListener implements CardCallback {
	private SRBluetoothCardReader reader;

	CardDataListener(SRBluetoothCardReader reader) {
		this.reader = reader;
	}

	@Override
	public final void onCardRead(IdentityCardZ card) {
		try {
			this.reader.cardInfo = card;

			// Both echo methods return their argument unchanged, and the results are discarded.
			SRBluetoothCardReader.echoPrimaryText(this.reader.cardInfo.name);
			SRBluetoothCardReader.echoSecondaryText(this.reader.cardInfo.cardNo);
			
			this.reader.sendMessage(0, this.reader.cardInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public final void onDataReceived(byte[] data) {
		// Relies on cardInfo being non-null, and readCard creates a fresh one before calling
		// initialize. The received bytes are also decoded as UTF-16LE text.
		this.reader.cardInfo.receivedData = data;
		this.reader.cardInfo.receivedText = CommonUtils.decodeUtf16Le(data);
	}

	@Override
	public final void onDataSent(byte[] data) {
		this.reader.cardInfo.sentData = data;
	}
}
