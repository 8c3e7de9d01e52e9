package com.newland.me.emv;

import com.newland.mtypex.message.ResponseMessage;

/**
 * 终端配置请求响应
 *
 */
public final class TerminalConfigResult extends ResponseMessage {

}
