/*
 * Tracks one current progress dialog in a static field, showing a spinner and message that can
 * switch to a failure icon which closes itself after 2500 ms. show and showFailure reuse the
 * tracked dialog when it was made for the same context, compared by hash code, and otherwise
 * dismiss it and build a new one. The layout is only inflated in onCreate on first show, so a
 * message or failure icon set earlier is parked in pendingMessage or pendingIconRes and applied
 * there.
 */
package com.evberia.custinforegist.ui.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evberia.custinforegist.R;

public final class LoadingDialog extends ProgressDialog {

    /**
     * Dialog managed by show and dismissCurrent; null when none is tracked, including right after
     * showFailure.
     */
    private static LoadingDialog currentDialog = null;

    private ProgressBar progressBar;
    private ImageView dismissImage;

    private TextView messageView = null;

    private CharSequence pendingMessage = null;

    /**
     * Icon to show in place of the spinner once onCreate runs; 0 means none.
     */
    private int pendingIconRes = 0;

    /**
     * The owner is recorded only for an Activity context, which lets the delayed dismiss tasks
     * check whether it is finishing.
     */
    private LoadingDialog(Context context) {
        super(context, R.style.MyLoadingDialogStyle);

        if (context instanceof Activity) {
            setOwnerActivity((Activity)context);
        }
    }

    public final static LoadingDialog show(Context context, CharSequence message) {
        return show(context, message, (DialogInterface.OnCancelListener) null);
    }

    public final static LoadingDialog show(Context context, CharSequence message, DialogInterface.OnCancelListener listener) {
        // Same context: reuse the dialog. If it still shows the failure icon with the spinner
        // hidden, the spinner returns and the icon is cleared, turning it back into a progress
        // dialog.
        if (null != currentDialog && null != currentDialog.getContext() && (currentDialog.getContext().hashCode() == context.hashCode())) {
            if (null != currentDialog.progressBar && currentDialog.progressBar.getVisibility() == View.GONE) {
                currentDialog.progressBar.setVisibility(View.VISIBLE);
                currentDialog.dismissImage.setVisibility(View.GONE);
                currentDialog.pendingIconRes = 0;
                currentDialog.dismissImage.setImageResource(currentDialog.pendingIconRes);
            }

            currentDialog.setMessage(message);
            // Back can cancel only when a listener is given; passing null makes the dialog
            // non-cancelable.
            currentDialog.setCancelable(listener != null);
            currentDialog.setOnCancelListener(listener);   
            
            if (!currentDialog.isShowing()) {
                currentDialog.show();
            }
        }
        else {
            // No dialog or a different context: the old one is closed before a new one is built
            // for this context.
            dismissCurrent();
            currentDialog = new LoadingDialog(context);
            currentDialog.setMessage(message);
            currentDialog.setIndeterminate(false);
            currentDialog.setCancelable(listener != null);
            currentDialog.setOnCancelListener(listener);
            currentDialog.show();
        }
        
        return currentDialog;
    }

    public final static void dismissCurrent() {
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss();
        }
        currentDialog = null;
    }

    public final static void showFailure(Context context, String message) {
        if (null != currentDialog && null != currentDialog.getContext() && (currentDialog.getContext().hashCode() == context.hashCode())) {

            if (currentDialog.isShowing()) {
                currentDialog.showFailureMessage(message);
            }
            else {
                currentDialog.show();
                currentDialog.showFailureMessage(message);
            }
        }
        else {
            // The new dialog has no layout yet, so the failure icon is parked in pendingIconRes
            // and onCreate swaps it in and schedules the dismissal.
            dismissCurrent();
            currentDialog = new LoadingDialog(context);
            currentDialog.setMessage(message);
            currentDialog.setIndeterminate(false);
            currentDialog.setCancelable(false);
            currentDialog.setOnCancelListener(null);
            
            currentDialog.pendingIconRes = R.drawable.fail;

            currentDialog.show();
        }
        
        // The failure dialog is no longer tracked, so the next show builds a fresh dialog and
        // dismissCurrent does not reach this one; it closes through its delayed task.
        currentDialog = null;
    }

    /**
     * When the layout exists, swaps the spinner for the failure icon and posts a dismissal 2500 ms
     * later on the progress bar; otherwise parks the icon for onCreate.
     */
    private void showFailureMessage(String message) {
        this.setMessage(message);
        if (null != progressBar) {
            progressBar.setVisibility(View.GONE);
            dismissImage.setVisibility(View.VISIBLE);
            dismissImage.setImageResource(R.drawable.fail);
            progressBar.postDelayed(new FailureDismissTask(this), 2500);
        }
        else {
            pendingIconRes = R.drawable.fail;
        }
    }

    @Override
    public final void dismiss() {
        // Clearing the listener and parked icon keeps a dismissed dialog that show later reuses
        // from carrying a stale cancel callback or failure icon.
        setOnCancelListener(null);
        pendingIconRes = 0;
        super.dismiss();
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.progress_dialog2);
        setCanceledOnTouchOutside(false);
        
        progressBar = (ProgressBar)findViewById(android.R.id.progress);
        dismissImage = (ImageView)findViewById(R.id.dismissimage);
        messageView = (TextView)this.findViewById(R.id.message);

        if (null != pendingMessage) {
            messageView.setText(pendingMessage);
        }

        if (pendingIconRes != 0) {
            progressBar.setVisibility(View.GONE);
            dismissImage.setVisibility(View.VISIBLE);
            dismissImage.setImageResource(pendingIconRes);
            progressBar.postDelayed(new OnCreateDismissTask(this), 2500);
        }
    }

    @Override
    public final void setMessage(CharSequence message) {
        // Does not call the superclass; text goes to this layout's message view, or is parked
        // until onCreate finds that view.
        if (messageView != null) {
            messageView.setText(message);
        }
        else {
            pendingMessage = message;
        }
    }
}
