/*
 * A progress response that carries the current PIN input length.
 */
package com.newland.me.pin;

import com.newland.mtypex.response.ProgressResponse;

/**
 * pin输入长度返回响应包
 */
public class PinEntryLengthResponse extends ProgressResponse {

    private int pinLength;

    public int getPinLength() {
        return pinLength;
    }

}
