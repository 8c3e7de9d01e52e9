/*
 * Asks the device to load working key data of the given type at workingKeyIndex, tied to the main
 * key at mainKeyIndex.
 */
package com.newland.me.pin;

import com.newland.mtype.module.common.pin.WorkingKeyType;
import com.newland.mtypex.command.CommandRequest;

public class WorkingKeyLoadRequest extends CommandRequest {

    private WorkingKeyType type;

    private int mainKeyIndex;

    private int workingKeyIndex;

    private byte[] data;

    public WorkingKeyLoadRequest(WorkingKeyType type, int mainKeyIndex, int workingKeyIndex, byte[] data) {
        this.type = type;
        this.mainKeyIndex = mainKeyIndex;
        this.workingKeyIndex = workingKeyIndex;
        // The array is kept as the same reference passed in, not copied.
        this.data = data;
    }

}
