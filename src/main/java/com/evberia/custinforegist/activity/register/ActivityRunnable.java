/*
 * Runnable that calls startNfcRead on the PictureActivity it was built with each time it runs, and
 * holds no other state.
 */
package com.evberia.custinforegist.activity.register;

final class ActivityRunnable implements Runnable {
    private PictureActivity activity;

    ActivityRunnable(PictureActivity pictureActivity) {
        activity = pictureActivity;
    }

    public final void run() {
        activity.startNfcRead();
    }
}
