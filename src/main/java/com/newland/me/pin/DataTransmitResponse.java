/*
 * Holds the bytes returned for a data transmit request and a TransResultCode describing how the
 * exchange ended.
 */
package com.newland.me.pin;

import com.newland.mtype.module.common.externalPin.TransResultCode;
import com.newland.mtypex.response.CommandResponse;

public class DataTransmitResponse extends CommandResponse {

    private byte[] respData;

    private TransResultCode transResultCode;

    public TransResultCode getTransResultCode() {
        return transResultCode;
    }

    public byte[] getRespData() {
        return respData;
    }
}
