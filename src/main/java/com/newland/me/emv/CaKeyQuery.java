/*
 * Decodes a CA public key reply from transData with CaKeyOperation's packager, either as one
 * CAPublicKey or as a list of them.
 */
package com.newland.me.emv;

import com.newland.mtype.module.common.emv.CAPublicKey;
import com.newland.mtypex.message.ResponseMessage;

import java.util.List;

/**
 * 查询CA公钥参数
 *
 */
public final class CaKeyQuery extends ResponseMessage {

    private byte[] transData;

    public final CAPublicKey getCaPublicKey(){
        return (CAPublicKey) CaKeyOperation.packager.unpack(transData,CAPublicKey.class,null);
    }

    public final List getCaPublicKeys(){
        return CaKeyOperation.packager.unpackList(transData, CAPublicKey.class, 2);
    }
}
