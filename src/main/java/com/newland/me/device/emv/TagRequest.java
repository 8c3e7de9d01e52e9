/*
 * Request that stores the given tag bytes unchanged as its payload.
 */
package com.newland.me.device.emv;

import com.newland.mtypex.request.AbstractDeviceRequest;

/**
 * 标签请求包
 */
public class TagRequest extends AbstractDeviceRequest {
    private byte[] tagData;

    public TagRequest(byte[] bs) {
        tagData = bs;
    }
}
