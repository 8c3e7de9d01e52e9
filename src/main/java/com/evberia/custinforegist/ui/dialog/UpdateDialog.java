/*
 * Prompt with a title, body text and cancel and confirm buttons whose labels and actions callers
 * set. Either button dismisses the dialog first and then runs its optional listener. Back and
 * outside touches are ignored, so the buttons are the only way out; after hideCancelButton only
 * confirm remains.
 */
package com.evberia.custinforegist.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.evberia.custinforegist.R;

public final class UpdateDialog extends Dialog implements View.OnClickListener {

    private TextView titleView, contentView;

    private Button cancelButton, confirmButton;

    private View.OnClickListener cancelListener, confirmListener;

    public UpdateDialog(Context context) {
        super(context, R.style.transparent_dialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_update);
        setCanceledOnTouchOutside(false);

        titleView = (TextView)findViewById(R.id.tv_title);
        contentView = (TextView)findViewById(R.id.tv_content);

        cancelButton = (Button)findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);
        confirmButton = (Button)findViewById(R.id.btn_ok);
        confirmButton.setOnClickListener(this);
    }

    public final void hideCancelButton() {
       cancelButton.setVisibility(View.GONE);
    }
    
    public final void setTitleText(String title) {
        titleView.setText(title);
    }
    
    /**
     * The listener runs only on click, and onClick dismisses first whether or not one is set.
     */
    public final void setCancelButton(String text, View.OnClickListener listener) {
        cancelButton.setText(text);
        cancelListener = listener;
    }
    
    public final void setContentText(String content) {
        contentView.setText(content);
    }
    
    public final void setConfirmButton(String text, View.OnClickListener listener) {
        confirmButton.setText(text);
        confirmListener = listener;
    }
    
    @Override
    public final void onClick(View v) {
        // Dismissing before the callback means the dialog is already closing when the listener
        // runs, and a null listener still closes it.
        this.dismiss();
        if (v == cancelButton) {
            if(null != cancelListener) {
                cancelListener.onClick(v);
            }
        }
        else if (v == confirmButton) {
            if(null != confirmListener) {
                confirmListener.onClick(v);
            }
        }
    }
    
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
