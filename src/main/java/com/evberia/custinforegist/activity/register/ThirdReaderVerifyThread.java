package com.evberia.custinforegist.activity.register;

import com.evberia.custinforegist.api.model.DeviceInfo;
import com.evberia.custinforegist.common.util.NetworkUtils;

final class ThirdReaderVerifyThread extends Thread {
    private PictureActivity activity;
    private final DeviceInfo card;

    ThirdReaderVerifyThread(PictureActivity pictureActivity, DeviceInfo deviceInfo) {
        activity = pictureActivity;
        card = deviceInfo;
    }

    /**
     * Connects this reader; readTimes rises only when the network is available, and a failed
     * connect posts 1000 for the error message.
     */
    public final void run() {
        if (activity.sanYuanReader.connect(card.getAddress())) {
            if (NetworkUtils.isNetworkAvailable()) {
                activity.readTimes++;
            }
            activity.sanYuanReader.readCard();
            return;
        }
        activity.messageHandler.sendEmptyMessage(1000);
    }
}
