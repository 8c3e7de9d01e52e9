/*
 * Packs TransParams into transData once, in the constructor, using a static packager that
 * EmvTransInfoResult also uses to decode the matching reply.
 */
package com.newland.me.device.emv;

import com.newland.me.module.emv.TransParams;
import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.module.common.emv.EmvPackager;
import com.newland.mtypex.request.AbstractDeviceRequest;

public class EmvTransRequest extends AbstractDeviceRequest {
    static EmvPackager packager = ISOUtils.newEmvPackager();
    private byte[] transData;

    public EmvTransRequest(TransParams transParams) {
        transData = packager.pack(transParams);
    }
}
