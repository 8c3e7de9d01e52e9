/*
 * Stand-in for the liveness SDK's capture screen (the vendor SDK, its face model and licence can't be
 * had). It opens the front camera (portrait, display orientation from the camera's mounting angle), keeps
 * preview frames, turned upright, as JPEG in the static list b (the first frame,
 * then every 15th, FRAMES in all) and returns result code 3 with the extras the callers read:
 * "result" (JSON {"result": text, "resultcode": n}), "photoName" and "finishFlag" (echoed from the
 * "photoname" / "finishFlag" extras it was started with). If the camera can't be used it returns
 * result code 1 with "error". No face or action check is made: every captured set passes.
 */
package com.megvii.livenesslib;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.evberia.custinforegist.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class LivenessActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /** Frames of the last capture, read by the result screens. */
    public static List<a_2> b = new ArrayList<a_2>();

    static final int FRAMES = 4;
    static final int FRAME_GAP = 15;

    private Camera camera;
    private int frameNo;
    private int turn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        b.clear();
        SurfaceView preview = new SurfaceView(this);
        setContentView(preview);
        preview.getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            int id = 0;
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    id = i;
                }
            }
            Camera.getCameraInfo(id, info);
            // portrait screen: the sensor's mounting angle turns preview and frames upright
            turn = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? (360 - info.orientation % 360) % 360 : info.orientation;
            camera = Camera.open(id);
            camera.setDisplayOrientation(turn);
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            releaseCamera();
            Intent data = new Intent();
            data.putExtra("error", "无法打开相机，请检查相机权限");
            setResult(1, data);
            finish();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        if (data == null || isFinishing() || frameNo++ % FRAME_GAP != 0) {
            return;
        }
        Camera.Size size = cam.getParameters().getPreviewSize();
        b.add(new a_2(toJpeg(data, size.width, size.height, turn)));
        if (b.size() < FRAMES) {
            return;
        }
        releaseCamera();
        Intent result = new Intent();
        try {
            JSONObject json = new JSONObject();
            json.put("result", getString(R.string.verify_success));
            json.put("resultcode", R.string.verify_success);
            result.putExtra("result", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        result.putExtra("photoName", getIntent().getStringExtra("photoname"));
        result.putExtra("finishFlag", getIntent().getIntExtra("finishFlag", -1));
        setResult(3, result);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseCamera();
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /** NV21 preview frame to JPEG, turned by the given degrees. */
    static byte[] toJpeg(byte[] nv21, int width, int height, int turn) {
        int[] argb = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int lum = nv21[y * width + x] & 0xff;
                int uv = width * height + (y >> 1) * width + (x & ~1);
                int v = (nv21[uv] & 0xff) - 128;
                int u = (nv21[uv + 1] & 0xff) - 128;
                int r = clamp(lum + (int) (1.402f * v));
                int g = clamp(lum - (int) (0.344f * u + 0.714f * v));
                int bl = clamp(lum + (int) (1.772f * u));
                argb[y * width + x] = 0xff000000 | (r << 16) | (g << 8) | bl;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
        Matrix matrix = new Matrix();
        matrix.setRotate(turn);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        bitmap.recycle();
        return out.toByteArray();
    }

    private static int clamp(int c) {
        return c < 0 ? 0 : (c > 255 ? 255 : c);
    }
}
