package com.evberia.custinforegist.activity.register;

import com.evberia.custinforegist.api.model.ConnectFactory;
import com.evberia.custinforegist.upload.DeviceInfo2;

final class ReaderVerifyThread extends Thread {
    private PictureActivity activity;
    private final ConnectFactory card;

    ReaderVerifyThread(PictureActivity pictureActivity, ConnectFactory factory) {
        activity = pictureActivity;
        card = factory;
    }

    public final void run() {
        if (activity.xinTongReader.registerCard(card.getAddress())) {
            if (DeviceInfo2.isNetworkAvailable()) {
                activity.readTimes++;
            }
            activity.xinTongReader.readCard();
            return;
        }
        activity.readResultHandler.sendEmptyMessage(1001);
    }
}
