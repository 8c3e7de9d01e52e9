package com.newland.me.display;

import com.newland.mtypex.command.CommandResponse;

/**
 * 左右区域清屏回应
 *
 */
public class AreaClearResult extends CommandResponse {

}
