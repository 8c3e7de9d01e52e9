/*
 * Decodes the reply's params bytes into EmvTransInfo with EmvTransRequest's packager, forwarding
 * the caller's transInfo as unpack's third argument.
 */
package com.newland.me.device.emv;

import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtypex.response.AbstractDeviceResponse;

public final class EmvTransInfoResult extends AbstractDeviceResponse {
    private byte[] params;

    public final EmvTransInfo unpackTransInfo(EmvTransInfo transInfo) {
        return (EmvTransInfo) EmvTransRequest.packager.unpack(params, EmvTransInfo.class, transInfo);
    }
}
