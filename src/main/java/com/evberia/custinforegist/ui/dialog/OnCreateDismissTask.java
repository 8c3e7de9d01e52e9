/*
 * Delayed dismissal posted from LoadingDialog.onCreate for a failure set before first display,
 * skipped when the owner activity is finishing.
 */
package com.evberia.custinforegist.ui.dialog;

final class OnCreateDismissTask implements Runnable {
    private LoadingDialog dialog;

    OnCreateDismissTask(LoadingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        if (null == dialog.getOwnerActivity() || !dialog.getOwnerActivity().isFinishing()) {
            dialog.dismiss();
        }
    }
}
