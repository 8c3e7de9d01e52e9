/*
 * Asks the device to configure PIN handling with a stop bit type, the working key's index and a
 * key management type; only the index is taken from the key, never its wk bytes.
 */
package com.newland.me.pin;

import com.newland.mtype.module.common.pin.KeyManageType;
import com.newland.mtype.module.common.pin.StopBitType;
import com.newland.mtype.module.common.pin.WorkingKey;
import com.newland.mtypex.command.CommandRequest;

public class PinSetupRequest extends CommandRequest {

    /**
     * The MKSK initializer runs first, but the sole constructor always replaces it with the
     * argument, even when that is null.
     */
    private KeyManageType pinManageType = KeyManageType.MKSK;

    private int keyIndex;

    private StopBitType stopBit;

    public PinSetupRequest(StopBitType stopBit, WorkingKey workingKey, KeyManageType pinManageType) {
        this.keyIndex = workingKey.getIndex();
        this.stopBit = stopBit;
        this.pinManageType = pinManageType;
    }
}
