/*
 * Sends APDU commands to an IC card through ICCardUtil. Call open first, because transmitCard
 * returns null whenever the send throws, including when open was never called.
 */
package com.renletro.icc;

import com.dralero.iccardinterface.util.ICCardUtil;
import com.renletro.nfc.callback.CardTransmitter;

public final class IcCardReader implements CardTransmitter {

	private static String TAG = "ShengtengPosReader";

	private ICCardUtil cardUtil;

	public final boolean open() {
		try {
			this.cardUtil = new ICCardUtil();
			// A constructed object is never null, so open returns true unless the constructor
			// throws.
			if (this.cardUtil != null) {
				return true;
			} else {
				return false;
			}
		} catch (Throwable t) {
			String tag = TAG;
		}
		return false;
	}

	public final byte[] transmitCard(byte[] apdu) {
		byte[] data = null;
		try {
			data = cardUtil.sendApdu(apdu);
		} catch (Exception e) {
			e.printStackTrace();
			return data;
		}
		return data;
	}

}
