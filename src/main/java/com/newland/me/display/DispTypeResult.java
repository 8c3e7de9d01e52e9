package com.newland.me.display;

import com.newland.mtypex.response.BaseResponse;

/**
 * LCD显示类型响应报文
 */
public class DispTypeResult extends BaseResponse {

}
