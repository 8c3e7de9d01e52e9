package com.newland.me.display;

import com.newland.mtypex.response.BaseResponse;

/**
 * 刷屏响应报文
 */
public class FlushResult extends BaseResponse {

}
