/*
 * Dialog button handler that empties the phone number field of the activity reached through the
 * given TelphoneHandler, then closes the dialog.
 */
package com.evberia.custinforegist.activity.register;

import android.content.DialogInterface;

final class ClearPhoneClickListener
  implements DialogInterface.OnClickListener
{
  private TelphoneHandler handler;

  ClearPhoneClickListener(TelphoneHandler handler)
  {
    this.handler = handler;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    this.handler.activity.phoneEdit.setText("");
    dialog.dismiss();
  }
}
