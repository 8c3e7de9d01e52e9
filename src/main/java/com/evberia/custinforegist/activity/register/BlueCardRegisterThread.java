/*
 * Worker thread that registers the activity's yiShuReader with the address from the given
 * ConnectFactory and, on success, starts a card read. If registration fails it sends empty message
 * 1000 to readResultHandler instead.
 */
package com.evberia.custinforegist.activity.register;

import com.evberia.custinforegist.api.model.ConnectFactory;
import com.evberia.custinforegist.upload.DeviceInfo2;

final class BlueCardRegisterThread extends Thread {
    private PictureActivity activity;
    private final ConnectFactory card;

    BlueCardRegisterThread(PictureActivity pictureActivity, ConnectFactory deviceInfo) {
        activity = pictureActivity;
        card = deviceInfo;
    }

    public final void run() {
        if (activity.yiShuReader.registerBlueCard(card.getAddress())) {
            if (DeviceInfo2.isNetworkAvailable()) {
                // readTimes counts only attempts made while the network is available; the read
                // itself starts either way.
                activity.readTimes++;
            }
            activity.yiShuReader.readCard();
            return;
        }
        activity.readResultHandler.sendEmptyMessage(1000);
    }
}
