/*
 * Holds the character-library read type for a printer command; the WordStockType passed in is
 * stored unchecked, null included.
 */
package com.newland.me.printer2;

import com.newland.mtype.module.common.printer.WordStockType;
import com.newland.mtypex.command.BaseCommand;

/** 
* @ClassName: WordStockCommand 
* @Description: 设置字库读取类型
*/
public class WordStockCommand extends BaseCommand{

	//设置字库读取类型指令
	private byte type = 'D';
	private WordStockType wordStockType;
	
	public WordStockCommand(WordStockType wordStockType){
		this.wordStockType = wordStockType;
	}
	
}
