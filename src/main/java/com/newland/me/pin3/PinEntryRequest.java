/*
 * Interactive PIN entry request. The constructor reduces the working key to an index plus key
 * bytes and turns the account string into bytes according to the account input type. It stores the
 * remaining prompt, padding, length and timeout settings as given. createResponseMessage supplies
 * a new ProtocolMessage as the reply container.
 */
package com.newland.me.pin3;

import com.newland.me.protocol.ProtocolMessage;
import com.newland.mtype.DeviceRTException;
import com.newland.mtype.module.common.pin.AccountInputType;
import com.newland.mtype.module.common.pin.KeyManageType;
import com.newland.mtype.module.common.pin.WorkingKey;
import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.request.InteractiveRequest;
import com.newland.mtypex.response.ResponseMessage;

public class PinEntryRequest extends InteractiveRequest{
	private int keyIndex;
	private byte[] wkBody;
	private KeyManageType keyManageType;
	private AccountInputType acctInputType;
	private byte[] acctSymbol;
	private int inputMaxLen;
	private byte[] pinPadding;
	private boolean isEnterEnabled;
	private int timeout;
	private String displayContent;
	
	public PinEntryRequest(WorkingKey workingKey, KeyManageType keyManageType,
			AccountInputType acctInputType, String acctSymbol, int inputMaxLen,
			byte[] pinPadding, boolean isEnterEnabled, String displayContent ,int timeout) {
		super();
		// Both branches take the index. The key bytes are kept only for an outside working key;
		// otherwise an empty array is used, never null.
		if(workingKey.isUsingOutWK()) {
			this.keyIndex = workingKey.getIndex();
			this.wkBody = workingKey.getWk();
		} else {
			this.keyIndex = workingKey.getIndex();
			this.wkBody = new byte[0];
		}
		this.keyManageType = keyManageType;
		this.acctInputType = acctInputType;
		if(acctInputType == AccountInputType.USE_ACCOUNT) {
			this.acctSymbol = acctSymbol.getBytes();
		} else if(acctInputType == AccountInputType.USE_ACCT_HASH){
			// The hash arrives as hex text, e.g. "0A1B" yields two bytes.
			this.acctSymbol = ISOUtils.hex2byte(acctSymbol);
		} else if(acctInputType == AccountInputType.UNUSE_ACCOUNT){
			this.acctSymbol = acctSymbol.getBytes();
		} else if(acctInputType == AccountInputType.THREE_DIMENSIONS){
			this.acctSymbol = acctSymbol.getBytes();
		} else {
			throw new DeviceRTException(-100, "not support account input type!");
		}
		this.inputMaxLen = inputMaxLen;
		this.pinPadding = pinPadding;
		this.isEnterEnabled = isEnterEnabled;
		this.timeout = timeout;
		this.displayContent = displayContent;
	}
	
	@Override
	public ResponseMessage createResponseMessage() {
		return new ProtocolMessage();
	}



}
