package com.evberia.custinforegist.activity.register;

import com.evberia.custinforegist.api.model.DeviceInfo;
import com.evberia.custinforegist.common.util.NetworkUtils;

final class SecondReaderVerifyThread extends Thread {
    private PictureActivity activity;
    private final DeviceInfo card;

    SecondReaderVerifyThread(PictureActivity pictureActivity, DeviceInfo deviceInfo) {
        activity = pictureActivity;
        card = deviceInfo;
    }

    /**
     * Same flow as the other reader threads; a failed connect posts 1001, which shows no message,
     * only dismisses the dialog.
     */
    public final void run() {
        if (activity.senReader.connect(card.getAddress())) {
            if (NetworkUtils.isNetworkAvailable()) {
                activity.readTimes++;
            }
            activity.senReader.readCard();
            return;
        }
        activity.messageHandler.sendEmptyMessage(1001);
    }
}
