package com.evberia.custinforegist.activity.register;

import android.text.TextUtils;

import com.evberia.custinforegist.CommonUtils;
import com.evberia.custinforegist.R;
import com.evberia.custinforegist.activity.BaseTextWatcher;

final class IdNumberTextWatcher extends BaseTextWatcher {
    private PictureActivity activity;

    IdNumberTextWatcher(PictureActivity pictureActivity) {
        activity = pictureActivity;
    }

    /**
     * The phone value is stored only when the digit check passes; the previously accepted value
     * stays on error.
     */
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        if (TextUtils.isEmpty(charSequence)) {
            activity.contactPhoneTipImage.setVisibility(4);
            return;
        }
        activity.contactPhoneTipImage.setVisibility(0);
        if (CommonUtils.isNonTrivialDigits(charSequence.toString())) {
            activity.contactPhoneTipImage.setImageResource(R.drawable.ic_correct);
            activity.identityCard.setAddressCode(charSequence.toString());
            return;
        }
        activity.contactPhoneTipImage.setImageResource(R.drawable.ic_error);
    }
}
