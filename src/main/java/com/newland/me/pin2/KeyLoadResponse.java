/*
 * Carries a key-download reply's answer code and key check value, read through plain getters.
 */
package com.newland.me.pin2;

import com.newland.mtypex.response.BaseResponse;

/**
 * 密钥下载应答实现
 * <p/>
 */
public class KeyLoadResponse extends BaseResponse {
 

    /**
     * 应答码
     */
    private String answerCode;

    public String getAnswerCode() {
        return answerCode;
    }

    /**
     * 密钥校验值
     */
    private byte[] checkvalue;

    /**
     * Hands back the stored array itself, not a copy.
     */
    public byte[] getCheckvalue() {
        return checkvalue;
    }
}
