/*
 * Button listener that dismisses the dialog and then finishes the camera activity; it does for a
 * button press what the cancel listener does for cancelling.
 */
package com.evberia.custinforegist.activity.register;

import android.content.DialogInterface;

final class FinishOnDismissClickListener
  implements DialogInterface.OnClickListener
{
  private CameraActivityNew activity;

  FinishOnDismissClickListener(CameraActivityNew paramCameraActivityNew)
  {
    this.activity = paramCameraActivityNew;
  }

  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    paramDialogInterface.dismiss();
    this.activity.finish();
  }
}
