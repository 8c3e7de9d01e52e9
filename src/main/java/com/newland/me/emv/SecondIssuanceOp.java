/*
 * Packs a SecondIssuanceRequest into transData at construction and keeps the working mode beside
 * it. The static packager is shared with SecondIssuanceResult, which decodes with it.
 */
package com.newland.me.emv;

import com.newland.mtype.module.common.emv.EmvWorkingMode;
import com.newland.mtype.module.common.emv.SecondIssuanceRequest;
import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.command.RequestCommand;
import com.newland.mtypex.module.common.emv.EmvPackager;

/**
 * 发卡方二次及后续处理
 *
 */
public class SecondIssuanceOp extends RequestCommand {
    static EmvPackager packager = ISOUtils.newEmvPackager();

    private byte[] transData;

    private EmvWorkingMode emvAlgorithmType;

    public SecondIssuanceOp(EmvWorkingMode emvAlgorithmType, SecondIssuanceRequest request){
        this.transData = packager.pack(request);
        this.emvAlgorithmType = emvAlgorithmType;
    }
}
