/*
 * Decodes transData into EmvTransInfo with SecondIssuanceOp's packager, passing the caller's
 * EmvTransInfo to unpack as its third argument.
 */
package com.newland.me.emv;

import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtypex.message.ResponseMessage;

/**
 * 发卡方二次及后续处理请求响应
 *
 */
public final class SecondIssuanceResult extends ResponseMessage {

    private byte[] transData;

    public final EmvTransInfo parseSecondIssuance(EmvTransInfo transInfo){
        return (EmvTransInfo) SecondIssuanceOp.packager.unpack(transData,EmvTransInfo.class, transInfo);
    }
}
