/*
 * Carries the caller's tag bytes unchanged; its static packager is used by EmvCardResult to decode
 * replies rather than by this class.
 */
package com.newland.me.device.emv;

import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.module.common.emv.EmvPackager;
import com.newland.mtypex.request.AbstractDeviceRequest;

public class EmvTransTagsRequest extends AbstractDeviceRequest {
    static EmvPackager emvpackager = ISOUtils.newEmvPackager();
    private byte[] transTags;

    public EmvTransTagsRequest(byte[] transTags) {
        this.transTags = transTags;
    }
}
