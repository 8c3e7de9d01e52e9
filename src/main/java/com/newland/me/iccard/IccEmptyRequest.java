package com.newland.me.iccard;

import com.newland.mtypex.message.ResponseMessage;

/**
 * 空的响应
 *
 */
public class IccEmptyRequest extends ResponseMessage {
}
