package com.newland.me.display;

import com.newland.mtypex.request.CommandRequest;

/**
 * 清屏发送
 *
 */
public class ClearQuery extends CommandRequest {
}
