package com.evberia.custinforegist.activity.register;

import com.evberia.custinforegist.api.model.DeviceInfo;
import com.evberia.custinforegist.common.util.NetworkUtils;

final class FourthReaderVerifyThread extends Thread {
    private PictureActivity activity;
    private final DeviceInfo card;

    FourthReaderVerifyThread(PictureActivity pictureActivity, DeviceInfo deviceInfo) {
        activity = pictureActivity;
        card = deviceInfo;
    }

    /**
     * Connects the fourth reader; on failure it posts 1000 so the user is told the read failed.
     */
    public final void run() {
        if (activity.kaerReader.connect(card.getAddress())) {
            if (NetworkUtils.isNetworkAvailable()) {
                activity.readTimes++;
            }
            activity.kaerReader.readCard();
            return;
        }
        activity.messageHandler.sendEmptyMessage(1000);
    }
}
