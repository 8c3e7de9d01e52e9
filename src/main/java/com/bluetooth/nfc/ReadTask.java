/*
 * Handles one server frame per run. It reads the frame from the connection, parses it into a
 * response with TLV tags and checks the result code. It then either passes a cla 2 card command to
 * processPacket or, for a cla 4 result, builds the identity, sends it to the handler and closes
 * the connection. Failures go through notifyError, with stage 4 for a rejected result and stage 5
 * for frame or exception errors.
 */
package com.bluetooth.nfc;

import android.os.Message;

import com.bluetooth.link.CardResponse;
import com.bluetooth.link.IdentityCard2;
import com.bluetooth.link.NfcCardReader;
import com.bluetooth.link.TlvMap;
import com.bluetooth.net.NetFrameCodec;
import com.evberia.custinforegist.CommonUtils;

import java.io.IOException;

final class ReadTask implements Runnable {
	private NfcReader owner;

	ReadTask(NfcReader owner) {
		this.owner = owner;
	}

	public final void run() {
		try {
			byte[] rawData = new byte[4096];
			int dataLen = owner.connection.readFrame(rawData);
			byte[] dataData = new byte[dataLen];
			System.arraycopy(rawData, 0, dataData, 0, dataLen);
			CardResponse cardResp = NetFrameCodec.parseResponse(dataData);
			TlvMap cardMap = cardResp.getTlv();
			if (!cardMap.hasTag("0201")) {
				owner.notifyError(-7);
				owner.stage = 4;
				return;
			}
			byte[] respCode = cardMap.getTag("0201");
			// Tag 0201 starts with a 4-byte little-endian result code, so 01 00 00 00 gives 1.
			if (respCode == null || respCode.length < 4) {
				owner.notifyError(-7);
				owner.stage = 4;
				return;
			}
			owner.resultCode = CommonUtils.bytesToIntLittleEndian(new byte[] {
					respCode[0], respCode[1], respCode[2], respCode[3] });
			if (owner.resultCode != 0) {
				// An optional length byte and GBK message may follow the code. The length is
				// capped at the bytes present, so a length of 10 with 3 bytes left reads 3. The
				// error is -7 with a message and -12 without one.
				if (respCode.length > 4) {
					try {
						int messageLen = Math.min(255 & respCode[4],
								respCode.length - 5);
						byte[] messageBytes = new byte[messageLen];
						System.arraycopy(respCode, 5, messageBytes, 0,
								messageLen);

						String message = new String(messageBytes, "GBK");
						owner.notifyError(-7);
					} catch (Exception e) {
						owner.notifyError(-7);
						String message = "交易失败,未知失败信息" + e.getMessage();
						e.printStackTrace();
					}
					owner.stage = 4;
					return;
				}
				owner.notifyError(-12);
				owner.stage = 4;
				return;
			}
			// A response with SW1 00 and SW2 11 ends this run with no action.
			if ((cardResp.getSw1().equals("00"))
					&& (cardResp.getSw2().equals("11"))) {
				return;
			}
			// Later cla 1 frames carry this application key.
			owner.statusCode = cardResp.getAppKey();
			if ((!cardMap.hasTag("0102")) && (!cardMap.hasTag("0101"))) {
				owner.notifyError(-5);
				return;
			}
			byte[] pakdata = null;
			int packLen = 0;
			// Tag 0102 wins over 0101 when both exist; a frame under 8 bytes is dropped without an
			// error.
			if (cardMap.hasTag("0102"))
				pakdata = cardMap.getTag("0102");
			else {
				pakdata = cardMap.getTag("0101");
			}
			packLen = pakdata.length;
			byte[] dataBuf = new byte[4096];
			if (packLen < 8)
				return;
			if (packLen > dataBuf.length) {
				owner.stage = 5;
				owner.notifyError(-7);
				return;
			}
			System.arraycopy(pakdata, 0, dataBuf, 0, packLen);
			// Byte 1 is the frame's cla. For a cla 4 result, byte 5 (the first payload byte) is
			// the status: 0 means success and 1 means failure.
			if (dataBuf[1] != 2) {
				if (dataBuf[1] == 4) {
					if (dataBuf[5] == 1) {
						owner.notifyError(-7);
					} else if (dataBuf[5] == 0) {

						IdentityCard2 idcard2 = IdentityCard2
								.parseExtended(dataBuf);

						owner.identity = new IdentityCard2();
						// Address and ethnicity are copied only when cardType is not 1.
						if (idcard2.cardType != 1) {
							owner.identity.address = idcard2.address;
							owner.identity.ethnicity = idcard2.ethnicity;
						}
						System.arraycopy(idcard2.photo, 0,
								owner.identity.photo, 0, 1024);
						owner.identity.idNumber = idcard2.idNumber;
						owner.identity.name = idcard2.name;
						owner.identity.gender = idcard2.gender;
						// raw data
						owner.buffer = idcard2.rawData;
						// extra photo
						if (idcard2.hasExtraPhoto) {
							owner.identity.extraPhoto = new byte[idcard2.extraPhoto.length];
							System.arraycopy(idcard2.extraPhoto, 0,
									owner.identity.extraPhoto, 0,
									idcard2.extraPhoto.length);
						}
						if (NfcCardReader.cardId != null) {
							owner.identity.cardId = NfcCardReader.cardId;
							String str = "mIdentityCard.dn"
									+ owner.identity.cardId;
						}
						// State 1 ends doHandshake's wait; the handler receives what 0 with the
						// identity as obj.
						owner.state = 1;

						Message msg = owner.handler.obtainMessage(0,
								owner.identity);
						msg.sendToTarget();
						owner.connection.close();
					}
				}
			} else {
				// Cla 2 is a card command: processPacket decodes and answers it, and a false
				// return stops the read.
				byte[] tmp = new byte[4096];
				System.arraycopy(pakdata, 0, tmp, 0, packLen);
				if (!owner.processPacket(tmp, packLen)) {
					owner.stage = 5;
					owner.notifyError(-7);
				}
			}
		} catch (IOException e) {
			// An IOException reports -7 and any other exception reports -6; both set stage 5.
			owner.stage = 5;
			owner.notifyError(-7);
			e.printStackTrace();
		} catch (Exception e) {
			owner.stage = 5;
			owner.notifyError(-6);
			e.printStackTrace();
		}
		return;
	}

}
