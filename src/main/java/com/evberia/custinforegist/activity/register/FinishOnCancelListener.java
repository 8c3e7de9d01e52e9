/*
 * Cancel listener that dismisses the dialog and then finishes the camera activity, so backing out
 * of the dialog also closes the screen.
 */
package com.evberia.custinforegist.activity.register;

import android.content.DialogInterface;

final class FinishOnCancelListener
  implements DialogInterface.OnCancelListener
{
  private CameraActivityNew activity;

  FinishOnCancelListener(CameraActivityNew paramCameraActivityNew)
  {
    this.activity = paramCameraActivityNew;
  }

  public final void onCancel(DialogInterface paramDialogInterface)
  {
    paramDialogInterface.dismiss();
    this.activity.finish();
  }
}
