/*
 * Clears the contact-address hint while that field has focus and puts the given hint back when
 * focus leaves.
 */
package com.evberia.custinforegist.activity.register;

import android.view.View;

final class HintFocusListener2 implements View.OnFocusChangeListener {
    private PictureActivity activity;
    private final String hint;

    HintFocusListener2(PictureActivity activity, String hint) {
        this.activity = activity;
        this.hint = hint;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        // The view argument is ignored; only contactAddressEdit is changed.
        if (hasFocus) {
            this.activity.contactAddressEdit.setHint("");
        } else {
            this.activity.contactAddressEdit.setHint(this.hint);
        }
    }
}
