/*
 * Sends raw data to the device together with the expected reply length and a timeout.
 */
package com.newland.me.pin;

import com.newland.mtypex.command.CommandRequest;

public class DataTransmitRequest extends CommandRequest {
    /**
     * Filled from the respLen argument.
     */
    private int respDataLength;
    private int timeout;
    private byte[] data;

    public DataTransmitRequest(int respLen, int timeOut, byte[] data) {
        this.respDataLength = respLen;
        this.timeout = timeOut;
        this.data = data;
    }
}
