package com.newland.me.display;

import com.newland.mtypex.command.CommandResponse;

/**
 * 单行显示回应类
 *
 */
public class WordsResult extends CommandResponse {

}
