/*
 * Checks the telInput field of IccidActivity as the user types. A trailing character flagged by
 * LoginHelper.endsWithPunctuation is stripped from the field. Otherwise the telTipView icon shows
 * the correct image for exactly four characters and the error image for any other length.
 */
package com.evberia.custinforegist.activity.register;

import android.text.TextUtils;
import android.view.View;

import com.evberia.custinforegist.R;
import com.evberia.custinforegist.activity.BaseTextWatcher;
import com.evberia.custinforegist.activity.login.LoginHelper;

final class IccidCodeWatcher extends BaseTextWatcher {

    private IccidActivity activity;

    IccidCodeWatcher(IccidActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before,
            int count) {
        if (LoginHelper.endsWithPunctuation(s)) {
            // Drops only the last character and writes the shorter text back to telInput.
            CharSequence inputValue = s.subSequence(0, s.length() - 1);
            activity.telInput.setText(inputValue);
            // The cursor is put back at the end, because setText would otherwise move it to the
            // start.
            activity.telInput.setSelection(inputValue.length());
        } else {
            activity.telTipView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(s) && s.length() == 4) {
                activity.telTipView.setImageResource(R.drawable.ic_correct);
            } else {
                activity.telTipView.setImageResource(R.drawable.ic_error);
            }
            // The base watcher is called only for text that was not stripped.
            super.onTextChanged(s, start, before, count);
        }
    }
}
