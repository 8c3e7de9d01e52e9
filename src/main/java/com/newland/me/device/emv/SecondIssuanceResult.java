/*
 * Decodes transData into EmvTransInfo with SecondIssuanceRequestPack's packager, passing the
 * caller's previousInfo through; decoding runs again on each call.
 */
package com.newland.me.device.emv;

import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtypex.response.AbstractDeviceResponse;

public final class SecondIssuanceResult extends AbstractDeviceResponse {
    private byte[] transData;

    public final EmvTransInfo unpackTransInfo(EmvTransInfo previousInfo) {
        return (EmvTransInfo) SecondIssuanceRequestPack.packager.unpack(transData, EmvTransInfo.class, previousInfo);
    }
}
