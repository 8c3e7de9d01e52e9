package com.evberia.custinforegist.ui.view;

import android.os.Handler;
import android.os.Message;

/**
 * Applies the state a finished slide carries (1 on, 2 off), snaps the cursor to that end and tells
 * the listener when the state changed.
 */
final class SwitchHandler extends Handler {

    private final SwitchView view;

    SwitchHandler(SwitchView view) {
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        // Any what other than 1 means off.
        boolean on = msg.what == 1;
        // Only a message that arrives while a slide is animating counts as a change; otherwise the
        // view updates without telling the listener.
        boolean changed = view.animating;
        view.animating = false;
        view.setSwitchedOn(on);
        if (changed && view.listener != null) {
            view.listener.onSwitchChanged(on);
        }
    }
}
