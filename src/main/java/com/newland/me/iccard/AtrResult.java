/*
 * Reply holding the ATR bytes from a card reset; the getter returns the array without copying.
 */
package com.newland.me.iccard;

import com.newland.mtypex.message.ResponseMessage;

/**
 * 获取ATR复位响应
 *
 */
public class AtrResult extends ResponseMessage {

    //复位获取的atr
    private byte[] atr;

    public byte[] getAtr() {
        return atr;
    }
}
