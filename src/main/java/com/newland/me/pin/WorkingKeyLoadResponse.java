/*
 * Holds the answer code and the check value the device returns after loading a working key.
 */
package com.newland.me.pin;

import com.newland.mtypex.response.CommandResponse;

public class WorkingKeyLoadResponse extends CommandResponse {

    private String answerCode;

    private byte[] checkvalue;

    public String getAnswerCode() {
        return answerCode;
    }

    public byte[] getCheckValue() {
        return checkvalue;
    }
}
