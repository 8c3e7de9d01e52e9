package com.evberia.custinforegist;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's cameras (registered in robolectric.properties): Robolectric's ShadowCamera with a back camera (sensor
 * turned 90°) and a front camera (270°) whose autofocus completes, and which see a scene: {@link #show} puts a
 * picture in front of them. takePicture then yields it as JPEG and a running preview gets NV21 frames of it (the
 * person sways a little from frame to frame), both as the sensor sees it, turned back by the sensor's angle.
 */
@Implements(Camera.class)
public class SceneCamera extends ShadowCamera {
    /**
     * This is static, shared by all cameras, and cleared by the resetter between tests.
     */
    private static Bitmap scene;
    /**
     * These are the cameras show() feeds frames to. Release removes a camera from the list.
     */
    private static final List<SceneCamera> opened = new ArrayList<>();

    @RealObject
    private Camera camera;
    private int cameraId;
    private Camera.PreviewCallback frames;

    /** A back and a front camera, as on a phone. */
    public static void install() {
        // Id 0 has facing 0, the back camera; id 1 has facing 1, the front camera.
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            info.orientation = id == 0 ? 90 : 270;
            ShadowCamera.addCameraInfo(id, info);
        }
        // Without this feature flag the package manager reports no camera.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
    }

    /** Puts the image in front of the cameras and lets a running preview see it for two seconds. */
    public static void show(byte[] image) {
        scene = BitmapFactory.decodeByteArray(image, 0, image.length);
        // 60 frames of 33 ms is about 2 s at roughly 30 fps. The loop iterates a copy so that a
        // callback releasing a camera cannot break the iteration.
        for (int i = 0; i < 60; i++) {
            for (SceneCamera c : new ArrayList<>(opened)) {
                if (c.frames != null && c.isPreviewing()) {
                    Camera.Size size = c.camera.getParameters().getPreviewSize();
                    // dx = round(8·sin(i/7)) sways up to ±8 px, with one period about every 44
                    // frames.
                    c.frames.onPreviewFrame(nv21(c.sensorView(size.width, size.height, (int) Math.round(8 * Math.sin(i / 7.0)))), c.camera);
                }
            }
            // Advancing the clock and idling the main looper runs the work each frame posted
            // before the next frame arrives.
            ShadowSystemClock.advanceBy(Duration.ofMillis(33));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Resetter
    public static void reset() {
        scene = null;
        opened.clear();
    }

    @Implementation
    protected static Camera open(int id) {
        Camera c = ShadowCamera.open(id);
        // This returns a SceneCamera because this class is registered as Camera's shadow.
        SceneCamera shadow = Shadow.extract(c);
        shadow.cameraId = id;
        opened.add(shadow);
        return c;
    }

    @Implementation
    protected static Camera open() {
        // The no-argument open gives the back camera, as on Android.
        return open(0);
    }

    @Override
    @Implementation
    protected void release() {
        super.release();
        opened.remove(this);
    }

    @Override
    @Implementation
    protected void setPreviewCallback(Camera.PreviewCallback callback) {
        super.setPreviewCallback(callback);
        // The callback is kept here so that show() can feed frames to it.
        frames = callback;
    }

    @Override
    @Implementation
    protected void autoFocus(Camera.AutoFocusCallback callback) {
        super.autoFocus(callback);
        // The result is posted so it arrives later, as from hardware. It is skipped if focus is no
        // longer requested when it runs.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (hasRequestedAutoFocus()) {
                invokeAutoFocusCallback(true, camera);
            }
        });
    }

    @Override
    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        // With no scene shown, ShadowCamera's own behaviour applies.
        if (scene == null) {
            super.takePicture(shutter, raw, jpeg);
            return;
        }
        Camera.Size size = camera.getParameters().getPictureSize();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // dx is 0, so a still photo has no sway. JPEG quality is 90.
        sensorView(size.width, size.height, 0).compress(Bitmap.CompressFormat.JPEG, 90, out);
        // Shutter fires before jpeg, both on the main looper. The raw callback is never called.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (shutter != null) {
                shutter.onShutter();
            }
            if (jpeg != null) {
                jpeg.onPictureTaken(out.toByteArray(), camera);
            }
        });
    }

    /** The scene as this camera's sensor (width x height) sees it, moved dx pixels sideways. */
    private Bitmap sensorView(int width, int height, int dx) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        // At 90° or 270° the sensor's width spans the scene's height.
        boolean turned = info.orientation % 180 != 0;
        Matrix m = new Matrix();
        // The image is centred on the origin, turned back by the sensor angle, and stretched to
        // fill, so the aspect may change. For example, a 600×800 scene at 90° on a 1280×960 sensor
        // scales by 1280/800 = 1.6 and 960/600 = 1.6.
        m.postTranslate(-scene.getWidth() / 2f, -scene.getHeight() / 2f);
        m.postRotate(-info.orientation);
        m.postScale(width / (float) (turned ? scene.getHeight() : scene.getWidth()),
                height / (float) (turned ? scene.getWidth() : scene.getHeight()));
        m.postTranslate(width / 2f + dx, height / 2f);
        Bitmap view = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(view).drawBitmap(scene, m, new Paint(Paint.FILTER_BITMAP_FLAG));
        return view;
    }

    /** Full-range NV21 (Y plane, then V,U per 2x2 block). */
    private static byte[] nv21(Bitmap frame) {
        int w = frame.getWidth(), h = frame.getHeight();
        int[] argb = new int[w * h];
        frame.getPixels(argb, 0, w, 0, 0, w, h);
        // The buffer holds w·h luma bytes plus w·h/2 chroma bytes, so width and height must be
        // even. For example, 640×480 gives 460800 bytes.
        byte[] out = new byte[w * h * 3 / 2];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = argb[y * w + x], r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
                // The weights sum to 256 (77+150+29), so white maps to 255.
                out[y * w + x] = (byte) clamp((77 * r + 150 * g + 29 * b) >> 8);
                if ((y & 1) == 0 && (x & 1) == 0) {
                    // Chroma row y/2 starts at w·h + (y/2)·w, with V at even x and U after it.
                    // Each 2x2 block takes its top-left pixel, without averaging.
                    int uv = w * h + (y >> 1) * w + x;
                    // Each row's weights sum to 0, so grey gives 128 in both V and U.
                    out[uv] = (byte) clamp(((128 * r - 107 * g - 21 * b) >> 8) + 128);
                    out[uv + 1] = (byte) clamp(((-43 * r - 85 * g + 128 * b) >> 8) + 128);
                }
            }
        }
        return out;
    }

    private static int clamp(int v) {
        return v < 0 ? 0 : Math.min(v, 255);
    }
}
