/*
 * Packs TagDataParams into tagData when constructed; its package-visible packager is the one
 * TransInfoResult uses to decode EmvTransInfo replies.
 */
package com.newland.me.device.emv;

import com.newland.me.module.emv.TagDataParams;
import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.module.common.emv.EmvPackager;
import com.newland.mtypex.request.AbstractDeviceRequest;

public class TagDataRequest extends AbstractDeviceRequest {
    static final EmvPackager packager = ISOUtils.newEmvPackager();
    private byte[] tagData;

    public TagDataRequest(TagDataParams tagDataParam) {
        tagData = packager.pack(tagDataParam);
    }
}
