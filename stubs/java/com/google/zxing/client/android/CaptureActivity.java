package com.google.zxing.client.android;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.view.WindowManager;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;

/**
 * STAND-IN for the barcode-scanner screen of the obfuscated scanner library (not available as
 * used), started by IccidActivity for a result. It shows the camera preview and decodes each
 * preview frame (NV21, luminance plane) with the real com.google.zxing:core MultiFormatReader.
 * The first barcode read is stored in m.b and the screen finishes with RESULT_OK; back finishes
 * with RESULT_CANCELED.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private final MultiFormatReader reader = new MultiFormatReader();
	private SurfaceHolder holder;
	private Camera camera;
	private boolean done;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		SurfaceView preview = new SurfaceView(this);
		setContentView(preview);
		preview.getHolder().addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			camera = Camera.open();
		} catch (RuntimeException e) {
			camera = null;
		}
		if (camera == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		camera.setPreviewCallback(this);
		if (holder != null) {
			showPreview();
		}
		camera.startPreview();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	private void showPreview() {
		try {
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		holder = surfaceHolder;
		if (camera != null) {
			showPreview();
			camera.startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		holder = null;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera frameCamera) {
		if (done || data == null || frameCamera == null) {
			return;
		}
		Camera.Size size = frameCamera.getParameters().getPreviewSize();
		if (size == null || data.length < size.width * size.height) {
			return;
		}
		String text = decode(data, size.width, size.height);
		if (text != null) {
			done = true;
			m.b = text;
			setResult(RESULT_OK);
			finish();
		}
	}

	/** Text of the barcode in an NV21 frame, or null when none is found. */
	private String decode(byte[] data, int width, int height) {
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width,
				height, false);
		try {
			Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			return result.getText();
		} catch (ReaderException e) {
			return null;
		} finally {
			reader.reset();
		}
	}
}
