/*
 * Watches the phone number field. It makes the tip icon visible and shows a correct or error image
 * depending on TelphoneActivity.isUnicomNumber. If the text ends with punctuation, as judged by
 * LoginHelper.endsWithPunctuation, the last character is dropped instead and the cursor moved to
 * the end.
 */
package com.evberia.custinforegist.activity.register;

import android.text.TextUtils;

import com.evberia.custinforegist.R;
import com.evberia.custinforegist.activity.BaseTextWatcher;
import com.evberia.custinforegist.activity.login.LoginHelper;

final class PhoneTextWatcher extends BaseTextWatcher
{
  private TelphoneActivity activity;

  PhoneTextWatcher(TelphoneActivity activity)
  {
    this.activity = activity;
  }

  public final void onTextChanged(CharSequence s, int start, int before, int count)
  {
    this.activity.phoneTipIcon.setVisibility(0);

    if (LoginHelper.endsWithPunctuation(s)) {
      CharSequence localCharSequence = s.subSequence(0, s.length() - 1);
      // setText fires this watcher again with the shortened text, which then takes the validation
      // branch unless it also ends in punctuation.
      this.activity.phoneEdit.setText(localCharSequence);
      this.activity.phoneEdit.setSelection(localCharSequence.length());
    } else {
      if ((!TextUtils.isEmpty(s)) && (TelphoneActivity.isUnicomNumber(s.toString())))
        this.activity.phoneTipIcon.setImageResource(R.drawable.ic_correct);
      else {
        this.activity.phoneTipIcon.setImageResource(R.drawable.ic_error);
      }
      super.onTextChanged(s, start, before, count);
    }
  }
}
