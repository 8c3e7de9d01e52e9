/*
 * Controls a contactless CPU card session through the POS SDK card manager. openAndDetectCard
 * clears any earlier session and tunes the RF registers. It then opens the manager and waits up to
 * a minute for a card. getEmvData and transmitApdu exchange commands with the detected card.
 * stopTransfer closes the manager, releases the shared reader device and ends the transaction
 * state kept in TlvUtil. closeCardManager is static, so it can reset the manager without an
 * instance.
 */
package com.renletro.card2;

import android.os.Bundle;

import com.evberia.custinforegist.activity.login.ActivateRequestListener;
import com.pos.sdk.accessory.PosAccessoryManager;
import com.pos.sdk.card.PosCardManager;
import com.pos.sdk.utils.PosByteArray;
import com.renletro.base.BaseService;
import com.renletro.card.CardReader;
import com.renletro.apdu.ApduResponse;
import com.renletro.emv.TlvUtil;
import com.renletro.log.Logger;

/**
 * 读取CPU卡
 */
public final class CpuCardReader extends BaseService {

	/**
	 * Set to "cpu" by openAndDetectCard; the APDU methods only write it to the log.
	 */
	private String cardType;

	/**
	 * 开启读取卡，需要调用{@link #stopTransfer()}
	 */
	public void openAndDetectCard() {
		
		Logger.logInfo(getClass(), "openIDCardAndDetect");
		// Unregisters and closes any session left by an earlier call, so the open below starts
		// from a closed manager.
		closeCardManager();
		PosAccessoryManager.getDefault().setRFRegister(0x3D, 0x27, 0); 
		PosAccessoryManager.getDefault().setRFRegister(0x3E, 0x27, 0); 
		///获取 银行内核实例
		PosCardManager posCardManager =  PosCardManager.getDefault();//获取基本模块管理对象
		posCardManager.registerListener(null);
		//打开卡片监听
		int supportedCardType = 0;
		Bundle config = new Bundle();
		// Opens with card type 0 and an empty config bundle; the result is only logged, so
		// detection is attempted even if open fails.
		int ret = posCardManager.open(supportedCardType, config);
		Logger.logInfo(getClass(), "open卡片监听 "+ret);
		config = new Bundle();
		config.putInt("picccard-mode",1);
		// 60 * 1000 = 60000 ms, the timeout passed to detectCard.
		int cardFetchTime = 60 * 1000; // 1 minute
		ret = posCardManager.detectCard(config, cardFetchTime);
		Logger.logInfo(getClass(), "detectCard卡片监听 "+ret);
		// Assigned whether or not detection succeeded.
		cardType = "cpu";
		// On a non-zero detect result the listener is dropped, but the manager stays open until
		// stopTransfer or closeCardManager runs.
		if (0 != ret) {
			posCardManager.unregisterListener(null);
		}
	}

	/**
	 * 获取Emv数据
	 * @param tag 数据标签
	 * @return 数据，失败时为null
	 */
	public byte[] getEmvData(int tag) {
		// Builds a four-byte command with class 0x80 and instruction 0xCA, and the tag split into
		// P1 and P2. For example, tag 0x1234 gives 80 CA 12 34; bits above 16 are dropped by the
		// byte casts.
		byte[] cmdbuf = new byte[] { (byte) 0x80, (byte) 0xCA, (byte) (tag >> 8), (byte) tag };
		Logger.logError(getClass(), "[" + "EmvGetData" + "]:cmdbuf " + ActivateRequestListener.bytesToSpacedHex(cmdbuf, cmdbuf.length));
		PosByteArray rspData = new PosByteArray();
		PosByteArray extraRspData = new PosByteArray();

		Logger.logInfo(getClass(), ">>>>  apdu with " + cardType);
		int ret;
		PosCardManager posCardManager =  PosCardManager.getDefault();
		ret = posCardManager.transmitApduToCard(cmdbuf, cmdbuf.length, rspData, extraRspData);
		Logger.logInfo(getClass(), "transmitApduToCard = " + ret);
		ApduResponse apduResult = null;
		// A non-zero transmit result leaves apduResult null, so the method falls through to return
		// null.
		if (ret == 0)
			apduResult = new ApduResponse(rspData);
		
		if (apduResult != null) {
			Logger.logError(getClass(), "[" + "EmvGetData" + "]:apduResult " + ActivateRequestListener.bytesToSpacedHex(apduResult.getData().buffer, apduResult.getData().len));
			PosByteArray response = apduResult.getData();
			// Bounds against both the reported length and the real buffer size, so a len larger
			// than the buffer cannot cause an out-of-range read.
			int available = Math.min(response.len, response.buffer.length);
			if (available < 3) {
				return null;
			}
			// Byte 2 is read as the value length, with the value starting at byte 3. For example,
			// a response 12 34 02 AB CD gives dataLen 2 and returns {AB, CD}. A response claiming
			// more bytes than it holds returns null.
			int dataLen = response.buffer[2] & 0xFF;
			if (dataLen > available - 3) {
				return null;
			}
			byte[] data = new byte[dataLen];
			System.arraycopy(response.buffer, 3, data, 0, dataLen);
			return data;
		}
		return null;
	}

	/**
	 * 发送Apdu命令
	 * @param cmdapdu 命令
	 * @return 响应数据，失败时为null
	 */
	public PosByteArray transmitApdu(byte[] cmdapdu) {
		PosByteArray rspData = new PosByteArray();
		PosCardManager posCardManager =  PosCardManager.getDefault();
		Logger.logInfo(getClass(), ">>>>  apdu with " + cardType);
		// Uses SidCardTransmitCmd, not the transmitApduToCard call in getEmvData, and hands back
		// the raw response without parsing.
		int transmitApduToCard = posCardManager.SidCardTransmitCmd(cmdapdu, rspData);
		Logger.logInfo(getClass(), "transmitApduToCard = " + transmitApduToCard);
		if (transmitApduToCard != 0) return null;
		return rspData;
	}

	/**
	 * 关闭银行内核
	 * @return close的返回值
	 */
	public static int closeCardManager() {
		// The listener is dropped before close; the return value is close's own status code.
		PosCardManager.getDefault().unregisterListener(null);
		int ret = PosCardManager.getDefault().close();
		return ret;
	}

	/**
	 * 关闭设备
	 */
	public void stopTransfer() {
		Logger.logInfo(getClass(), "stopTransfer");
		// Closes without unregistering the listener, then releases the shared device.
		// endTransaction only changes state if startTransaction ran before it.
		PosCardManager.getDefault().close();
		CardReader.releaseDevice();
		TlvUtil.endTransaction();//电量键"power"
	}
}
