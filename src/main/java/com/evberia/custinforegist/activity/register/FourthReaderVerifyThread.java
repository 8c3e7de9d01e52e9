/*
 * Worker thread that connects the activity's kaerReader to the address from the given
 * ConnectFactory and, on success, starts a card read. If connecting fails it sends empty message
 * 1000 to readResultHandler.
 */
package com.evberia.custinforegist.activity.register;

import com.evberia.custinforegist.api.model.ConnectFactory;
import com.evberia.custinforegist.upload.DeviceInfo2;

final class FourthReaderVerifyThread extends Thread {
    private PictureActivity activity;
    private final ConnectFactory card;

    FourthReaderVerifyThread(PictureActivity pictureActivity, ConnectFactory deviceInfo) {
        activity = pictureActivity;
        card = deviceInfo;
    }

    public final void run() {
        if (activity.kaerReader.connect(card.getAddress())) {
            // readTimes is raised only when the network is available; the read still starts
            // without it.
            if (DeviceInfo2.isNetworkAvailable()) {
                activity.readTimes++;
            }
            activity.kaerReader.readCard();
            return;
        }
        activity.readResultHandler.sendEmptyMessage(1000);
    }
}
