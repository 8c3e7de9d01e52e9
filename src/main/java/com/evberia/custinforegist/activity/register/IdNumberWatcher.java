/*
 * Checks contact-address text as it is typed, shows a correct or error icon beside it, and stores
 * valid text on the activity's card as its serial number.
 */
package com.evberia.custinforegist.activity.register;

import android.text.TextUtils;
import android.view.View;

import com.evberia.custinforegist.CommonUtils;
import com.evberia.custinforegist.R;
import com.evberia.custinforegist.activity.BaseTextWatcher;

final class IdNumberWatcher extends BaseTextWatcher {
    private PictureActivity activity;

    IdNumberWatcher(PictureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Empty text hides the icon instead of marking it as an error.
        if (TextUtils.isEmpty(charSequence)) {
            this.activity.contactAddressTipImage.setVisibility(View.INVISIBLE);
            return;
        }
        this.activity.contactAddressTipImage.setVisibility(View.VISIBLE);
        if (!CommonUtils.isValidLongChineseText(charSequence.toString())) {
            this.activity.contactAddressTipImage.setImageResource(R.drawable.ic_error);
        } else {
            this.activity.contactAddressTipImage.setImageResource(R.drawable.ic_correct);
            // Only text that passes the check is stored, so invalid input leaves any earlier
            // serial number in place.
            this.activity.identityCard.setSerialNumber(charSequence.toString());
        }
    }
}
