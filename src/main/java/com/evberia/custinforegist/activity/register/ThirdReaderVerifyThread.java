/*
 * Worker thread that connects the activity's sanYuanReader to the address from the given
 * ConnectFactory and, on success, calls authenticate. If connecting fails it sends empty message
 * 1000 to readResultHandler.
 */
package com.evberia.custinforegist.activity.register;

import com.evberia.custinforegist.api.model.ConnectFactory;
import com.evberia.custinforegist.upload.DeviceInfo2;

final class ThirdReaderVerifyThread extends Thread {
    private PictureActivity activity;
    private final ConnectFactory card;

    ThirdReaderVerifyThread(PictureActivity pictureActivity, ConnectFactory deviceInfo) {
        activity = pictureActivity;
        card = deviceInfo;
    }

    public final void run() {
        if (activity.sanYuanReader.connect(card.getAddress())) {
            // readTimes counts only attempts made while the network is available; authenticate
            // runs regardless.
            if (DeviceInfo2.isNetworkAvailable()) {
                activity.readTimes++;
            }
            activity.sanYuanReader.authenticate();
            return;
        }
        activity.readResultHandler.sendEmptyMessage(1000);
    }
}
