package com.newland.me.printer;

import com.newland.mtype.module.common.printer.PrintContext;
import com.newland.mtype.module.common.printer.PrintMacCheckType;
import com.newland.mtypex.request.CommandRequest;

import java.util.Arrays;

/**
 * MAC校验请求
 */
public class PrintMacRequest extends CommandRequest {
	/** 该分页需要求MAC，但不生成图片 */
	public final static byte MARK_M = 0x4D;

	/** 该分页不需要求MAC，但需要生成图片 */
	public final static byte MARK_Z = 0x5A;

	/** 该分页需要求MAC，并需要生成图片 */
	public final static byte MARK_J = 0x4A;

	/** 模式一 */
	public final static byte MODE_ONE = 0x01;

	/** 模式二 */
	public final static byte MODE_TWO = 0x02;

	/**
	 * 打印类型
	 */
	private byte printType;

	/**
	 * 上送的MAC模式算法 0x00 x99算法 0xFF 无MAC
	 */
	private byte algorithm;

	/**
	 * 上送的数据MAC NOMAC时，传入8字节的0xFF
	 */
	private byte[] macData;

	/**
	 * 上送的数据MAC索引号 NOMAC时，传入0
	 */
	private int keytIndex;

	/**
	 * MAC工作密钥
	 * NOMAC时，传入空串
	 */
	private byte[] workingKey;

	/**
	 * 上送的数据长度和数据
	 */
	private byte[] data;

	/**
	 * 上送的分页标志 ‘M’该分页需要求MAC，但不生成图片
	 * ‘Z’该分页不需要求MAC，但需要生成图片
	 * ‘J’该分页需要求MAC并生成图片
	 */
	private byte mark;

	/**
	 * @param printType 打印类型
	 * @param printContext mac校验信息
	 * @param data 数据内容
	 * @param mark 分页标记
	 */
	public PrintMacRequest(byte printType, PrintContext printContext, byte[] data,
			byte mark) {
		// The MAC fields come from printContext through setMacContext, which throws for any
		// algorithm other than MAC_NONE or MAC_X99.
		super();
		this.printType = printType;
		setMacContext(printContext);
		this.data = data;
		this.mark = mark;
	}

	/**
	 * MAC_NONE sends algorithm 0xFF, eight 0xFF bytes as MAC, key index 0 and an empty key;
	 * MAC_X99 sends 0x00 with the context's MAC data and working key.
	 */
	private void setMacContext(PrintContext printContext) {
		if (printContext.getAlgorithm() == PrintMacCheckType.MAC_NONE) {
			this.algorithm = (byte) 0xFF;
			// The no-MAC case still sends a full 8-byte MAC field, all set to 0xFF.
			this.macData = new byte[8];
			Arrays.fill(macData, (byte) 0xFF);
			this.keytIndex = 0;
			this.workingKey = new byte[0];
		} else if (printContext.getAlgorithm() == PrintMacCheckType.MAC_X99) {
			this.algorithm = (byte) 0x00;
			this.macData = printContext.getMacData();
			// The X99 branch needs a non-null working key, or this line throws a
			// NullPointerException.
			this.keytIndex = printContext.getWorkingKey().getIndex();
			this.workingKey = printContext.getWorkingKey().getWk();
		} else {
			throw new UnsupportedOperationException(
					"not support mac algorithm:" + printContext.getAlgorithm());
		}
	}


	/**
	 * @param printType 打印类型
	 * @param printContext mac校验信息
	 * @param data 数据内容
	 */
	public PrintMacRequest(byte printType, PrintContext printContext, byte[] data) {
		// Without a mark argument, the mark field keeps its default value of 0, which matches none
		// of the 'M', 'Z' or 'J' markers.
		super();
		this.printType = printType;
		setMacContext(printContext);
		this.data = data;
	}


}
