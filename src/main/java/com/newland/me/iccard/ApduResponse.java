/*
 * Reply holding the APDU response bytes; the getter returns the stored array as it is.
 */
package com.newland.me.iccard;

import com.newland.mtypex.message.ResponseMessage;

/**
 * 返回apdu指令响应
 *
 */
public class ApduResponse extends ResponseMessage {

    private byte[] response;

    public byte[] getResponse() {
        return response;
    }
}
