package com.newland.me.emv;

import com.newland.mtype.module.common.emv.EmvWorkingMode;
import com.newland.mtypex.command.RequestCommand;

/**
 * 设置emv结束状态请求
 *
 */
public class EmvStateRequest extends RequestCommand {
    private byte endState;

    private EmvWorkingMode emvAlgorithmType;

    /**
     * 结束emv流程
     * <p/>
     * 此函数不会因emv流程是否正常结束而自动设置endState,调用方应根据真实的状态使用<br>
     * {@link #EmvStateRequest(EmvWorkingMode, boolean)}
     *
     * @param endState emv结束状态 0x00,0x01
     */
    public EmvStateRequest(EmvWorkingMode emvAlgorithmType, byte endState) {
        // The byte is stored without a check, so values other than 0x00 and 0x01 are passed on.
        this.endState = endState;
        this.emvAlgorithmType = emvAlgorithmType;
    }

    /**
     * emvEnd
     *
     * @param isNormalEnd true end in normal way,false otherwise
     */
    public EmvStateRequest(EmvWorkingMode emvAlgorithmType, boolean isNormalEnd) {
        // A normal end maps to 0 and an abnormal end maps to 1.
        this.endState = isNormalEnd ? (byte) 0 : (byte) 1;
        this.emvAlgorithmType = emvAlgorithmType;
    }
}
