/*
 * Command request that stores a keyboard input timeout in whole seconds.
 */
package com.newland.me.display;

import com.newland.mtypex.request.CommandRequest;

import java.util.concurrent.TimeUnit;

/**
 * 设置键盘输入超时时间
 */
public class KeyTimeoutRequest extends CommandRequest {

    private int timeout;

    /**
     * 键盘输入超时设置构造体
     * @param timeoutLong
     * @param timeUnit
     */
    public KeyTimeoutRequest(long timeoutLong, TimeUnit timeUnit) {
        // toSeconds truncates, so 1500 milliseconds becomes 1 second and 999 milliseconds becomes
        // 0.
        this.timeout = (int) timeUnit.toSeconds(timeoutLong);
    }
}
