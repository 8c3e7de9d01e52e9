package com.evberia.custinforegist;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's cameras for runs and tests (robolectric.properties): Robolectric's ShadowCamera, shown a
 * scene (AppDriver.camera). A back camera (0) and a front camera (1) are mounted at 90 and 270 degrees.
 * Autofocus answers on the main looper; takePicture hands over the scene as a JPEG of the picture
 * size and stops the preview; each frame() gives every camera in preview with a preview callback one
 * NV21 frame of the preview size. Like a sensor, the camera gives the scene turned back by the display
 * orientation the app set, so an app that turns its pictures by that angle sees the scene upright.
 */
@Implements(Camera.class)
public class ShadowFedCamera extends ShadowCamera {
    /** What the cameras see; null is darkness. */
    static Bitmap scene;
    private static final List<ShadowFedCamera> previewing = new ArrayList<>();

    @RealObject
    private Camera real;
    private Camera.PreviewCallback callback;
    private boolean oneShot;
    private Camera.AutoFocusCallback focusing;

    /** Mounts the two cameras, declares the device's camera feature and its SD card (the photos' place). */
    static void mount() {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA, true);
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            info.orientation = id == 0 ? 90 : 270;
            addCameraInfo(id, info);
        }
    }

    @Implementation
    protected void setPreviewCallback(Camera.PreviewCallback cb) {
        super.setPreviewCallback(cb);
        callback = cb;
        oneShot = false;
    }

    @Implementation
    protected void setOneShotPreviewCallback(Camera.PreviewCallback cb) {
        super.setOneShotPreviewCallback(cb);
        callback = cb;
        oneShot = true;
    }

    @Implementation
    protected void setPreviewCallbackWithBuffer(Camera.PreviewCallback cb) {
        super.setPreviewCallbackWithBuffer(cb);
        callback = cb;
        oneShot = false;
    }

    @Implementation
    protected void startPreview() {
        super.startPreview();
        if (!previewing.contains(this)) {
            previewing.add(this);
        }
    }

    @Implementation
    protected void stopPreview() {
        super.stopPreview();
        previewing.remove(this);
    }

    @Implementation
    protected void release() {
        super.release();
        previewing.remove(this);
        focusing = null;
    }

    @Implementation
    protected void autoFocus(Camera.AutoFocusCallback cb) {
        super.autoFocus(cb);
        focusing = cb;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (focusing == cb) {
                focusing = null;
                super.cancelAutoFocus();
                cb.onAutoFocus(true, real);
            }
        });
    }

    @Implementation
    protected void cancelAutoFocus() {
        super.cancelAutoFocus();
        focusing = null;
    }

    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        Camera.Size size = real.getParameters().getPictureSize();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        view(size.width, size.height).compress(Bitmap.CompressFormat.JPEG, 90, out);
        stopPreview();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (shutter != null) {
                shutter.onShutter();
            }
            if (raw != null) {
                raw.onPictureTaken(null, real);
            }
            if (jpeg != null) {
                jpeg.onPictureTaken(out.toByteArray(), real);
            }
        });
    }

    /** One preview frame of the scene to each camera in preview that has a preview callback. */
    static void frame() {
        for (ShadowFedCamera camera : new ArrayList<>(previewing)) {
            Camera.PreviewCallback cb = camera.callback;
            if (cb == null || camera.isReleased()) {
                continue;
            }
            if (camera.oneShot) {
                camera.callback = null;
            }
            Camera.Size size = camera.real.getParameters().getPreviewSize();
            cb.onPreviewFrame(nv21(camera.view(size.width, size.height)), camera.real);
        }
    }

    /** The scene as the sensor gives it at width x height: turned back by the display orientation, centre-cropped. */
    private Bitmap view(int width, int height) {
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawColor(Color.BLACK);
        if (scene != null) {
            Matrix turn = new Matrix();
            turn.setRotate(-getDisplayOrientation());
            RectF bounds = new RectF(0, 0, scene.getWidth(), scene.getHeight());
            turn.mapRect(bounds);
            turn.postTranslate(-bounds.left, -bounds.top);
            float scale = Math.max(width / bounds.width(), height / bounds.height());
            turn.postScale(scale, scale);
            turn.postTranslate((width - bounds.width() * scale) / 2, (height - bounds.height() * scale) / 2);
            canvas.drawBitmap(scene, turn, new Paint(Paint.FILTER_BITMAP_FLAG));
        }
        return out;
    }

    private static byte[] nv21(Bitmap image) {
        int w = image.getWidth(), h = image.getHeight();
        int[] argb = new int[w * h];
        image.getPixels(argb, 0, w, 0, 0, w, h);
        byte[] out = new byte[w * h * 3 / 2];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = argb[y * w + x], r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
                out[y * w + x] = (byte) clamp((77 * r + 150 * g + 29 * b + 128) >> 8);
                if ((y & 1) == 0 && (x & 1) == 0) {
                    int uv = w * h + (y >> 1) * w + x;
                    out[uv] = (byte) clamp(((128 * r - 107 * g - 21 * b + 128) >> 8) + 128);
                    out[uv + 1] = (byte) clamp(((-43 * r - 85 * g + 128 * b + 128) >> 8) + 128);
                }
            }
        }
        return out;
    }

    private static int clamp(int v) {
        return v < 0 ? 0 : Math.min(v, 255);
    }
}
