package com.newland.me.pin2;

import com.newland.mtypex.response.BaseResponse;

/**
 * 加密通讯PIN处理命令应答封装实现.
 * <p/>
 */
public class PinAckResponse extends BaseResponse {
}
