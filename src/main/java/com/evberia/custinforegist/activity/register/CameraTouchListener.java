/*
 * Touch handler for the camera preview that asks the activity to autofocus when a finger goes
 * down, logging every touch action to the console.
 */
package com.evberia.custinforegist.activity.register;

import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

final class CameraTouchListener
  implements View.OnTouchListener
{
  private CameraActivityNew activity;

  CameraTouchListener(CameraActivityNew paramCameraActivityNew)
  {
    this.activity = paramCameraActivityNew;
  }

  public final boolean onTouch(View paramView, MotionEvent paramMotionEvent){ System.out.println("点击事件" + paramMotionEvent.getAction());
    // Action 0 is MotionEvent.ACTION_DOWN, so moves and lifts are only logged.
    if (paramMotionEvent.getAction() == 0) {
      CameraActivityNew localCameraActivityNew = this.activity;
      new Point((int)paramMotionEvent.getX(), (int)paramMotionEvent.getY());
      localCameraActivityNew.autoFocus(new CameraAutoFocusCallback());
    }
    // Returning false marks the event as not consumed, so the view's own touch handling still
    // runs.
    return false;
  }
}
