/*
 * Checks the iccidInput field of IccidActivity as the user types. A trailing character flagged by
 * LoginHelper.endsWithPunctuation is stripped from the field. Otherwise the iccidTipView icon
 * shows the correct image for exactly 19 characters and the error image for any other length.
 */
package com.evberia.custinforegist.activity.register;

import android.text.TextUtils;
import android.view.View;

import com.evberia.custinforegist.R;
import com.evberia.custinforegist.activity.login.LoginHelper;

final class IccidNumberWatcher extends com.evberia.custinforegist.activity.BaseTextWatcher {

    private IccidActivity activity;

    IccidNumberWatcher(IccidActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before,
            int count) {
        if (LoginHelper.endsWithPunctuation(s)) {
            // Drops only the last character and writes the shorter text back to iccidInput.
            CharSequence inputValues = s.subSequence(0, s.length() - 1);
            activity.iccidInput.setText(inputValues);
            // The cursor is put back at the end, because setText would otherwise move it to the
            // start.
            activity.iccidInput.setSelection(inputValues.length());
        } else {
            activity.iccidTipView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(s) && s.length() == 19) {
                activity.iccidTipView.setImageResource(R.drawable.ic_correct);
            } else {
                activity.iccidTipView.setImageResource(R.drawable.ic_error);
            }
            // The base watcher is called only for text that was not stripped.
            super.onTextChanged(s, start, before, count);
        }
    }
}
