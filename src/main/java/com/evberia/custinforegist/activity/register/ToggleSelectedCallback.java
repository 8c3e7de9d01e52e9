/*
 * Handler callback that marks bptfImage selected when what is 1 and unselected for any other
 * value. Returning true reports every message as handled.
 */
package com.evberia.custinforegist.activity.register;

import android.os.Handler;
import android.os.Message;

final class ToggleSelectedCallback implements Handler.Callback {
    private PictureActivity activity;

    ToggleSelectedCallback(PictureActivity pictureActivity) {
        activity = pictureActivity;
    }

    public final boolean handleMessage(Message message) {
        activity.bptfImage.setSelected(message.what == 1);
        return true;
    }
}
