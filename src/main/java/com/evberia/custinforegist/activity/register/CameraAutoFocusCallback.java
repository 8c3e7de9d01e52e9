/*
 * Receives the camera's autofocus result and writes a fixed console line, taking no other action.
 */
package com.evberia.custinforegist.activity.register;

import android.hardware.Camera;

final class CameraAutoFocusCallback
  implements Camera.AutoFocusCallback
{
  public final void onAutoFocus(boolean paramBoolean, Camera paramCamera)
  {
    System.out.println("对焦成功");
  }
}
