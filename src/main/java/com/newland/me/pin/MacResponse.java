/*
 * Holds the MAC the device computed, with its answer code and key index.
 */
package com.newland.me.pin;

import com.newland.mtypex.response.CommandResponse;

public class MacResponse extends CommandResponse {

    private String answerCode;

    private int keyIndex;

    private byte[] ksn;

    private byte[] mac;

    public byte[] getMac() {
        return mac;
    }

    /**
     * Returns the same array reference as getMac, not a copy.
     */
    public byte[] getMacData() {
        return mac;
    }

    public int getKeyIndex() {
        return keyIndex;
    }

    public String getAnswerCode() {
        return answerCode;
    }
}
