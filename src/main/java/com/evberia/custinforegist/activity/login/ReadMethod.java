package com.evberia.custinforegist.activity.login;

// 读卡方法
public enum ReadMethod {
	/**
	 * Constant names are saved as strings, for example "SEPARATE_BLUETOOTH".
	 */
	NFC, // nfc读卡方式
	INTERGRATION_BLUETOOTH,// 一体式蓝牙
	SEPARATE_BLUETOOTH // 分离式蓝牙
}
