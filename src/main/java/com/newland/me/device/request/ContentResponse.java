/*
 * Response holding one byte array in requestContent; the setter and getter store and return that
 * same array reference, with no copying.
 */
package com.newland.me.device.request;

import com.newland.mtypex.response.AbstractDeviceResponse;

/**
 * 通用的承载字节数组作为响应数据的响应类
 */
public class ContentResponse extends AbstractDeviceResponse {
    private byte[] requestContent;

    public void setRequestContent(byte[] requestContent) {
        this.requestContent = requestContent;
    }

    public byte[] getRequestContent() {
        return requestContent;
    }
}
