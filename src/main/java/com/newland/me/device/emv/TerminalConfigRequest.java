/*
 * Packs a TerminalConfig into tagData once, at construction, using a private static packager that
 * no other class can reach.
 */
package com.newland.me.device.emv;

import com.newland.mtype.module.common.emv.TerminalConfig;
import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.module.common.emv.EmvPackager;
import com.newland.mtypex.request.AbstractDeviceRequest;

/**
 * 新增终端参数包
 *
 */
public class TerminalConfigRequest extends AbstractDeviceRequest {
    private static final EmvPackager packager = ISOUtils.newEmvPackager();

    private byte[] tagData;

    public TerminalConfigRequest(TerminalConfig terminalConfig) {
        tagData = packager.pack(terminalConfig);
    }
}
