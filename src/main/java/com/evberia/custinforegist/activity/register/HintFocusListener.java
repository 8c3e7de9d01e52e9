/*
 * Focus listener for contactNameEdit: the hint is cleared while the field has focus and restored
 * from the stored text when focus leaves, so the hint never overlaps typed input.
 */
package com.evberia.custinforegist.activity.register;

import android.view.View;

final class HintFocusListener implements View.OnFocusChangeListener {
    private PictureActivity activity;
    private final String hint;

    HintFocusListener(PictureActivity pictureActivity, String hintText) {
        activity = pictureActivity;
        hint = hintText;
    }

    public final void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            activity.contactNameEdit.setHint("");
            return;
        }
        activity.contactNameEdit.setHint(hint);
    }
}
