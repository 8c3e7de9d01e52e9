/*
 * Builds the request that asks the device to encrypt input under a working key. It also carries
 * the encrypt type, a CBC initial value and the main key index, all stored as passed.
 */
package com.newland.me.pin;

import com.newland.mtype.module.common.pin.EncryptType;
import com.newland.mtype.module.common.pin.WorkingKey;
import com.newland.mtypex.command.CommandRequest;

/**
 * 密码明文或密文加密请求消息
 */
public class EncryptPasswordRequest extends CommandRequest {
    private EncryptType encryptType;

    private int keyIndex;

    private byte[] wk;

    private byte[] input;

    private byte[] cbcInit;

    private int mainkeyIndex;//主密钥索引

    public EncryptPasswordRequest(WorkingKey key, EncryptType encryptType, byte[] input, byte[] cbcInit, int mainkeyIndex) {
        this.encryptType = encryptType;
        // Both branches take the key index; only a key that uses an outside working key sends its
        // wk bytes, otherwise wk is an empty array rather than null.
        if (key.isUsingOutWK()) {
            this.keyIndex = key.getIndex();
            this.wk = key.getWk();
        } else {
            this.keyIndex = key.getIndex();
            this.wk = new byte[0];
        }

        this.input = input;
        this.cbcInit = cbcInit;
        this.mainkeyIndex = mainkeyIndex;
    }

}
