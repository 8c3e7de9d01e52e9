/*
 * Packs a TerminalConfig into tagData when constructed and keeps the working mode beside it.
 * Unlike the other request classes in this package that own a packager, this one keeps its
 * packager private, so nothing else here decodes with it.
 */
package com.newland.me.emv;

import com.newland.mtype.module.common.emv.EmvWorkingMode;
import com.newland.mtype.module.common.emv.TerminalConfig;
import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.command.RequestCommand;
import com.newland.mtypex.module.common.emv.EmvPackager;

/**
 * 终端配置请求
 *
 */
public class TerminalConfigRequest extends RequestCommand {

    private byte[] tagData;

    private EmvWorkingMode emvAlgorithmType;

    private static final EmvPackager packager = ISOUtils.newEmvPackager();

    /**
     * 终端配置请求
     */
    public TerminalConfigRequest(EmvWorkingMode emvAlgorithmType, TerminalConfig terminalConfig) {
        this.tagData = packager.pack(terminalConfig);
        this.emvAlgorithmType = emvAlgorithmType;
    }
}
