/*
 * Request command naming the IC card slot and card type for an APDU exchange. It stores both as
 * given and checks neither.
 */
package com.newland.me.iccard;

import com.newland.mtype.module.common.iccard.ICCardSlot;
import com.newland.mtype.module.common.iccard.ICCardType;
import com.newland.mtypex.command.RequestCommand;

/**
 * 发送apdu指令
 *
 */
public class IccCardApduRequest extends RequestCommand {

    private ICCardSlot slot;

    private ICCardType iccardType;

    public IccCardApduRequest(ICCardSlot slot,ICCardType iccardType) {
        this.slot = slot;
        this.iccardType = iccardType;
    }
}
