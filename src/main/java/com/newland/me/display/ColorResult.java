package com.newland.me.display;

import com.newland.mtypex.response.BaseResponse;

/**
 * LCD设置背景颜色/前景响应报文
 */
public class ColorResult extends BaseResponse {

}
