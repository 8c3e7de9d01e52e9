package com.newland.me.display;

import com.newland.mtypex.request.CommandRequest;

/**
 * 清屏请求指令类
 *
 */
public class AreaClearRequest extends CommandRequest {

}
