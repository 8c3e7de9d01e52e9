/*
 * Wraps an NfcB tag and passes commands through transceive, changing the reply according to a flag
 * set by changeFlagByTest; an IOException is printed and yields null.
 */
package com.renletro.nfc;

import android.nfc.tech.NfcB;

import java.io.IOException;

public class NormalNfcReadaer {
	// 正常模拟
	
	private NfcB nfcB;
	private int flag = 0; // -1 加0  0正常  1空
	
	
	public NormalNfcReadaer(NfcB nfcB) {
		this.nfcB = nfcB;
	}
	
	private boolean isConnected() {
		return nfcB.isConnected();
	}
	
	public void changeFlagByTest(int value) {
		flag = value;
	}

	public byte[] transceive(byte[] bArr) {
		byte[] transceive = null;
		try {
			transceive = nfcB.transceive(bArr);
			if (transceive == null) {
				return null;
			}
			// With flag -1 a 2-byte reply becomes a 3-byte copy whose last byte is 0; 0 returns
			// the reply unchanged; any other value returns null.
			switch (flag) {
			case -1:
				byte[] bArr2 = new byte[transceive.length + 1];
				System.arraycopy(transceive, 0, bArr2, 0, transceive.length);
				bArr2[transceive.length] = 0;
				transceive = bArr2;
				break;
			case 0:
				break;
			default:
				transceive = null;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return transceive;
	}
}
