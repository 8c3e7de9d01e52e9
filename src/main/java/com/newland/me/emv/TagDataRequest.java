/*
 * Packs TagDataParams into tagData when constructed and keeps the working mode beside it. Its
 * static packager is package-visible because TransInfoResult uses the same instance to decode
 * EmvTransInfo from transData.
 */
package com.newland.me.emv;

import com.newland.me.module.emv.TagDataParams;
import com.newland.mtype.module.common.emv.EmvWorkingMode;
import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.command.RequestCommand;
import com.newland.mtypex.module.common.emv.EmvPackager;

/**
 * 取交易数据
 *
 */
public class TagDataRequest extends RequestCommand {
    private byte[] tagData;

    private EmvWorkingMode emvAlgorithmType;

    static final EmvPackager packager = ISOUtils.newEmvPackager();

    /**
     * 获取交易数据
     * EMV标签信息,这个tag或者tagList中的标签将会从终端取值并更新到EMV内核中
     * 如果tagData是TLV格式，将会被直接更新到内核
     */
    public TagDataRequest(EmvWorkingMode emvAlgorithmType, TagDataParams tagDataParams) {
        this.tagData = packager.pack(tagDataParams);
        this.emvAlgorithmType = emvAlgorithmType;
    }
}
