package com.newland.me.pin2;

import com.newland.mtype.module.common.pin.KeyWorkingMode;
import com.newland.mtype.module.common.pin.WorkingKeyType;
import com.newland.mtypex.command.BaseCommand;

/**
 * 密钥下装业务的请求实现
 * <p/>
 */
public class KeyLoadCommand extends BaseCommand {
   
	/**
     * 主密钥索引
     */
    private int mainKeyIndex;


    /**
     * 工作密钥索引
     */
    private int workingKeyIndex;

    /**
     * 工作密钥
     */
    private byte[] data;

    /**
     * 工作密钥校验值
     */
    private byte[] checkValue;

    /**
     * 密钥类型
     */
    private WorkingKeyType type;

    /**
     * Default working mode. The four-argument constructor never sets it, so commands built that
     * way always carry ENCRYPT.
     */
    private KeyWorkingMode loadKeyType=KeyWorkingMode.ENCRYPT;


	/**
	 * @param loadKeyType
	 * @param type
	 * @param mainKeyIndex
	 * @param workingKeyIndex
	 * @param data
	 * @param checkValue
	 */
	public KeyLoadCommand(KeyWorkingMode loadKeyType, WorkingKeyType type, int mainKeyIndex, int workingKeyIndex, byte[] data, byte[] checkValue) {
		super();
		// The six-argument constructor overrides the ENCRYPT default with the caller's mode, which
		// may be null if passed so.
		this.loadKeyType = loadKeyType;
		this.type = type;
		this.mainKeyIndex = mainKeyIndex;
		this.workingKeyIndex = workingKeyIndex;
		// The array is stored by reference, so later changes by the caller show up in this
		// command.
		this.data = data;
		this.checkValue = checkValue;
	}

	/**
	 * @param type 密钥类型
	 * @param mainKeyIndex 主密钥索引
	 * @param workingKeyIndex 工作密钥索引
	 * @param data 密钥密文
	 */
	public KeyLoadCommand(WorkingKeyType type, int mainKeyIndex, int workingKeyIndex, byte[] data) {
		// This form leaves checkValue null, so no check value travels with the key. The mode stays
		// at ENCRYPT.
		super();
		this.type = type;
		this.mainKeyIndex = mainKeyIndex;
		this.workingKeyIndex = workingKeyIndex;
		this.data = data;
	}
}
