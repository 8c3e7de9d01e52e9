/*
 * Bundles the character type, setting scope and font type for a printer font command into one
 * object. The constructor stores each argument as given, with no null check, so a null enum stays
 * null.
 */
package com.newland.me.printer2;

import com.newland.mtype.module.common.printer.FontSettingScope;
import com.newland.mtype.module.common.printer.FontType;
import com.newland.mtype.module.common.printer.LiteralType;
import com.newland.mtypex.command.BaseCommand;

/** 
* @ClassName: FontCommand 
* @Description: 此指令用于设置打印机的字模信息。
*/
public class FontCommand extends BaseCommand{

	//设置字模信息指令
	private LiteralType literalType; // 字符类型
	private FontSettingScope fontSettingScope;	// 字模影响范围
	private FontType fontType;	// 字模类型
	
	public FontCommand(LiteralType literalType, FontSettingScope fontSettingScope, FontType fontType){
		
		this.literalType = literalType;
		this.fontSettingScope = fontSettingScope;
		this.fontType = fontType;
	}
	
}
