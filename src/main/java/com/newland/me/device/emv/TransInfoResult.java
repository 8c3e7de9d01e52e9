/*
 * Decodes transData into EmvTransInfo with TagDataRequest's packager, passing null where the other
 * results pass an earlier info object.
 */
package com.newland.me.device.emv;

import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtypex.response.AbstractDeviceResponse;

public class TransInfoResult extends AbstractDeviceResponse {
    private byte[] transData;

    public EmvTransInfo getTransInfo() {
        return (EmvTransInfo) TagDataRequest.packager.unpack(transData, EmvTransInfo.class, null);
    }
}
