/*
 * Command request for printing that carries a print type, data bytes and MAC settings. Both
 * constructors set the type, derive the MAC fields from a PrintContext through setMacContext, and
 * then store the data.
 */
package com.newland.me.printer;

import com.newland.mtype.module.common.printer.PrintContext;
import com.newland.mtype.module.common.printer.PrintMacCheckType;
import com.newland.mtypex.request.CommandRequest;

import java.util.Arrays;

public class PrintRequest extends CommandRequest {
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
	 * @param printType 打印类型
	 * @param printContext mac校验信息
	 * @param data 数据内容
	 * @param mark 分页标记
	 */
	public PrintRequest(byte printType, PrintContext printContext, byte[] data,
			byte mark) {
		super();
		this.printType = printType;
		setMacContext(printContext);
		this.data = data;
	}

	/**
	 * Any algorithm other than MAC_NONE and MAC_X99 throws UnsupportedOperationException, so no
	 * request can be built from such a context; MAC_NONE ignores the context's MAC and key
	 * entirely.
	 */
	private void setMacContext(PrintContext printContext) {
		if (printContext.getAlgorithm() == PrintMacCheckType.MAC_NONE) {
			this.algorithm = (byte) 0xFF;
			this.macData = new byte[8];
			Arrays.fill(macData, (byte) 0xFF);
			this.keytIndex = 0;
			this.workingKey = new byte[0];
		} else if (printContext.getAlgorithm() == PrintMacCheckType.MAC_X99) {
			this.algorithm = (byte) 0x00;
			this.macData = printContext.getMacData();
			// getWorkingKey is called twice here, so for X99 it must return non-null.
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
	public PrintRequest(byte printType, PrintContext printContext, byte[] data) {
		super();
		this.printType = printType;
		setMacContext(printContext);
		this.data = data;
	}


}
