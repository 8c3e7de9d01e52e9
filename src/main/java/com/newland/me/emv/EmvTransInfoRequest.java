/*
 * Packs TransParams into transData once, in the constructor, and keeps the working mode beside it.
 * The packager is static and package-visible because EmvTransInfoResult decodes the replies with
 * it.
 */
package com.newland.me.emv;

import com.newland.me.module.emv.TransParams;
import com.newland.mtype.module.common.emv.EmvWorkingMode;
import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.command.RequestCommand;
import com.newland.mtypex.module.common.emv.EmvPackager;

/**
 * 设置交易初始信息
 *
 */
public class EmvTransInfoRequest extends RequestCommand {

    private byte[] transData;

    private EmvWorkingMode emvAlgorithmType;

    static EmvPackager packager = ISOUtils.newEmvPackager();

    public EmvTransInfoRequest(EmvWorkingMode emvAlgorithmType, TransParams transParams) {
        this.transData = packager.pack(transParams);
        this.emvAlgorithmType = emvAlgorithmType;
    }
}
