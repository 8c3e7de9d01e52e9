/*
 * Request whose only payload is the EMV data mode passed to the constructor.
 */
package com.newland.me.device.emv;

import com.newland.mtype.module.common.emv.EmvDataType;
import com.newland.mtypex.request.AbstractDeviceRequest;

public class DataModeRequest extends AbstractDeviceRequest {
    private EmvDataType mode;

    public DataModeRequest(EmvDataType mode) {
        this.mode = mode;
    }
}
