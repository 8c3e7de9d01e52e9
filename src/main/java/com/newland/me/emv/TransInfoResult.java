/*
 * Decodes transData into EmvTransInfo using TagDataRequest's packager, passing null instead of an
 * existing instance.
 */
package com.newland.me.emv;

import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtypex.message.ResponseMessage;

public class TransInfoResult extends ResponseMessage {
    private byte[] transData;

    public EmvTransInfo getTransInfo() {
        return (EmvTransInfo) TagDataRequest.packager.unpack(transData, EmvTransInfo.class, null);
    }
}
