/*
 * Request carrying one end-state byte, given either raw or derived from a boolean.
 */
package com.newland.me.device.emv;

import com.newland.mtypex.request.AbstractDeviceRequest;

public class EndStateRequest extends AbstractDeviceRequest {
    private byte endState;

    public EndStateRequest(byte bState) {
        this.endState = bState;
    }

    public EndStateRequest(boolean sSuccess) {
        // Success becomes 0 and failure becomes 1.
        this.endState = (byte) (sSuccess ? 0 : 1);
    }
}
