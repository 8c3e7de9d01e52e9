/*
 * Captures a photo through a full-screen, portrait camera preview and saves it as a compressed
 * JPEG whose leading block is encrypted. onCreate checks for a camera and the camera permission,
 * reads the target file name and finishFlag from the intent, opens the camera and sizes a
 * SurfaceView to the chosen preview resolution. surfaceCreated then applies the parameters and
 * starts the preview, and surfaceDestroyed stops and releases the camera. saveBitmap recompresses
 * a picture until it fits a size limit, records its MD5 in App for certain finishFlag values, and
 * writes it to external storage or, failing that, to app-private storage. onCreate and
 * setCameraParameters both call findBestPreviewSize on the camera's size list, so the view and the
 * camera use the same resolution.
 */
package com.evberia.custinforegist.activity.register;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.evberia.custinforegist.CommonUtils;
import com.evberia.custinforegist.R;
import com.evberia.custinforegist.base.App;
import com.evberia.custinforegist.upload.DesCrypto;
import com.evberia.custinforegist.upload.Md5Hasher;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class CameraActivityNew extends Activity implements
		SurfaceHolder.Callback {
	SurfaceHolder surfaceHolder;
	/**
	 * Opened in onCreate; surfaceDestroyed releases it and sets it to null, and surfaceCreated
	 * reopens it in that case.
	 */
	Camera camera;
	boolean autoFocusEnabled;
	private ImageView backButton;
	private ImageButton shutterButton;
	private ImageView positionButton;// 切换摄像头
	private SurfaceView surfaceView;
	int cameraId = 1;
	/**
	 * Length of the last saved payload: the plain JPEG length on the external-storage path, but
	 * the JPEG length plus 8 on the private-storage path.
	 */
	int dataLength;

	/**
	 * File name from the "photoname" extra, used for the external file and for openFileOutput; the
	 * latter rejects names containing a path separator.
	 */
	private String photoName;

	private View.OnClickListener clickListener = new CameraClickListener(this);
	Camera.PictureCallback pictureCallback = new CameraPictureCallback(this);

	/**
	 * Read from the "finishFlag" extra, defaulting to -1. In saveBitmap it picks the external size
	 * limit (40 KB for 11 to 18, 100 KB otherwise) and the App slot that receives the MD5.
	 */
	int finishFlag = -1;// 完成标志

	/**
	 * Filled from the display metrics in onCreate and used as the preview view's width.
	 */
	private int screenWidth = 0;// 屏幕宽度（像素）

	private FrameLayout previewContainer = null;

    /**
     * The horizontal factor divides the target width by the source height, and the vertical factor
     * divides the target height by the source width. With a 600x800 source (width x height) and
     * newWidth 1200, scaleWidth is 1200/800 = 1.5. postScale applies this after whatever the
     * caller already put into m, and filtering is on.
     */
    public static Bitmap scaleBitmap(Bitmap origin, Matrix m ,int newWidth, int newHeight) {
        int height = origin.getHeight();
        int width = origin.getWidth();
        float scaleWidth = (float) newWidth / height;
        float scaleHeight = (float) newHeight / width;
        m.postScale(scaleWidth, scaleHeight);// 使用后乘
        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, m, true);
        return newBM;
    }

	/**
	 * Called from surfaceCreated before the preview starts. From SDK 8 the display is rotated 90
	 * degrees; older versions instead get "orientation" and "rotation" parameters set from the
	 * current configuration.
	 */
	final void setCameraParameters() {
		Camera.Parameters parameters = camera.getParameters();
		if (Build.VERSION.SDK_INT >= 8) {
			camera.setDisplayOrientation(90);
		} else {
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				parameters.set("orientation", "portrait");
				parameters.set("rotation", 90);
			}
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				parameters.set("orientation", "landscape");
				parameters.set("rotation", 90);
			}
		}
		// The preview size is chosen the same way as in onCreate, so it matches the SurfaceView
		// height computed there.
		List list = parameters.getSupportedPreviewSizes();
		if (list != null) {
			int i = findBestPreviewSize(list);
			Camera.Size size = (Camera.Size) list.get(i);
			System.out.println((new StringBuilder(
					String.valueOf(size.width))).append("#|#")
					.append(size.height).toString());
			parameters.setPreviewSize(size.width, size.height);
		}
		camera.setParameters(parameters);
	}

	/**
	 * Scores each size by |600 - height| + |800 - width| and returns the index with the lowest
	 * score. For example, 1280x720 scores 480 + 120 = 600, while 800x600 scores 0 and wins.
	 */
	static int findBestPreviewSize(List list) {
		int minDiff = 100000;
		int bestIndex = -1;
		for (int index = 0; index < list.size(); index++) {
			int diff = Math.abs(600 - ((Camera.Size) list.get(index)).height)
					+ Math.abs(800 - ((Camera.Size) list.get(index)).width);
			// The comparison is strict, so on a tie the earlier entry in the list is kept.
			if (minDiff > diff) {
				minDiff = diff;
				bestIndex = index;
				Log.w("",
						(new StringBuilder("selected:")).append(
								((Camera.Size) list.get(index)).width).append("*")
								.append(((Camera.Size) list.get(index)).height)
								.toString());
			}
		}

		// Only reached when no score is below 100000; in that case the middle index is used
		// instead.
		if (bestIndex == -1) {
			return list.size() / 2;
		} else {
			return bestIndex;
		}
	}

	/*
	 * 弹出提示框
	 */
	private void showCameraErrorDialog() {
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
				this);
		builder.setTitle("现场拍照");
		builder.setMessage("抱歉，无法使用摄像头。您可以在权限管理中设置权限。");
		builder.setPositiveButton("确定", new FinishOnDismissClickListener(this));
		builder.setOnCancelListener(new FinishOnCancelListener(this));
		builder.show();
	}

	/**
	 * Any exception thrown by camera.autoFocus is printed and reported as false instead of being
	 * propagated.
	 */
	private boolean tryAutoFocus(Camera.AutoFocusCallback callback) {
		boolean flag = true;
		try {
			camera.autoFocus(callback);
		} catch (Exception e) {
			e.printStackTrace();
			flag = false;
		}
		return flag;
	}

	/**
	 * 保存位图到本地
	 * 
	 * @param bitmap
	 * @return 0-保存到SD卡, 1-保存到应用私有目录, -1-失败
	 */
	public final int saveBitmap(Bitmap bitmap) {

		/*********************** 首先判断SDcard是否存在，是否可读 ************************************/
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {

			// The "realnameh" directory is created under external storage on demand. A failed
			// mkdirs is not checked here and only shows up when the file is opened, which returns
			// -1.
			String path = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/realnameh";
			File dirFile = new File(path);
			if (!dirFile.exists()) {
				try {
					dirFile.mkdirs();
				} catch (Exception e) {
				}
			}
			Log.d("", "photoName = " + photoName);
			File file = new File(path + "/" + photoName);
			// A failed createNewFile is only logged. Opening the stream then throws
			// FileNotFoundException, and the method returns -1.
			try {
				if (!file.exists()) {
					file.createNewFile();

				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}

			try {
				int maxSizeKb;

				// Flags 11 to 18 get a tighter 40 KB cap; every other flag, including -1, gets 100
				// KB.
				if (finishFlag >= 11 && finishFlag <= 18) {
					maxSizeKb = 40;
				} else {
					maxSizeKb = 100;
				}

				int i = 100;

				ByteArrayOutputStream os = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);

				String osLog = "os.toByteArray().length=" + os.toByteArray().length;

				// Integer division means a size passes while below (limit + 1) * 1024 bytes. For
				// example, 45000 bytes gives 43 > 40, so the image is recompressed at quality 95,
				// then 90, and so on, until it fits.
				while (os.toByteArray().length / 1024 > maxSizeKb) {
					os.reset();
					i -= 5;
					bitmap.compress(Bitmap.CompressFormat.JPEG, i, os);
					osLog = "os.toByteArray().length="
							+ os.toByteArray().length;
				}

				FileOutputStream fileOutputStream = new FileOutputStream(file);

				// 拷贝图片的流
				byte[] byteArray = os.toByteArray();

				// The hash is taken over the compressed JPEG before any encryption, so it does not
				// match the bytes written to the file.
				String md5 = new Md5Hasher().hexDigest(byteArray,
						byteArray.length);
				// Each flag in 0 to 4 and 11 to 18 has its own App setter; any other flag saves
				// the file without recording a hash.
				if (finishFlag == 0) {
					App.setMd5(md5);
				} else if (finishFlag == 1) {
					App.setMd51(md5);
				} else if (finishFlag == 2) {
					App.setMd52(md5);
				} else if (finishFlag == 3) {
					App.setMd53(md5);
				} else if (finishFlag == 4) {
					App.setMd54(md5);
				} else if (finishFlag == 11) {
					App.setMd55(md5);
				} else if (finishFlag == 12) {
					App.setMd56(md5);
				} else if (finishFlag == 13) {
					App.setMd57(md5);
				} else if (finishFlag == 14) {
					App.setMd58(md5);
				} else if (finishFlag == 15) {
					App.setMd59(md5);
				} else if (finishFlag == 16) {
					App.setMd5A(md5);
				} else if (finishFlag == 17) {
					App.setMd5B(md5);
				} else if (finishFlag == 18) {
					App.setMd5C(md5);
				}

				dataLength = byteArray.length;

				// The output holds 8 extra bytes followed by the whole JPEG starting at offset 8.
				byte[] newBuffer = new byte[8 + dataLength];

				CommonUtils.copyBytes(newBuffer, 8, byteArray, 0, dataLength);

				// Only the first 1024 bytes of the JPEG are encrypted with DesCrypto.
				byte[] byteArray1024 = new byte[1024];
				CommonUtils
						.copyBytes(byteArray1024, 0, byteArray, 0, byteArray1024.length);
				byte[] buffer = DesCrypto.encryptBytes(byteArray1024,
						"CHANGEME");

				// The encrypted block is written from offset 0. It fills the 8-byte gap and
				// overwrites the plain JPEG bytes after it, for as many bytes as the block is
				// long.
				CommonUtils.copyBytes(newBuffer, 0, buffer, 0, buffer.length);
				fileOutputStream.write(newBuffer);

				fileOutputStream.flush();
				fileOutputStream.close();
				Log.e("", "保存图片成功");

				return 0;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return -1;
			} catch (IOException e) {
				e.printStackTrace();
				return -1;
			}

		} else {

			// Without mounted external storage, the file goes to app-private storage under the
			// same name, using the same header layout.
			try {
				FileOutputStream fileOutputStream = openFileOutput(photoName,
						MODE_PRIVATE);
				int i = 100;
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);

				// This path uses a fixed 120 KB limit regardless of finishFlag and records no MD5.
				while (os.toByteArray().length / 1024 > 120) {
					os.reset();
					i -= 5;
					bitmap.compress(Bitmap.CompressFormat.JPEG, i, os);
				}

				// 拷贝图片的流
				byte[] byteArray = os.toByteArray();

				// Here dataLength includes the 8 extra bytes, unlike on the external-storage path.
				dataLength = byteArray.length + 8;

				byte[] newBuffer = new byte[dataLength];

				CommonUtils.copyBytes(newBuffer, 8, byteArray, 0, byteArray.length);

				byte[] byteArray1024 = new byte[1024];
				CommonUtils
						.copyBytes(byteArray1024, 0, byteArray, 0, byteArray1024.length);
				byte[] buffer = DesCrypto.encryptBytes(byteArray1024,
						"CHANGEME");

				CommonUtils.copyBytes(newBuffer, 0, buffer, 0, buffer.length);
				fileOutputStream.write(newBuffer);

				fileOutputStream.flush();
				fileOutputStream.close();
				Log.e("", "保存图片成功");

				return 1;
			} catch (FileNotFoundException e) {
				e.printStackTrace();

				return -1;
			} catch (IOException e) {
				e.printStackTrace();
				return -1;
			}

		}
	}

	/**
	 * Returns false when there is no camera, or when getParameters throws, which tests that the
	 * camera is still usable before focusing.
	 */
	protected final boolean autoFocus(Camera.AutoFocusCallback callback) {
		boolean flag = false;
		if (camera != null) {
			try {
				camera.getParameters();
			} catch (Exception e) {
				e.printStackTrace();
				return flag;
			}
			flag = tryAutoFocus(callback);
		}
		return flag;
	}

	@Override
	@SuppressWarnings("deprecation")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window is made full screen and kept awake while the preview runs.
		requestWindowFeature(1);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setRequestedOrientation(1);
		// A device without a camera, or an app without the CAMERA permission, gets a toast, result
		// code 1, and finish().
		if (!getPackageManager().hasSystemFeature("android.hardware.camera")) {
			App.showToast("没有找到摄像头设备");
			setResult(1);
			finish();
		} else if (getPackageManager().checkPermission(
				"android.permission.CAMERA", getPackageName()) == 0) {
			setContentView(R.layout.activity_camera_new);
			// photoName and finishFlag are only read here; saveBitmap depends on both.
			photoName = getIntent().getStringExtra("photoname");

			finishFlag = getIntent().getIntExtra("finishFlag", -1);

			backButton = (ImageView) findViewById(R.id.camera_back);
			positionButton = (ImageView) findViewById(R.id.camera_position);
			shutterButton = (ImageButton) findViewById(R.id.camera_shutter);

			previewContainer = (FrameLayout) findViewById(R.id.surfaceView_father);

			// The camera is opened before the surface exists so that its supported sizes can set
			// the view's layout.
			camera = Camera.open();

			List list = camera.getParameters().getSupportedPreviewSizes();

			int i;
			int j;

			int supportPreviewWidth = 0;
			int supportPreviewHeight = 0;

			if (list != null) {
				i = findBestPreviewSize(list);
				Camera.Size size = (Camera.Size) list.get(i);
				Log.w("", (new StringBuilder("预览界面分辨率 宽高")).append(size.width)
						.append("*").append(size.height).toString());
				supportPreviewHeight = size.height;
				supportPreviewWidth = size.width;
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				screenWidth = dm.widthPixels;

				surfaceView = new SurfaceView(this);

				// The view takes the full screen width, and its height keeps the preview's aspect
				// ratio with width and height swapped for the rotated display. For example, an
				// 800x600 preview on a 1080-pixel-wide screen gives a ratio of 1.8 and a height of
				// 1440.
				float screenRatio = ((float) screenWidth / supportPreviewHeight);

				j = (int) (supportPreviewWidth * screenRatio);
				i = screenWidth;

				System.out.println("初始化时" + i + "*" + j);
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						i, j, Gravity.CENTER_VERTICAL);
				// 设置surfaceView距离顶端距离为0
				params.setMargins(0, 0, 0, 0);
				surfaceView.setLayoutParams(params);
				// Added at index 0 so that the container's other children, such as the buttons,
				// are drawn on top of the preview.
				previewContainer.addView(surfaceView, 0);

				surfaceView.setOnTouchListener(new CameraTouchListener(this));

			}

			// surfaceCreated and surfaceDestroyed are registered as callbacks on this holder.
			surfaceHolder = surfaceView.getHolder();
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(3);

			autoFocusEnabled = false;
			backButton.setOnClickListener(clickListener);
			positionButton.setOnClickListener(clickListener);
			shutterButton.setOnClickListener(clickListener);
		} else {
			App.showToast("请先开启摄像头权限");
			setResult(1);
			finish();
		}
	}

	/**
	 * If the camera fails to open, configure, attach or start, an error dialog is shown instead of
	 * the preview.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			if (camera == null) {
				camera = Camera.open();
			}
			setCameraParameters();
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException | RuntimeException e) {
			showCameraErrorDialog();
		}
	}

	/**
	 * Nothing is reconfigured when the surface size or format changes; parameters are only applied
	 * in surfaceCreated.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	/**
	 * A RuntimeException here is swallowed, including the NullPointerException thrown when the
	 * camera is already null.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		try {
			camera.stopPreview();
			camera.release();
			camera = null;
			surfaceView = null;
		} catch (RuntimeException e) {

		}
		System.gc();
		System.runFinalization();
	}

}
