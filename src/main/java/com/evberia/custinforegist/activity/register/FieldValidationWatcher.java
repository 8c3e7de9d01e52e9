/*
 * Text watcher that drives contactNameTipImage. Empty text hides the image (4 is INVISIBLE).
 * Otherwise the image is shown (0 is VISIBLE) with a correct or error mark, chosen by isValidName
 * for the card's type code. Only valid text is written to identityCard, through setPhotoBack.
 */
package com.evberia.custinforegist.activity.register;

import android.text.TextUtils;

import com.evberia.custinforegist.CommonUtils;
import com.evberia.custinforegist.R;
import com.evberia.custinforegist.activity.BaseTextWatcher;

final class FieldValidationWatcher extends BaseTextWatcher {
    private PictureActivity activity;

    FieldValidationWatcher(PictureActivity pictureActivity) {
        activity = pictureActivity;
    }

    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        if (TextUtils.isEmpty(charSequence)) {
            activity.contactNameTipImage.setVisibility(4);
            return;
        }
        activity.contactNameTipImage.setVisibility(0);
        if (CommonUtils.isValidName(activity.identityCard.getCardTypeCode(), charSequence.toString())) {
            activity.contactNameTipImage.setImageResource(R.drawable.ic_correct);
            // Invalid text leaves the last valid value stored on identityCard unchanged.
            activity.identityCard.setPhotoBack(charSequence.toString());
            return;
        }
        activity.contactNameTipImage.setImageResource(R.drawable.ic_error);
    }
}
