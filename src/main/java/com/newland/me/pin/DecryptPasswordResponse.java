/*
 * Holds the device's numeric answer code, the key index it used and the resulting password bytes,
 * exposed under the getEncryptedPassword name.
 */
package com.newland.me.pin;

import com.newland.mtypex.response.CommandResponse;

/**
 * 密码明文或密文解密响应消息包
 */
public class DecryptPasswordResponse extends CommandResponse {

    private int answerCode;

    private byte[] encryptedPassword;

    private int keyIndex;

    public int getKeyIndex() {
        return keyIndex;
    }

    public int getAnswerCode() {
        return answerCode;
    }

    public byte[] getEncryptedPassword() {
        return encryptedPassword;
    }
}
