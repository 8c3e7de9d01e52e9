/*
 * Decodes an open-card-reader reply. modelMask selects the card kind, cardResultType picks the RF
 * card type and can fail the check result, and snr is passed through unchanged. getModuleTypes and
 * toOpenCardReaderResult test modelMask bits in the same order, so they agree on which single kind
 * is reported.
 */
package com.newland.me.swiper;

import com.newland.mtype.ModuleType;
import com.newland.mtype.module.common.cardreader.CommonCardType;
import com.newland.mtype.module.common.cardreader.OpenCardReaderResult;
import com.newland.mtype.module.common.rfcard.RFCardType;
import com.newland.mtypex.message.ResponseMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开刷卡器获取卡类型
 *
 */
public final class OpenCardReaderParams extends ResponseMessage {

    private static final long serialVersionUID = 7980345612313197152L;

    private byte modelMask;

    private byte[] snr;

    /**
     * Boxed, so it may be null; every use below checks for null first.
     */
    private Byte cardResultType;

    /**
     * 根据初始化时的参数获取需要检查的卡类型
     */
    public final ModuleType[] getModuleTypes() {
        List<ModuleType> list = new ArrayList<ModuleType>();
        // The else-if chain reports only the first matching bit. A mask of 0x06 yields
        // COMMON_ICCARDREADER alone, and a mask with none of the three bits yields an empty array.
        if ((this.modelMask & 0x01) != 0) {
            list.add(ModuleType.COMMON_SWIPER);
        } else if ((this.modelMask & 0x02) != 0) {
            list.add(ModuleType.COMMON_ICCARDREADER);
        } else if ((this.modelMask & 0x04) != 0) {
            list.add(ModuleType.COMMON_RFCARDREADER);
        }
        return list.toArray(new ModuleType[list.size()]);
    }

    /**
     * 获取rf序列号和检查结果
     */
    public final OpenCardReaderResult toOpenCardReaderResult() {

        // Stays null if anything below throws, because the catch is empty, so callers can receive
        // null.
        OpenCardReaderResult openCardReaderResult = null;
        try {
            List<CommonCardType> commonCardTypes = new ArrayList<CommonCardType>();
            if ((modelMask & 0x01) != 0) {
                commonCardTypes.add(CommonCardType.MSCARD);
            } else if ((modelMask & 0x02) != 0) {
                commonCardTypes.add(CommonCardType.ICCARD);
            } else if ((modelMask & 0x04) != 0) {
                commonCardTypes.add(CommonCardType.RFCARD);
            }
            // 0x11 出现在模块掩码或卡结果类型中时为 false
            boolean resultCheckResult = true;
            // Masking with 0xFF compares the unsigned byte value. Because 0x11 also has bit 0x01
            // set, such a mask still reports MSCARD above.
            if ((0x11 == (modelMask & 0xFF)) || (
                    cardResultType != null && (0x11 == (cardResultType & 0xFF)))) {
                resultCheckResult = false;
            }

            RFCardType rfCardType = null;
            if (cardResultType != null) {
                // Compares the unboxed byte: 0x44, 0x24 and 0x14 map to the M1, B and A card
                // types, and any other value leaves rfCardType null.
                if (0x44 == cardResultType) {
                    rfCardType = RFCardType.M1CARD;
                } else if (0x24 == cardResultType) {
                    rfCardType = RFCardType.BCARD;
                } else if (0x14 == cardResultType) {
                    rfCardType = RFCardType.ACARD;
                }
            }
            CommonCardType[] tempTypes = new CommonCardType[commonCardTypes.size()];
            openCardReaderResult = new OpenCardReaderResult(commonCardTypes.toArray(tempTypes), rfCardType,
                    resultCheckResult, snr);
        } catch (Exception e) {
        }

        return openCardReaderResult;
    }
}
