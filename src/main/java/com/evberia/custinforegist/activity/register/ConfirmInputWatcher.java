/*
 * Live check of a text field on the confirm screen: each text change shows or hides the activity's
 * addressTipIcon and picks its image from CommonUtils.getNameCheckLevel, judged against the card
 * type code of the activity's identityCard.
 */
package com.evberia.custinforegist.activity.register;

import android.view.View;

import com.evberia.custinforegist.CommonUtils;
import com.evberia.custinforegist.R;
import com.evberia.custinforegist.activity.BaseTextWatcher;
import com.evberia.custinforegist.upload.StringUtils2;

final class ConfirmInputWatcher extends BaseTextWatcher {

    private ConfirmActivity activity;

    ConfirmInputWatcher(ConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start,
            int before, int count) {
        // Blank text, as StringUtils2.isBlank decides, hides the icon with INVISIBLE, so it keeps
        // its layout space.
        if (StringUtils2.isBlank(s.toString())) {
            activity.addressTipIcon.setVisibility(View.INVISIBLE);
        } else {
            activity.addressTipIcon.setVisibility(View.VISIBLE);
            // Any non-zero level shows the error image; only level 0 shows the correct image.
            if (CommonUtils.getNameCheckLevel(
                    activity.identityCard.getCardTypeCode(), s.toString()) != 0) {
                activity.addressTipIcon
                        .setImageResource(R.drawable.ic_error);
            } else {
                activity.addressTipIcon
                        .setImageResource(R.drawable.ic_correct);
            }
        }
    }
}
