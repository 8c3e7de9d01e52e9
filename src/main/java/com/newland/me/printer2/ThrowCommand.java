/*
 * Holds a paper-feed type and a distance for a printer command.
 */
package com.newland.me.printer2;

import com.newland.mtype.module.common.printer.ThrowType;
import com.newland.mtypex.command.BaseCommand;

/** 
* @ClassName: ThrowCommand 
* @Description: 抛纸
*/

public class ThrowCommand extends BaseCommand{
	
	//抛纸指令
	private ThrowType throwType = ThrowType.BY_LINE;
	private int distance;
	
	public ThrowCommand(ThrowType throwType, int distance){
		// A null type leaves the BY_LINE default in place, so new ThrowCommand(null, 3) keeps
		// BY_LINE with distance 3.
		if(throwType != null){
			this.throwType = throwType;
		}
		this.distance = distance;
	}
	
}
