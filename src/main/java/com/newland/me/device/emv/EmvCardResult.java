/*
 * Decodes the card reply with EmvTransTagsRequest's shared packager, either as EmvCardInfo or as
 * EmvTransInfo. Only unpackTransInfo forwards an earlier EmvTransInfo to unpack; getCardInfo
 * passes null.
 */
package com.newland.me.device.emv;

import com.newland.mtype.module.common.emv.EmvCardInfo;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtypex.response.AbstractDeviceResponse;

public final class EmvCardResult extends AbstractDeviceResponse {

    private byte[] transData;

    public final EmvCardInfo getCardInfo() {
        return (EmvCardInfo) EmvTransTagsRequest.emvpackager.unpack(transData, EmvCardInfo.class, null);
    }

    public final EmvTransInfo unpackTransInfo(EmvTransInfo previousInfo) {
        return (EmvTransInfo) EmvTransTagsRequest.emvpackager.unpack(transData, EmvTransInfo.class, previousInfo);
    }
}
