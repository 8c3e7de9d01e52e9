package com.newland.me.display;

import com.newland.mtypex.command.CommandResponse;

/**
 * 清屏应答
 *
 */
public class ClearResult extends CommandResponse {

}
