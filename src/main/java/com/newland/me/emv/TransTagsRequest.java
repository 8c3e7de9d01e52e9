/*
 * Carries the requested EMV tags as the caller's own array, stored by reference without packing,
 * along with the working mode. EmvDataResult decodes with this class's static packager.
 */
package com.newland.me.emv;

import com.newland.mtype.module.common.emv.EmvWorkingMode;
import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.command.RequestCommand;
import com.newland.mtypex.module.common.emv.EmvPackager;

/**
 * emv取数据请求
 *
 */
public class TransTagsRequest extends RequestCommand {
    static EmvPackager emvpackager = ISOUtils.newEmvPackager();

    /**
     * EMV数据标签
     * 需要获取的tag列表，如果数据是TLV格式，就需要提供完整的TLV格式数据
     */
    private byte[] transTags;

    private EmvWorkingMode emvAlgorithmType;

    /**
     * @param transTags 需要获取的tag列表，如果数据非TLV格式，就使用标签，否则使用完整的TLV格式数据
     */
    public TransTagsRequest(EmvWorkingMode emvAlgorithmType, byte[] transTags){
        this.transTags = transTags;
        this.emvAlgorithmType = emvAlgorithmType;
    }
}
