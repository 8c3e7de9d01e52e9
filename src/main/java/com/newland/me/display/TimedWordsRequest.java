package com.newland.me.display;

import com.newland.mtypex.request.CommandRequest;

/**
 * 限时单行回显指令类
 *
 */
public class TimedWordsRequest extends CommandRequest {
	
	/**
	 * The value is boxed into an Integer; no unit is set here.
	 */
	private Integer showtime;
	private String words;
	
	/**
	 * 构造限时单行指令类
	 * @param words 显示的内容
	 * @param showtime 显示时间
	 */
	public TimedWordsRequest(String words, int showtime) {
		super();
		this.words = words;
		this.showtime = showtime;
	}
}
