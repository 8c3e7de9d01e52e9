/*
 * Close request for an IC card that names the slot and card type. Both are stored as given, with
 * no checks.
 */
package com.newland.me.iccard;

import com.newland.mtype.module.common.iccard.ICCardSlot;
import com.newland.mtype.module.common.iccard.ICCardType;
import com.newland.mtypex.command.RequestCommand;

/**
 * 关闭ic卡请求
 *
 */
public class IccCardCloseRequest extends RequestCommand {

    private ICCardSlot slot;

    private ICCardType iCCardType;

    public IccCardCloseRequest(ICCardSlot slot, ICCardType iCCardType) {
        this.slot = slot;
        this.iCCardType = iCCardType;
    }
}
