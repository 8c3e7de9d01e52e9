/*
 * Holds the SDK card manager fetched in the constructor; removeCard and closeCard pass their calls
 * to it and return the reader's int result unchanged.
 */
package com.renletro.emv;

import android.os.Bundle;

import com.pos.sdk.accessory.PosAccessoryManager;
import com.pos.sdk.card.PosCardManager;
import com.pos.sdk.security.PosSecurityManager;

public final class CardReaderHelper {

    private PosCardManager cardManager;

    /**
     * 创建CardReaderHelper对象<br>
     * 用于操作读卡器相关的事务
     */
    public CardReaderHelper() {
        // The security and accessory managers are fetched here but not kept; only the card manager
        // is stored.
        PosSecurityManager.getDefault();
        cardManager = PosCardManager.getDefault();
        PosAccessoryManager.getDefault();
    }

    /**
     * 以移卡模式调用读卡器的移卡处理
     *
     * @return 读卡器返回的结果
     */
    public final int removeCard() {
        Bundle bundle = new Bundle();
        // The removal mode goes to the reader under this Bundle key.
        bundle.putInt("picccard-mode", 82);
        return cardManager.removeCard(bundle);
    }

    /**
     * 关闭读卡器相关资源
     *
     * @return 读卡器返回的结果
     */
    public final int closeCard() {
        return cardManager.close();
    }
}
