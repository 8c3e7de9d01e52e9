/*
 * Keeps the caller's array itself rather than a copy, so later edits to that array change the
 * payload.
 */
package com.newland.me.device.request;

import com.newland.mtypex.request.AbstractDeviceRequest;

/**
 * 包含一个字节数组作为请求内容
 */
public class ContentRequest extends AbstractDeviceRequest {
    private byte[] requestContent;

    public ContentRequest(byte[] requestContent) {
        this.requestContent = requestContent;
    }
}
