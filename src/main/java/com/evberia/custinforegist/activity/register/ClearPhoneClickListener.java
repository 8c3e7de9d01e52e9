package com.evberia.custinforegist.activity.register;

import android.content.DialogInterface;

/**
 * On confirm, empties the phone input and closes the dialog.
 */
final class ClearPhoneClickListener
  implements DialogInterface.OnClickListener
{
  private TelphoneHandler handler;

  ClearPhoneClickListener(TelphoneHandler paramTelphoneHandler)
  {
    this.handler = paramTelphoneHandler;
  }

  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    this.handler.activity.phoneEdit.setText("");
    paramDialogInterface.dismiss();
  }
}
