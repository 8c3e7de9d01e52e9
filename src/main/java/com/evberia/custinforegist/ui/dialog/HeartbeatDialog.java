/*
 * Edits the heartbeat interval that App stores as text. OK checks the field is non-blank, an
 * integer and at least 10, then saves the text and stops the running heartbeat; any failed check
 * shows a message and leaves the dialog open. Back and outside touches are ignored, so only the
 * buttons close it.
 */
package com.evberia.custinforegist.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.evberia.custinforegist.R;
import com.evberia.custinforegist.base.App;
import com.evberia.custinforegist.upload.StringUtils2;

public final class HeartbeatDialog extends Dialog implements View.OnClickListener {

    private EditText intervalInput;

    public HeartbeatDialog(Context context) {
        super(context, R.style.transparent_dialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_heartbeat_time);
        setCanceledOnTouchOutside(false);

        intervalInput = (EditText)findViewById(R.id.et_input);
        // Pre-fills the currently stored value.
        intervalInput.setText(App.getHeartbeatTime());

        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.btn_ok:
                String result = intervalInput.getText().toString();

                if (StringUtils2.isBlank(result)) {
                    App.showMessage(getContext(), "请输入心跳时间!");
                }
                else {
                    // Text that is not a valid int, such as "abc" or an overflowing value, is
                    // answered with the input prompt.
                    int interval;
                    try {
                        interval = Integer.parseInt(result);
                    } catch (NumberFormatException e) {
                        App.showMessage(getContext(), "请输入心跳时间!");
                        return;
                    }
                    // Values below 10 are rejected: "9" shows the message, "10" passes.
                    if(interval < 10){
                        App.showMessage(getContext(), "心跳时间必须大于10s!");
                        return;
                    }
                    // The original text is saved, not the parsed number, so input such as "010"
                    // passes the check and is stored with its leading zero.
                    App.setHeartbeatTime(result);
                    // The heartbeat is stopped after the new value is saved; this dialog does not
                    // start it again.
                    App.stopHeartbeat();
                    dismiss();
                }
                break;
            default:
                break;
        }
    }
    
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Swallows the back key so only the buttons close the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
