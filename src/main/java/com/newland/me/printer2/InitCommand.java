package com.newland.me.printer2;

import com.newland.mtypex.command.BaseCommand;

/** 
* @ClassName: InitCommand 
* @Description: 打印机初始化指令
*/

public class InitCommand extends BaseCommand{
	
	//printer init
	private int init;
	
	/**
	 * The init field always holds the fixed value 0x30.
	 */
	public InitCommand(){
		this.init = 0x30;
	}

}
