/*
 * Shows the back camera's preview on a SurfaceView and keeps it focused. After a focus pass
 * finishes, another is scheduled 5 seconds later. openCamera opens and configures the camera and
 * registers for surface events. surfaceChanged then restarts the preview, and releaseCamera stops
 * it and frees the camera. A touch starts a focus pass, and its completion is reported to the
 * AutoFocusListener. takePicture hands capture to CameraConfig. The flags below are shared with
 * FocusCallback and FocusRunnable.
 */
package com.evberia.custinforegist.activity.register.camera;

import android.content.Context;
import android.graphics.Paint;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.cyrelio.sdk.utils.LogUtils;

public class AutoFocusCameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    Camera camera;
    private CameraConfig cameraConfig;
    private Camera.AutoFocusCallback autoFocusCallback;
    /**
     * Gates both the focus at preview start and the timed refocus.
     */
    boolean focusOnStart = true;
    AutoFocusListener focusListener;
    Runnable focusRunnable;
    /**
     * Set and cleared by surface callbacks; FocusRunnable will not focus without a surface.
     */
    boolean surfaceReady = false;
    /**
     * Set by a touch and cleared by FocusCallback, so only focus passes started by a touch notify
     * the listener.
     */
    protected boolean touched;
    private float touchX;
    private float touchY;
    /**
     * Starts true, so openCamera's first call waits for layout and surfaceChanged instead of
     * starting the preview itself.
     */
    boolean previewing = true;

    public AutoFocusCameraPreview(Context context) {
        super(context);
        new Paint();
        this.focusRunnable = new FocusRunnable(this);
        this.autoFocusCallback = new FocusCallback(this);
    }

    public AutoFocusCameraPreview(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        new Paint();
        this.focusRunnable = new FocusRunnable(this);
        this.autoFocusCallback = new FocusCallback(this);
        setKeepScreenOn(true);
    }

    public AutoFocusCameraPreview(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        new Paint();
        this.focusRunnable = new FocusRunnable(this);
        this.autoFocusCallback = new FocusCallback(this);
    }

    /**
     * Does nothing without a camera; exceptions from the focus call are printed and dropped.
     */
    final void autoFocus() {
        try {
            if (this.camera != null) {
                this.camera.autoFocus(this.autoFocusCallback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startPreview() {
        if (this.camera != null) {
            try {
                this.previewing = true;
                this.camera.setPreviewDisplay(getHolder());
                // Requires openCamera to have created cameraConfig first; failures here are only
                // logged.
                this.cameraConfig.applyParameters(this.camera);
                this.camera.startPreview();
                if (this.focusOnStart) {
                    autoFocus();
                }
            } catch (Exception e) {
                LogUtils.e(e.toString());
            }
        }
    }

    private void stopPreview() {
        if (this.camera != null) {
            try {
                // Removing the pending runnable ends the 5-second refocus loop before the camera
                // stops.
                removeCallbacks(this.focusRunnable);
                this.previewing = false;
                this.camera.cancelAutoFocus();
                this.camera.stopPreview();
            } catch (Exception e) {
                LogUtils.e(e.toString());
            }
        }
    }

    public final void openCamera() {
        if (this.camera == null) {
            try {
                // A failed open leaves camera null, so the setup below is skipped and a later call
                // can try again.
                this.camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
            } catch (Exception e) {
            }
            if (this.camera != null) {
                this.cameraConfig = new CameraConfig(getContext());
                this.cameraConfig.configure(this.camera);
                // Registering here ties later surface changes to stopPreview and startPreview.
                getHolder().addCallback(this);
                if (this.previewing) {
                    requestLayout();
                } else {
                    startPreview();
                }
            }
        }
    }

    public final void takePicture(PictureDataCallback pictureDataCallback) {
        try {
            // Before openCamera, cameraConfig is null; the exception this causes is printed and
            // dropped.
            this.cameraConfig.capturePicture(this.camera, pictureDataCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void setFocusListener(AutoFocusListener autoFocusListener) {
        this.focusListener = autoFocusListener;
    }

    public final void releaseCamera() {
        if (this.camera != null) {
            stopPreview();
            this.camera.release();
            // Cleared so openCamera can open the camera again.
            this.camera = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // The coordinates are stored, but focus is still requested for the whole frame.
        this.touched = true;
        this.touchX = motionEvent.getX();
        this.touchY = motionEvent.getY();
        autoFocus();
        return super.onTouchEvent(motionEvent);
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        // Any size or format change restarts the preview, which also applies the parameters again.
        if (surfaceHolder.getSurface() != null) {
            stopPreview();
            startPreview();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        this.surfaceReady = true;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        this.surfaceReady = false;
        stopPreview();
    }
}
