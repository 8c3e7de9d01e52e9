/*
 * Response that returns its data array directly, with no decoding or copying.
 */
package com.newland.me.device.emv;

import com.newland.mtypex.response.AbstractDeviceResponse;

public class DataResult extends AbstractDeviceResponse {

    private byte[] data;

    public byte[] getData() {
        return data;
    }

}
