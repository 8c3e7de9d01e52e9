package com.evberia.custinforegist.activity.register;

import android.text.TextUtils;

import com.evberia.custinforegist.R;
import com.evberia.custinforegist.activity.BaseTextWatcher;
import com.evberia.custinforegist.activity.login.LoginHelper;

/**
 * Keeps the phone field free of a trailing punctuation character and updates the validity icon.
 */
final class PhoneTextWatcher extends BaseTextWatcher
{
  private TelphoneActivity activity;

  PhoneTextWatcher(TelphoneActivity paramTelphoneActivity)
  {
    this.activity = paramTelphoneActivity;
  }

  public final void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
    this.activity.phoneTipIcon.setVisibility(0);

    if (LoginHelper.endsWithPunctuation(paramCharSequence)) {
      // Drops the final character and puts the cursor at the end. The setText call fires this
      // watcher again with the shortened text.
      CharSequence localCharSequence = paramCharSequence.subSequence(0, paramCharSequence.length() - 1);
      this.activity.phoneEdit.setText(localCharSequence);
      this.activity.phoneEdit.setSelection(localCharSequence.length());
    } else {
      // The correct icon is shown only for a non-empty number that isUnicomNumber accepts.
      if ((!TextUtils.isEmpty(paramCharSequence)) && (TelphoneActivity.isUnicomNumber(paramCharSequence.toString())))
        this.activity.phoneTipIcon.setImageResource(R.drawable.ic_correct);
      else {
        this.activity.phoneTipIcon.setImageResource(R.drawable.ic_error);
      }
      super.onTextChanged(paramCharSequence, paramInt1, paramInt2, paramInt3);
    }
  }
}
