/*
 * Focus listener for contactPhoneEdit: the hint is cleared while the field has focus and restored
 * from the stored text when focus leaves, so the hint never sits over typed input.
 */
package com.evberia.custinforegist.activity.register;

import android.view.View;

final class AltHintFocusListener implements View.OnFocusChangeListener {
    private PictureActivity activity;
    private final String hint;

    AltHintFocusListener(PictureActivity pictureActivity, String hintText) {
        activity = pictureActivity;
        hint = hintText;
    }

    public final void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            activity.contactPhoneEdit.setHint("");
            return;
        }
        activity.contactPhoneEdit.setHint(hint);
    }
}
