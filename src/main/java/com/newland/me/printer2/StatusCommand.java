/*
 * Command object holding a single fixed byte 'S' and taking no constructor arguments.
 */
package com.newland.me.printer2;

import com.newland.mtypex.command.BaseCommand;

public class StatusCommand extends BaseCommand{
	
	//获取打印机状态指令
	private byte getStatus = 'S';
	
}
