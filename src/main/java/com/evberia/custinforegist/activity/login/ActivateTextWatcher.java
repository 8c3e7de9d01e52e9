/*
 * Shows a validity icon beside the activation input. After the base watcher runs, the tip image is
 * made visible and shows an error icon for empty text and a correct icon otherwise.
 */
package com.evberia.custinforegist.activity.login;

import android.text.TextUtils;
import android.view.View;

import com.evberia.custinforegist.R;
import com.evberia.custinforegist.activity.BaseTextWatcher;

final class ActivateTextWatcher extends BaseTextWatcher {

    private ActivateActivity activity;

    ActivateTextWatcher(ActivateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before,
            int count) {
        super.onTextChanged(s, start, before, count);
        // Made visible on every change, so once the user has edited the field the icon stays
        // shown, even after the text is cleared.
        activity.tipImage.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(s)) {
            activity.tipImage.setImageResource(R.drawable.ic_error);
        } else {
            activity.tipImage.setImageResource(R.drawable.ic_correct);
        }
    }

}
