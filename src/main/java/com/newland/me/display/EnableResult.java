package com.newland.me.display;

import com.newland.mtypex.command.CommandResponse;

/**
 * 使能回应
 *
 */
public class EnableResult extends CommandResponse {

}
