/*
 * Request command that carries an EmvDataType and an EmvWorkingMode, both set once in the
 * constructor, with no packing or validation.
 */
package com.newland.me.emv;

import com.newland.mtype.module.common.emv.EmvDataType;
import com.newland.mtype.module.common.emv.EmvWorkingMode;
import com.newland.mtypex.command.RequestCommand;

/**
 * 特约商户数据请求
 *
 */
public class DataModeRequest extends RequestCommand {

    private EmvDataType mode;

    private EmvWorkingMode workingMode;

    public DataModeRequest(EmvDataType mode,EmvWorkingMode workingMode){
        this.mode = mode;
        this.workingMode = workingMode;
    }
}
