/*
 * Turns a slot status reply into a map from slot to state. Each byte of responseArr stands for one
 * slot: its position picks the slot and its value picks the state.
 */
package com.newland.me.iccard;

import com.newland.mtype.module.common.iccard.ICCardSlot;
import com.newland.mtype.module.common.iccard.ICCardSlotState;
import com.newland.mtypex.message.ResponseMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * ic卡槽状态查询结果
 *
 */
public class SlotStatusResult extends ResponseMessage {
    private byte[] responseArr;

    /**
     * Positions 0 to 2 are IC1 to IC3, and positions 3 to 5 are SAM1 to SAM3. Any other position
     * yields null, so all bytes past the sixth share the null key, and the last of them wins.
     */
    private ICCardSlot toSlot(int idx) {
        ICCardSlot slot = null;
        switch (idx) {
            case 0:
                slot = ICCardSlot.IC1;
                break;
            case 1:
                slot = ICCardSlot.IC2;
                break;
            case 2:
                slot = ICCardSlot.IC3;
                break;
            case 3:
                slot = ICCardSlot.SAM1;
                break;
            case 4:
                slot = ICCardSlot.SAM2;
                break;
            case 5:
                slot = ICCardSlot.SAM3;
                break;
            default:
                break;

        }

        return slot;
    }

    /**
     * Only 0x00, 0x01 and 0x02 are recognised; any other byte maps to a null state.
     */
    private ICCardSlotState toSlotState(byte idx) {
        ICCardSlotState state = null;
        switch (idx) {
            case 0x00:
                state = ICCardSlotState.NO_CARD;
                break;
            case 0x01:
                state = ICCardSlotState.CARD_INSERTED;
                break;
            case 0x02:
                state = ICCardSlotState.CARD_POWERED;
                break;
            default:
                break;
        }
        return state;
    }


    /**
     * Example: the bytes {0x01, 0x00} give IC1 → CARD_INSERTED and IC2 → NO_CARD. An empty array
     * gives an empty map.
     */
    public Map getSlotStates(){
        Map map = new HashMap();
        for(int i =0;i < responseArr.length;i++){
            map.put(toSlot(i), toSlotState(responseArr[i]));
        }
        return map;
    }
}
