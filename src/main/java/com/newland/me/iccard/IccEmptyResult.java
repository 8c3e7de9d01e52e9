package com.newland.me.iccard;

import com.newland.mtypex.message.ResponseMessage;

/**
 * icc 空响应
 *
 */
public class IccEmptyResult extends ResponseMessage {
}
