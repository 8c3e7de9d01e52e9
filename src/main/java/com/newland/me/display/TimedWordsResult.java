package com.newland.me.display;

import com.newland.mtypex.command.CommandResponse;

/**
 * 限时单行显示回应
 *
 */
public class TimedWordsResult extends CommandResponse {
}
