/*
 * Request storing the caller's params array as its payload, unchanged and not copied.
 */
package com.newland.me.device.request;

import com.newland.mtypex.request.AbstractDeviceRequest;

public class RawParamsRequest extends AbstractDeviceRequest {
    private byte[] Params;

    public RawParamsRequest(byte[] params) {
        this.Params = params;
    }
}
