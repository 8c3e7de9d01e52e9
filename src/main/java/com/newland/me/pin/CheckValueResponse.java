/*
 * Holds a device answer code and a check value as raw bytes, both returned unchanged by the
 * getters.
 */
package com.newland.me.pin;

import com.newland.mtypex.response.CommandResponse;

public class CheckValueResponse extends CommandResponse {

    private String answerCode;

    private byte[] checkValue;

    public String getAnswerCode() {
        return answerCode;
    }

    public byte[] getCheckValue() {
        return checkValue;
    }
}
