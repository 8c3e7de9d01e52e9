/*
 * Carries the key codes of a PIN keyboard layout reply, read through one getter.
 */
package com.newland.me.pin2;

import com.newland.mtypex.response.BaseResponse;

/**
 * 密码键盘布局应答
 * <p/>
 */
public class KeyboardLayoutResponse extends BaseResponse {
   

    /**
     * 键值
     */
    private byte[] keyCodes;

    public byte[] getKeyCodes() {
        return keyCodes;
    }
}
