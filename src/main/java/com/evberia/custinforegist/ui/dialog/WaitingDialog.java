/*
 * Plain progress dialog whose whole window is drawn at half opacity, with an info line that
 * appears once text is set.
 */
package com.evberia.custinforegist.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evberia.custinforegist.R;

public final class WaitingDialog extends Dialog {

    private ProgressBar progressBar = null;

    private TextView infoText = null;

    public WaitingDialog(Context context) {
        super(context);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.progress_dialog);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);

        progressBar = (ProgressBar)findViewById(R.id.progressBar);
        infoText = (TextView)findViewById(R.id.text_info);
        // Max is 1 by default; setDeterminate raises it to 100 so progress runs from 0 to 100.
        progressBar.setMax(1);
    }

    public final void setDeterminate() {
        progressBar.setMax(100);
    }

    public final void setInfoText(CharSequence message) {
        // The info line becomes visible on the first call, and nothing here hides it again.
        infoText.setVisibility(View.VISIBLE);
        infoText.setText(message);
    }
}
