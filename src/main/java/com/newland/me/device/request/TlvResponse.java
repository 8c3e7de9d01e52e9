/*
 * Decodes paramsContent into a TLVPackage afresh on each call.
 */
package com.newland.me.device.request;

import com.newland.mtype.tlv.TLVPackage;
import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.response.AbstractDeviceResponse;

public class TlvResponse extends AbstractDeviceResponse {
    private byte[] paramsContent;

    public TLVPackage getTlvPackage() {
        TLVPackage pieces = ISOUtils.newTlvPackage();
        // When paramsContent is null, the package from newTlvPackage is returned without unpacking
        // instead of throwing an exception.
        if (paramsContent != null) {
            pieces.unpack(paramsContent);
        }
        return pieces;
    }
}
