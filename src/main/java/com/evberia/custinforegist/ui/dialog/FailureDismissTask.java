/*
 * Delayed dismissal for a LoadingDialog showing a failure, skipped when the owning activity is
 * already finishing.
 */
package com.evberia.custinforegist.ui.dialog;

final class FailureDismissTask implements Runnable {
    private LoadingDialog dialog;

    FailureDismissTask(LoadingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        if (null == dialog.getOwnerActivity() || !dialog.getOwnerActivity().isFinishing()) {
            dialog.dismiss();
        }
    }
}
