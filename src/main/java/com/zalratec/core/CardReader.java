/*
 * Base for card readers, adding a shared code-to-message table to CardChannel and requiring
 * startRead and cancel.
 */
package com.zalratec.core;

public abstract class CardReader extends CardChannel {

	public static String getErrorMessage(int errorCode) {
		// Codes not listed below keep this default message.
		String errorMsg = "未知错误";

		switch (errorCode) {
		// 0 is the success code used by IdCardReadTask and maps to an empty message.
		case 0:
			errorMsg = "";
			break;
		case -100:
			errorMsg = "没有开启设备";
			break;
		case -200:
			errorMsg = "设备连接异常";
			break;
		case -300:
			errorMsg = "没有检测到安全卡";
			break;
		case -400:
			errorMsg = "安全卡数据读取失败";
			break;
		case -500:
			errorMsg = "ICCID读取失败,请插卡重试";
			break;
		// -500 and -600 share the same message.
		case -600:
			errorMsg = "ICCID读取失败,请插卡重试";
			break;
		case -700:
			errorMsg = "写卡失败";
			break;
		case -701:
			errorMsg = "此卡不是一张白卡，请换一张白卡后重试";
			break;
		case -800:
			errorMsg = "ICCID不一致，请下发数据后请重试";
			break;
		case -900:
			errorMsg = "数据处理异常";
			break;
		case -1000:
			errorMsg = "卡加密失败";
			break;
		case -1100:
			errorMsg = "设备处于低压状态,请进行充电";
			break;
		case -1200:
			errorMsg = "成白卡检测失败,请重试";
			break;
		case -1300:
			errorMsg = "证件识别失败请重试";
			break;
		}

		return errorMsg;
	}

	/**
	 * Implementations may report their outcome through the callback and return false when the read
	 * never starts.
	 */
	public abstract boolean startRead(ReadCallback callback);

	public abstract boolean cancel();
	

}
