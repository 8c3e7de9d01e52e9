package com.newland.me.emv;

import com.newland.mtypex.message.ResponseMessage;

/**
 * 设置emv结束状态响应
 *
 */
public final class EmvStatusResult extends ResponseMessage {

}
