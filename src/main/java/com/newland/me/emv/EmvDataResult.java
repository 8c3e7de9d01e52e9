/*
 * Decodes an EMV data reply from transData with TransTagsRequest's packager, either into
 * EmvCardInfo or into EmvTransInfo. getTransInfo hands the caller's instance to unpack, while
 * getCardInfo passes null.
 */
package com.newland.me.emv;

import com.newland.mtype.module.common.emv.EmvCardInfo;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtypex.message.ResponseMessage;

/**
 * 获取数据响应
 *
 */
public final class EmvDataResult extends ResponseMessage {

    /**
     * 返回结果,结果按照@see com.newland.mtype.module.common.emv.EmvCardInfo 相关串进行封装
     */
    private byte[] transData;

    public final EmvCardInfo getCardInfo(){
        return (EmvCardInfo) TransTagsRequest.emvpackager.unpack(transData,EmvCardInfo.class,null);
    }

    public final EmvTransInfo getTransInfo(EmvTransInfo transInfo){
        return (EmvTransInfo) TransTagsRequest.emvpackager.unpack(transData,EmvTransInfo.class,transInfo);
    }


}
