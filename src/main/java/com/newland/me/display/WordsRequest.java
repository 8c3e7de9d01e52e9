/*
 * Command request that holds one string of text, stored exactly as it was passed to the
 * constructor.
 */
package com.newland.me.display;

import com.newland.mtypex.request.CommandRequest;

/**
 * 单行显示请求指令类
 *
 */
public class WordsRequest extends CommandRequest {
	
	private String words;
	
	/**
	 * 构造单行显示请求指令
	 * @param words 要显示的内容
	 */
	public WordsRequest(String words) {
		super();
		this.words = words;
	}
	
}
