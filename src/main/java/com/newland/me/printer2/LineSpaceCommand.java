/*
 * Holds a line spacing value for a printer command; the constructor stores it without any range
 * check.
 */
package com.newland.me.printer2;

import com.newland.mtypex.command.BaseCommand;

/** 
* @ClassName: LineSpaceCommand 
* @Description: 设置行间距
*/
public class LineSpaceCommand extends BaseCommand{

	//设置行间距指令
	private byte type = 'E';
	private int lineSpace;
	
	public LineSpaceCommand(int lineSpace){
		this.lineSpace = lineSpace;
	}
	
}
