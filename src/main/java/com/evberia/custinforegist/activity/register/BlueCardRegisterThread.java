package com.evberia.custinforegist.activity.register;

import com.evberia.custinforegist.api.model.DeviceInfo;
import com.evberia.custinforegist.common.util.NetworkUtils;

final class BlueCardRegisterThread extends Thread {
    private PictureActivity activity;
    private final DeviceInfo card;

    BlueCardRegisterThread(PictureActivity pictureActivity, DeviceInfo deviceInfo) {
        activity = pictureActivity;
        card = deviceInfo;
    }

    /**
     * Registers the blue card reader at the device address; on failure it posts 1000 so the user
     * sees the connection-failure message.
     */
    public final void run() {
        if (activity.yiShuReader.registerBlueCard(card.getAddress())) {
            if (NetworkUtils.isNetworkAvailable()) {
                activity.readTimes++;
            }
            activity.yiShuReader.readCard();
            return;
        }
        activity.messageHandler.sendEmptyMessage(1000);
    }
}
