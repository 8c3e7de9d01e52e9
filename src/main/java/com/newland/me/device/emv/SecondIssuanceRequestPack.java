/*
 * Packs a SecondIssuanceRequest into transData at construction, using a static packager that
 * SecondIssuanceResult reuses to decode the reply.
 */
package com.newland.me.device.emv;

import com.newland.mtype.module.common.emv.SecondIssuanceRequest;
import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.module.common.emv.EmvPackager;
import com.newland.mtypex.request.AbstractDeviceRequest;

public class SecondIssuanceRequestPack extends AbstractDeviceRequest {

    static EmvPackager packager = ISOUtils.newEmvPackager();
    private byte[] transData;

    public SecondIssuanceRequestPack(SecondIssuanceRequest sir) {
        transData = packager.pack(sir);
    }
}
