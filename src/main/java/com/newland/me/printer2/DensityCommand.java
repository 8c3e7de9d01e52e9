/*
 * Wraps a printer density setting in a command object and checks its range when the object is
 * built.
 */
package com.newland.me.printer2;

import com.newland.mtypex.command.BaseCommand;

/** 
* @ClassName: DensityCommand 
* @Description: 设置浓度
*/

public class DensityCommand extends BaseCommand{

	//设置浓度指令
	private byte type = 'B';
	private int density;
	
	public DensityCommand(int density){
		// The check is an upper bound: 0x0F is kept, while 0x10 throws IllegalArgumentException.
		if(density > 0x0F){
			throw new IllegalArgumentException("density should below to 0x0F!");
		}
		this.density = density;
	}
	
}
