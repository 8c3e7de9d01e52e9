/*
 * Decodes the params bytes into EmvTransInfo with EmvTransInfoRequest's packager, passing the
 * caller's instance to unpack as its third argument.
 */
package com.newland.me.emv;

import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtypex.message.ResponseMessage;

/**
 * 获取交易初始信息响应
 *
 */
public final class EmvTransInfoResult extends ResponseMessage {

    private byte[] params;

    public final EmvTransInfo parseTransInfo(EmvTransInfo emvTransInfo){
        return (EmvTransInfo) EmvTransInfoRequest.packager.unpack(params, EmvTransInfo.class, emvTransInfo);
    }
}
