/*
 * Worker thread that registers the activity's xinTongReader with the address from the given
 * ConnectFactory and, on success, starts a card read. If registration fails it sends empty message
 * 1001 to readResultHandler.
 */
package com.evberia.custinforegist.activity.register;

import com.evberia.custinforegist.api.model.ConnectFactory;
import com.evberia.custinforegist.upload.DeviceInfo2;

final class ReaderVerifyThread extends Thread {
    private PictureActivity activity;
    private final ConnectFactory factory;

    ReaderVerifyThread(PictureActivity pictureActivity, ConnectFactory factory) {
        activity = pictureActivity;
        this.factory = factory;
    }

    public final void run() {
        if (activity.xinTongReader.registerCard(factory.getAddress())) {
            // readTimes counts only attempts made while the network is available; readCard is
            // called regardless.
            if (DeviceInfo2.isNetworkAvailable()) {
                activity.readTimes++;
            }
            activity.xinTongReader.readCard();
            return;
        }
        activity.readResultHandler.sendEmptyMessage(1001);
    }
}
