/*
 * Serializable message that exposes its int sequence field through a plain getter.
 */
package com.newland.me.swiper;

import com.newland.mtypex.message.SerializableMessage;

/**
 * 刷卡更新序列号
 *
 */
public class SwiperResult extends SerializableMessage {
    //更新序列号标签
    private int sequence;

    private static final long SEQUENCE_SEED = 7980345612313196552L;

    public int getSequence() {
        return sequence;
    }
}
