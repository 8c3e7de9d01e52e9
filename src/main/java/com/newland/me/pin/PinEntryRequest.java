/*
 * Builds the interactive request that starts PIN entry on the device. It packs key selection,
 * account data, the length limit, padding, whether Enter ends input, the timeout and the main key
 * index. The constructor resolves the working key, encodes the account by its input type and
 * throws for any other type. Replies are parsed by the ProtocolMessage that getResponseHandler
 * returns.
 */
package com.newland.me.pin;

import com.newland.me.protocol.ProtocolMessage;
import com.newland.mtype.DeviceRTException;
import com.newland.mtype.module.common.pin.AccountInputType;
import com.newland.mtype.module.common.pin.KeyManageType;
import com.newland.mtype.module.common.pin.WorkingKey;
import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.command.InteractiveRequest;
import com.newland.mtypex.response.ResponseHandler;

/**
 * 输密请求
 */
public class PinEntryRequest extends InteractiveRequest {

    private int keyIndex;
    private byte[] wkBody;

    private KeyManageType keyManageType;

    private AccountInputType acctInputType;

    private byte[] acctSymbol;

    private int inputMaxLen;

    private byte[] pinPadding;//填充明文


    private boolean isEnterEnabled;//输入回车密码结束

    private int timeout;

    private int mainKeyIndex;

    public PinEntryRequest(WorkingKey workingKey, KeyManageType keyManageType, AccountInputType acctInputType, String acctsymbol, int inputMaxLen, byte[] pinPadding, boolean isEnterEnabled, int timeout, int mainKeyIndex) {
        // Both branches take the index; only an outside working key sends its wk bytes, otherwise
        // wkBody is an empty array.
        if (workingKey.isUsingOutWK()) {
            keyIndex = workingKey.getIndex();
            wkBody = workingKey.getWk();
        } else {
            this.keyIndex = workingKey.getIndex();
            this.wkBody = new byte[0];
        }

        this.keyManageType = keyManageType;
        this.acctInputType = acctInputType;
        // USE_ACCOUNT sends the account string's bytes in the platform default charset, so "6225"
        // becomes four bytes.
        if (acctInputType == AccountInputType.USE_ACCOUNT) {
            this.acctSymbol = acctsymbol.getBytes();
        } else if (acctInputType == AccountInputType.USE_ACCT_HASH) {
            // USE_ACCT_HASH expects a hex string and sends its decoded bytes, two characters per
            // byte: "AB12" gives two bytes.
            this.acctSymbol = ISOUtils.hex2byte(acctsymbol);
        } else {
            // Any other input type, null included, fails with code -100 before the remaining
            // fields are set.
            throw new DeviceRTException(-100, "not support account input type!");
        }
        this.inputMaxLen = inputMaxLen;
        this.pinPadding = pinPadding;

        this.isEnterEnabled = isEnterEnabled;
        this.timeout = timeout;
        this.mainKeyIndex = mainKeyIndex;
    }

    /**
     * A new ProtocolMessage is created on each call.
     */
    @Override
    public ResponseHandler getResponseHandler() {
        return new ProtocolMessage();
    }
}
