/*
 * Holds the device's reply to a CapkRequest and decodes it on each call with CapkRequest's
 * packager, either as a single CAPublicKey or as a list.
 */
package com.newland.me.device.emv;

import com.newland.mtype.module.common.emv.CAPublicKey;
import com.newland.mtypex.response.AbstractDeviceResponse;

import java.util.List;

public final class CapkResult extends AbstractDeviceResponse {
    private byte[] transData;

    public final CAPublicKey getCapk() {
        return (CAPublicKey) CapkRequest.packager.unpack(transData, CAPublicKey.class, null);
    }

    public final List<CAPublicKey> getCapkList() {
        return CapkRequest.packager.unpackList(transData, CAPublicKey.class, 2);
    }
}
