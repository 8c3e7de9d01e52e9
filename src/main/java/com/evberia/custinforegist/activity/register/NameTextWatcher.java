/*
 * Text watcher that drives nameTipImage. Empty text hides the image (4 is INVISIBLE). Otherwise
 * the image is shown (0 is VISIBLE) with a correct or error mark, chosen by isValidName for the
 * card's type code. Only valid text is written to identityCard as its name.
 */
package com.evberia.custinforegist.activity.register;

import android.text.TextUtils;
import android.util.Log;

import com.evberia.custinforegist.CommonUtils;
import com.evberia.custinforegist.R;
import com.evberia.custinforegist.activity.BaseTextWatcher;

final class NameTextWatcher extends BaseTextWatcher {
    private PictureActivity activity;

    NameTextWatcher(PictureActivity pictureActivity) {
        activity = pictureActivity;
    }

    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        if (TextUtils.isEmpty(charSequence)) {
            activity.nameTipImage.setVisibility(4);
            return;
        }
        activity.nameTipImage.setVisibility(0);
        // The card type code is logged under checkName because the validity check below depends on
        // it.
        Log.v("checkName", activity.identityCard.getCardTypeCode());
        if (CommonUtils.isValidName(activity.identityCard.getCardTypeCode(), charSequence.toString())) {
            activity.nameTipImage.setImageResource(R.drawable.ic_correct);
            activity.identityCard.setName(charSequence.toString());
            return;
        }
        // Invalid text keeps the last valid name on identityCard.
        activity.nameTipImage.setImageResource(R.drawable.ic_error);
    }
}
