package com.bluetooth.link;

/**
 * Reader errors by number: a failure reported as what = -n carries codes[n] (= -n) in arg1 and
 * messages[n] as its text, the meanings PictureActivity shows for each code.
 */
public final class ErrorTable {
	/**
	 * Index n holds -n for n = 0..12; messages must keep the same 13 entries in the same order.
	 */
	public static final int[] codes = { 0, -1, -2, -3, -4, -5, -6, -7, -8, -9, -10, -11, -12 };

	public static final String[] messages = { "成功", "阅读器连接失败", "阅读器繁忙", "网络异常", "读取失败", "服务器处理失败",
			"阅读器错误", "读取失败", "读取失败", "服务器处理失败", "服务器连接超时", "服务器处理失败", "服务器繁忙" };
}
