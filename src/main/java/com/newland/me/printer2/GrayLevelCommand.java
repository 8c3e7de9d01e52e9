/*
 * Holds a gray-level threshold for a printer command, accepting values up to 0x00FF.
 */
package com.newland.me.printer2;

import com.newland.mtypex.command.BaseCommand;

/** 
* @ClassName: GrayLevelCommand 
* @Description: 设置灰度
*/

public class GrayLevelCommand extends BaseCommand{
	
	//设置灰度指令
	private int threshold;
	
	public GrayLevelCommand(int threshold){
		// For example, 255 is stored while 256 throws IllegalArgumentException.
		if(threshold > 0x00FF){
			throw new IllegalArgumentException("density should below to 0x0F!");
		}
		this.threshold = threshold;
	}
	
}
