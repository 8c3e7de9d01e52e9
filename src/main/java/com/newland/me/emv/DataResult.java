/*
 * Reply that exposes its raw data bytes as they are, without decoding.
 */
package com.newland.me.emv;

import com.newland.mtypex.message.ResponseMessage;

/**
 * 数据返回结果
 *
 */
public class DataResult extends ResponseMessage {

    private byte[] data;

    public byte[] getData() {
        return data;
    }
}
