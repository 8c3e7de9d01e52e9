/*
 * Adapts a PinterestDialog negative-button click to a DialogInterface listener, falling back to
 * the dialog's dismissListener when none was given; the listener always receives 0 as the button
 * index.
 */
package com.evberia.custinforegist.ui.dialog;

import android.content.DialogInterface;
import android.view.View;

final class NegativeClickListener implements View.OnClickListener {

    private final DialogInterface.OnClickListener listener;

    private PinterestDialog dialog;

    NegativeClickListener(PinterestDialog dialog, DialogInterface.OnClickListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public final void onClick(View v) {
        if (listener != null) {
            listener.onClick(dialog, 0);
        } else {
            dialog.dismissListener.onClick(dialog, 0);
        }
    }
}
