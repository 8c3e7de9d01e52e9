/*
 * Request to load a working key. It names the working key type, main key index and working key
 * index, and carries the key data and a check value. The arrays are stored by reference.
 */
package com.newland.me.pin3;

import com.newland.mtype.module.common.pin.WorkingKeyType;
import com.newland.mtypex.request.BaseRequest;

public class WorkingKeyRequest extends BaseRequest {
	private WorkingKeyType type;
	private int mainKeyIndex;
	private int workingKeyIndex;
	private byte[] data;
	private byte[] checkValue;
	
	public WorkingKeyRequest(WorkingKeyType type, int mainKeyIndex, int workingKeyIndex,
			byte[] data, byte[] checkValue) {
		super();
		this.type = type;
		this.mainKeyIndex = mainKeyIndex;
		this.workingKeyIndex = workingKeyIndex;
		this.data = data;
		this.checkValue = checkValue;
	}
}
