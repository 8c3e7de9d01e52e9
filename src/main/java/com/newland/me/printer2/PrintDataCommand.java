/*
 * Builds a print-data command from a print type, a PrintContext and the data bytes. The
 * constructor fills the MAC fields from the context through applyMacSettings before storing the
 * data, so an unsupported algorithm fails construction before any data is kept.
 */
package com.newland.me.printer2;

import com.newland.mtype.module.common.printer.PrintContext;
import com.newland.mtype.module.common.printer.PrintMacCheckType;
import com.newland.mtypex.command.BaseCommand;

import java.util.Arrays;

public class PrintDataCommand extends BaseCommand {

	// 打印类型取值
	public static final byte TYPE_ALPHA = (byte) 'M';
	public static final byte TYPE_BETA  = (byte) 'Z';
	public static final byte TYPE_GAMMA = (byte) 'J';
	
	private byte algorithm;		// 算法类型
	private byte[] macData;		// MAC数据域,无MAC校验传入固定数据0xFFFFFFFFFFFFFFFF
	private int keytIndex;		// 工作密钥编号
	private byte[] workingKey;	// 工作密钥
	private byte printType;
	private byte[] data;		// 打印报文数据	

	public PrintDataCommand(byte printType, PrintContext ctx, byte[] data) {
		this.printType = printType;
		this.applyMacSettings(ctx);
		this.data = data;
	}

	/**
	 * Sets all four MAC fields from the context. MAC_NONE gives algorithm 0xFF, an eight-byte
	 * block of 0xFF, key index 0x00 and an empty key. MAC_X99 takes the MAC data, key index and
	 * key bytes from the context. Any other algorithm throws UnsupportedOperationException.
	 */
	private void applyMacSettings(PrintContext ctx) {
		if(ctx.getAlgorithm() == PrintMacCheckType.MAC_NONE){
			this.algorithm = (byte) 0xFF;
			this.macData = new byte[8];
			Arrays.fill(this.macData, (byte) 0xFF);
			this.keytIndex = 0x00;
			this.workingKey = new byte[0];
		}else if(ctx.getAlgorithm() == PrintMacCheckType.MAC_X99){
			this.algorithm = 0x00;
			this.macData = ctx.getMacData();
			this.keytIndex = ctx.getWorkingKey().getIndex();
			this.workingKey = ctx.getWorkingKey().getWk();
		}else{
			throw new UnsupportedOperationException("not support mac algorithm:"+ctx.getAlgorithm());
		}
		
	}
	
}
