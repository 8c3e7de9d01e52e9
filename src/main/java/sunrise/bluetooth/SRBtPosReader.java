/*
 * Passes a command to the card through ApduUtil as a hex string and returns the hex response
 * converted back to bytes. The whole input array is encoded, and both request and response are
 * logged.
 */
package sunrise.bluetooth;

import android.util.Log;

import com.evberia.custinforegist.CommonUtils;
import com.renletro.nfc.callback.CardTransmitter;
import com.renletro.reader.ApduUtil;

public class SRBtPosReader implements CardTransmitter{
	
	
	@Override
	public byte[] transmitCard(byte[] property) {
		byte[] value = null;
		byte[] tmp = property;
		String hexString = CommonUtils.bytesToHexLimited(tmp, tmp.length);
		String response = ApduUtil.transmitApdu(hexString);
		Log.d(null, hexString + "\n" + response);
		value = CommonUtils.hexStringToBytes(response);
		return value;
	}

}
