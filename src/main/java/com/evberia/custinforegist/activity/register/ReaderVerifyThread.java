package com.evberia.custinforegist.activity.register;

import com.evberia.custinforegist.api.model.DeviceInfo;
import com.evberia.custinforegist.common.util.NetworkUtils;

final class ReaderVerifyThread extends Thread {
    private PictureActivity activity;
    private final DeviceInfo card;

    ReaderVerifyThread(PictureActivity pictureActivity, DeviceInfo deviceInfo) {
        activity = pictureActivity;
        card = deviceInfo;
    }

    public final void run() {
        if (activity.xinTongReader.connect(card.getAddress())) {
            if (NetworkUtils.isNetworkAvailable()) {
                activity.readTimes++;
            }
            activity.xinTongReader.readCard();
            return;
        }
        activity.messageHandler.sendEmptyMessage(1001);
    }
}
