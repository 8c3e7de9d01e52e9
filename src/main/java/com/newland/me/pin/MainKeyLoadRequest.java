/*
 * Asks the device to store the given key data under mainKeyIndex, keeping the array as passed.
 */
package com.newland.me.pin;

import com.newland.mtypex.command.CommandRequest;

public class MainKeyLoadRequest extends CommandRequest {

    private int mainKeyIndex;

    private byte[] data;

    public MainKeyLoadRequest(int mainKeyIndex, byte[] data) {
        this.mainKeyIndex = mainKeyIndex;
        this.data = data;
    }

}
