/*
 * Builds a swipe command for the card reader. The constructors turn the requested module types
 * into a bit mask, choose which magnetic tracks to read, encode the screen text and check the
 * timeout. The second constructor reuses the first with track reading off, then ORs in one bit per
 * requested track. createMessage supplies a ProtocolMessage for the incoming reply.
 */
package com.newland.me.swiper;

import com.newland.me.protocol.ProtocolMessage;
import com.newland.mtype.ModuleType;
import com.newland.mtype.log.DeviceLogger;
import com.newland.mtype.log.DeviceLoggerFactory;
import com.newland.mtype.module.common.swiper.SwiperReadModel;
import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.command.ReceivingCommand;
import com.newland.mtypex.message.IncomingMessage;

/**
 * 刷卡模块
 *
 */
public class SwiperModule extends ReceivingCommand {

    private DeviceLogger logger = DeviceLoggerFactory.getLogger(SwiperModule.class);

    private static final int MASK_SWIPER = 0x01;
    private static final int MASK_ICCARD = 0x02;
    private static final int MASK_RFCARD = 0x04;
    /**
     * 0x81 includes the 0x01 swiper bit, so isIm81 alone also enables the swiper. The three CHECK_
     * bits together make 0x70.
     */
    private static final int MASK_SWIPER_IM81 = 0x81;
    private static final int CHECK_FIRST_TRACK = 0x10;
    private static final int CHECK_SECOND_TRACK = 0x20;
    private static final int CHECK_THIRD_TRACK = 0x40;
    private byte modelMask;
    private byte[] screenShow;

    private byte secondTrackEffective;

    private byte[] effectivetimes;

    private byte[] intervaltimes;

    //刷卡器超时时间
    private int timeout;

    public SwiperModule(String screenShow, ModuleType[] moduleTypes, boolean isIm81, boolean secondTrack, int timeout) {
        modelMask = 0x00;
        this.screenShow = new byte[0];
        // The default 0x70 sets all three track bits. Passing secondTrack as false later clears it
        // to 0x00.
        this.secondTrackEffective = 0x70;
        // These values are fixed: 2 is packed into one byte and 300 into two bytes. Neither comes
        // from a constructor parameter.
        this.effectivetimes = ISOUtils.intToBytes(2, 1, true);
        this.intervaltimes = ISOUtils.intToBytes(300, 2, true);

        // Any module type other than the three card readers aborts construction. An empty array
        // leaves the mask at 0x00 unless isIm81 is set.
        for (ModuleType moduleType : moduleTypes) {
            if (moduleType == ModuleType.COMMON_SWIPER) {
                modelMask |= MASK_SWIPER;
            } else if (moduleType == ModuleType.COMMON_ICCARDREADER) {
                modelMask |= MASK_ICCARD;
            } else if (moduleType == ModuleType.COMMON_RFCARDREADER) {
                modelMask |= MASK_RFCARD;
            } else {
                throw new IllegalArgumentException("not supported operation!");
            }
        }

        //im81刷卡器检查磁条卡
        if (isIm81) {
            modelMask |= MASK_SWIPER_IM81;
        }

        // 设置超时时间
        if (timeout > 0xFF) {
            // Only the upper bound is checked: for example, 255 is kept and 256 throws.
            throw new IllegalArgumentException("not supported timeout!" + timeout);
        } else {
            this.timeout = timeout;
        }

        // 设置屏幕显示字符
        if (screenShow != null) {
            try {
                // Encoded as GBK. If encoding fails, the error is logged and the empty array set
                // earlier stays, as it also does when the text is null.
                this.screenShow = screenShow.getBytes("GBK");
            } catch (Exception e) {
                logger.error("failed to getBytes!", e);
            }
        }

        // 设置是否读取二磁道, 默认开启二磁道
        if (!secondTrack) {
            this.secondTrackEffective = 0x00;
        }
    }

    /**
     * This constructor starts from secondTrack=false, so the track byte is 0x00 and only the track
     * bits of the given read models are ORed in.
     */
    public SwiperModule(String screenShow, ModuleType[] moduleTypes, boolean isIm81, SwiperReadModel[] swiperReadModels, int timeout) {
        this(screenShow, moduleTypes, isIm81, false, timeout);

        // Example: READ_FIRST_TRACK plus READ_THIRD_TRACK gives 0x10 | 0x40 = 0x50. Any other
        // model throws, after the first constructor has already run.
        for (SwiperReadModel swiperReadModel : swiperReadModels) {
            if (swiperReadModel == SwiperReadModel.READ_FIRST_TRACK) {
                this.secondTrackEffective |= CHECK_FIRST_TRACK;
            } else if (swiperReadModel == SwiperReadModel.READ_SECOND_TRACK) {
                this.secondTrackEffective |= CHECK_SECOND_TRACK;
            } else if (swiperReadModel == SwiperReadModel.READ_THIRD_TRACK) {
                this.secondTrackEffective |= CHECK_THIRD_TRACK;
            } else {
                throw new IllegalArgumentException("not supported operation!");
            }
        }
    }

    /**
     * 获取接收数据的一个实例
     *
     * @return 接收数据的实例
     */
    @Override
    public IncomingMessage createMessage() {
        // Returns a new ProtocolMessage on each call.
        return new ProtocolMessage();
    }
}
