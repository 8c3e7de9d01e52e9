/*
 * Response exposing a code string, hash bytes and an int state as stored; its fields and getters
 * match FileUpdateResult's.
 */
package com.newland.me.device.request;

import com.newland.mtypex.response.AbstractDeviceResponse;

public class FileHashResult extends AbstractDeviceResponse {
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
