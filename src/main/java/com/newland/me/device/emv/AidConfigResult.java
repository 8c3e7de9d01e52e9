/*
 * Wraps the device's reply to an AidRequest and decodes its bytes with AidRequest's shared
 * packager, either as one AIDConfig or as a list; each call decodes the bytes again.
 */
package com.newland.me.device.emv;

import com.newland.mtype.module.common.emv.AIDConfig;
import com.newland.mtypex.response.AbstractDeviceResponse;

import java.util.List;

public final class AidConfigResult extends AbstractDeviceResponse {
    private byte[] transData;

    public final AIDConfig getAidConfig() {
        return (AIDConfig) AidRequest.packager.unpack(transData, AIDConfig.class, null);
    }

    public final List<AIDConfig> getAidConfigList() {
        return AidRequest.packager.unpackList(transData, AIDConfig.class, 1);
    }
}
