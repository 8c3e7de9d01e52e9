/*
 * Decodes an AID reply from transData with AidOperation's shared packager, either as one AIDConfig
 * or as a list of AIDConfig records.
 */
package com.newland.me.emv;

import com.newland.mtype.module.common.emv.AIDConfig;
import com.newland.mtypex.message.ResponseMessage;

import java.util.List;

/**
 * 获取aid参数信息
 *
 */
public final class AidConfigQuery extends ResponseMessage {

    private byte[] transData;

    public final AIDConfig getAidConfig(){
        return (AIDConfig) AidOperation.packager.unpack(transData,AIDConfig.class,null);
    }

    public final List getAidConfigs(){
        return AidOperation.packager.unpackList(transData, AIDConfig.class, 0x0001);
    }
}
