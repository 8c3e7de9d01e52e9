/*
 * Request message holding the screen-flush type, set once by the constructor with no setter
 * afterwards.
 */
package com.newland.me.display;

import com.newland.mtype.module.common.lcd.FlushType;
import com.newland.mtypex.request.BaseRequest;

/**
 * 刷屏请求报文
 */
public class FlushRequest extends BaseRequest {
	private FlushType flushType;
	
	public FlushRequest(FlushType flush){
		this.flushType = flush;
	}
}
