/*
 * Holds an encrypted PIN block from the device, with its cypher length and a returnKey value, all
 * returned as received.
 */
package com.newland.me.pin;

import com.newland.mtypex.response.CommandResponse;

public class PinBlockResponse extends CommandResponse {

    private int cypherLength;

    private byte[] encryptPinBlock;

    private int returnKey;

    public int getCypherLength() {
        return cypherLength;
    }

    public int getReturnKey() {
        return returnKey;
    }

    public byte[] getEncryptPinBlock() {
        return encryptPinBlock;
    }


}
