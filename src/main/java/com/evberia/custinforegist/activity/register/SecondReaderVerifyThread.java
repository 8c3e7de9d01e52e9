/*
 * Worker thread that connects the activity's senReader to the address from the given
 * ConnectFactory and, on success, starts reading. If connecting fails it sends empty message 1001
 * to readResultHandler.
 */
package com.evberia.custinforegist.activity.register;

import com.evberia.custinforegist.api.model.ConnectFactory;
import com.evberia.custinforegist.upload.DeviceInfo2;

final class SecondReaderVerifyThread extends Thread {
    private PictureActivity activity;
    private final ConnectFactory card;

    SecondReaderVerifyThread(PictureActivity pictureActivity, ConnectFactory deviceInfo) {
        activity = pictureActivity;
        card = deviceInfo;
    }

    public final void run() {
        if (activity.senReader.connect(card.getAddress())) {
            // readTimes is raised only when the network is available; reading starts either way.
            if (DeviceInfo2.isNetworkAvailable()) {
                activity.readTimes++;
            }
            activity.senReader.startReading();
            return;
        }
        activity.readResultHandler.sendEmptyMessage(1001);
    }
}
