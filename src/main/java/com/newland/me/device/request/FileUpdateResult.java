/*
 * Response exposing a code string, hash bytes and an int state exactly as held, with no
 * validation; it has the same shape as FileHashResult.
 */
package com.newland.me.device.request;

import com.newland.mtypex.response.AbstractDeviceResponse;

/**
 * 升级文件数据响应
 */
public class FileUpdateResult extends AbstractDeviceResponse {
    private String code;
    private byte[] hash;
    private int state;

    public int getState() {
        return state;
    }

    public String getCode() {
        return code;
    }

    public byte[] getHash() {
        return hash;
    }
}
