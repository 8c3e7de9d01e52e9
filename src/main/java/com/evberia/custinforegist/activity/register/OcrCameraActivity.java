/*
 * Full-screen camera screen that frames an ID document inside a centred guide rectangle and takes
 * a picture when submit is pressed. onCreate reads ocr_type, photoname and finishFlag from the
 * intent, sizes the preview and guide from the screen width, and opens the camera. The preview
 * reports focus through onFocused, which posts a delayed message to OcrCameraHandler, and
 * OcrPictureCallback receives the shot. saveBitmapToFile compresses a bitmap to a size-capped
 * JPEG, passes its first 1024 bytes through DesCrypto.encryptBytes and writes it under photoName.
 * On external storage it also records the JPEG's MD5 in an App slot chosen by finishFlag. onStop
 * releases the camera and drops pending handler messages.
 */
package com.evberia.custinforegist.activity.register;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evberia.custinforegist.CommonUtils;
import com.evberia.custinforegist.R;
import com.evberia.custinforegist.activity.register.camera.AutoFocusCameraPreview;
import com.evberia.custinforegist.activity.register.camera.AutoFocusListener;
import com.evberia.custinforegist.base.App;
import com.evberia.custinforegist.upload.DesCrypto;
import com.evberia.custinforegist.upload.Md5Hasher;
import com.evberia.custinforegist.ui.view.ScanView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class OcrCameraActivity extends Activity implements View.OnClickListener, AutoFocusListener 
{

	private AutoFocusCameraPreview cameraPreview;

	Button submitButton;
	private Button exitButton;
	ScanView scanMaskView;
	private ImageView rectView;
	private TextView tipView;
	private int ocrType; // 识别类型
	private String photoName;
	/**
	 * Selects the App MD5 slot and, for 11 to 18, a smaller size cap; stays -1 when the intent has
	 * no value.
	 */
	int finishFlag = -1;
	/**
	 * Length of the last written payload: the JPEG length on external storage, the JPEG length
	 * plus 8 on internal storage.
	 */
	int dataLength;

	/**
	 * Scales by dstWidth/width vertically and dstHeight/height horizontally, on top of any
	 * transform already in the caller's matrix, which postScale modifies. For example, a 200x100
	 * source with dstHeight 50 and dstWidth 400 gets x scale 0.5 and y scale 2.
	 */
	public static Bitmap scaleBitmap(Bitmap srcBitmap, Matrix matrix, int dstHeight, int dstWidth)
	{
		int width = srcBitmap.getWidth();
		int height = srcBitmap.getHeight();
		float scaleHeight = ((float) dstWidth / width);
		float scaleWidth = ((float) dstHeight / height);
		// 取得想要缩放的matrix参数
		matrix.postScale(scaleWidth, scaleHeight);
		// 得到新的图片
		Bitmap newbmp = Bitmap.createBitmap(srcBitmap, 0, 0, width, height, matrix, true);
		return newbmp;
	}

	// 压缩、加密并保存bitmap到文件
	public final int saveBitmapToFile(Bitmap bitmap)
	{
		int qulity = 100;
		// 判断sdcard是否挂载
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			String pathName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/realnameh";
			File path = new File(pathName);
			if (!path.exists())
			{
				try
				{
					path.mkdirs();
				}
				catch (Exception e)
				{
				}
			}
			Log.d("", "photoName = " + photoName);
			File file = new File(pathName + "/" + photoName);
			try
			{
				if (!file.exists())
				{
					file.createNewFile();
				}
			}
			catch (IOException e1)
			{
				e1.printStackTrace();
			}
			try
			{
				int maxSize = 100;
				// Size cap in KB: 100 normally, 40 for finishFlag 11 to 18.
				if(finishFlag >= 11 && finishFlag <= 18)
					maxSize = 40;
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				// Each retry recompresses the full bitmap, lowering quality by 5 until the JPEG
				// fits. Because of integer division, a 100 KB cap accepts up to 103423 bytes; a
				// 150 KB result at quality 100 is retried at 95, 90 and so on.
				bitmap.compress(Bitmap.CompressFormat.JPEG, qulity, os);
				// /*qulity表示压缩0表示压缩率最高,就是质量最差的Bitmap.*/
				while (os.toByteArray().length / 1024 > maxSize)
				{
					// 清除os流
					os.reset();
					qulity -= 5;
					bitmap.compress(Bitmap.CompressFormat.JPEG, qulity, os);
				}
				FileOutputStream fos = new FileOutputStream(file);
				byte[] photoData = os.toByteArray();
				Md5Hasher encoder = new Md5Hasher();
				String photoMD5 = encoder.hexDigest(photoData, photoData.length);
				// The hash covers the compressed JPEG before encryption. finishFlag 0 to 4 and 11
				// to 18 each map to their own App setter; any other value stores no hash.
				if(finishFlag == 0)
					App.setMd5(photoMD5);
				else if(finishFlag == 1)
					App.setMd51(photoMD5);
				else if(finishFlag == 2)
					App.setMd52(photoMD5);
				else if(finishFlag == 3)
					App.setMd53(photoMD5);
				else if(finishFlag == 4)
					App.setMd54(photoMD5);
				else if(finishFlag == 11)
					App.setMd55(photoMD5);
				else if(finishFlag == 12)
					App.setMd56(photoMD5);
				else if(finishFlag == 13)
					App.setMd57(photoMD5);
				else if(finishFlag == 14)
					App.setMd58(photoMD5);
				else if(finishFlag == 15)
					App.setMd59(photoMD5);
				else if(finishFlag == 16)
					App.setMd5A(photoMD5);
				else if(finishFlag == 17)
					App.setMd5B(photoMD5);
				else if(finishFlag == 18)
					App.setMd5C(photoMD5);
				dataLength = photoData.length;

				// The photo goes in at offset 8. The encrypted first 1024 bytes then overwrite the
				// array from offset 0 for the encrypted buffer's length, so bytes past that remain
				// plain JPEG data.
				byte[] filebyte = new byte[8 + dataLength];
				CommonUtils.copyBytes(filebyte, 8, photoData, 0, dataLength);
				// des加密前1kb
				byte[] buffer = new byte[1024];
				CommonUtils.copyBytes(buffer, 0, photoData, 0, 1024);
				buffer = DesCrypto.encryptBytes(buffer, "CHANGEME");
				CommonUtils.copyBytes(filebyte, 0, buffer, 0, buffer.length);
				fos.write(filebyte);
				fos.flush();
				fos.close();
				Log.e("", "保存图片成功");

			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
				return -1;
			}
			catch (IOException e)
			{
				e.printStackTrace();
				return -1;
			}
			return 0;
		}
		else
		{
			// sdcard未挂载
			try
			{
				// Fallback when external storage is not mounted: the same byte layout is written
				// to app-private storage with a 120 KB cap for every finishFlag, and no MD5 is
				// recorded.
				FileOutputStream outStream = this.openFileOutput(photoName, Context.MODE_PRIVATE);
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);

				/* qulity表示压缩0表示压缩率最高,就是质量最差的Bitmap. */
				while (os.toByteArray().length / 1024 > 120)
				{
					// 清除os流
					os.reset();
					qulity -= 5;
					bitmap.compress(Bitmap.CompressFormat.JPEG, qulity, os);
				}
				byte[] photoData = os.toByteArray();
				dataLength = photoData.length + 8;
				byte[] filebyte = new byte[dataLength];
				CommonUtils.copyBytes(filebyte, 8, photoData, 0, photoData.length);
				byte[] buffer = new byte[1024];
				CommonUtils.copyBytes(buffer, 0, photoData, 0, 1024);
				buffer = DesCrypto.encryptBytes(buffer, "CHANGEME");

				CommonUtils.copyBytes(filebyte, 0, buffer, 0, buffer.length);
				outStream.write(filebyte);
				outStream.flush();
				outStream.close();
				Log.e("", "保存图片成功");
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
				return -1;
			}
			catch (IOException e)
			{
				e.printStackTrace();
				return -1;
			}
			return 1;
		}
	}

	@Override
	public final void onFocused()
	{
		// Waits 150 ms after focus before posting message 0; onStop discards it if it is still
		// pending.
		handler.sendEmptyMessageDelayed(0, 150);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.bt_submit:
			// OcrPictureCallback receives this activity and handles the captured picture.
			cameraPreview.takePicture(new OcrPictureCallback(this));
			break;

		case R.id.bt_exit:
			this.setResult(Activity.RESULT_CANCELED, null);
			this.finish();
			break;
		}
	}

	/**
	 * 当横竖屏改变时会调用此方法
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// 全屏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_rect_ocr);
		cameraPreview = (AutoFocusCameraPreview) findViewById(R.id.preview);
		cameraPreview.setFocusListener(this);
		scanMaskView = (ScanView) findViewById(R.id.ocrMaskView);
		rectView = (ImageView) findViewById(R.id.iv_idrect);
		tipView = (TextView) findViewById(R.id.ocrtip);
		ocrType = getIntent().getIntExtra("ocr_type", 1);
		photoName = getIntent().getStringExtra("photoname");
		finishFlag = getIntent().getIntExtra("finishFlag", -1);
		// 获取屏幕分辨率
		int winWidth, winHeight;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		winWidth = dm.widthPixels;
		winHeight = dm.heightPixels;
		int ocrWidth, ocrHeight;
		// ocr区域设置
		ocrHeight = winWidth * 5 / 8; // 高度
		ocrWidth = ocrHeight * 9 / 16; // 宽度
		scanMaskView.setViewBounds(winWidth, winHeight, ocrWidth, ocrHeight);
		// Layout width is ocrHeight and height is ocrWidth, so the box is wider than tall. Left
		// and right margins centre it, for example 202 and 203 on a 1080-pixel-wide screen, and
		// the top margin is (winHeight - ocrWidth) / 2.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ocrHeight, ocrWidth);
		params.setMargins((winWidth - ocrHeight) / 2, (winHeight - ocrWidth) / 2,
				winWidth - (winWidth - ocrHeight) / 2 - ocrHeight, winHeight - (winHeight - ocrWidth)
						/ 2 + ocrWidth);
		rectView.setLayoutParams(params);
		// 扫描条背景色
		if (ocrType == 1)
		{
			// ocr_type 1 (the default), 2 and 3 each get their own background and tip; any other
			// value uses the type 3 background with the back-side tip.
			rectView.setBackgroundResource(R.drawable.bg_scanning);
			// 扫描提示信息
			tipView.setText("请将头像面放到框内，并调整好光线");
		}
		else if (ocrType == 2)
		{
			// 扫描国徽面
			rectView.setBackgroundResource(R.drawable.bg_scanning2);
			// 扫描提示信息
			tipView.setText("请将国徽面放到框内，并调整好光线");
		}
		else if (ocrType == 3)
		{
			// 扫描证件正面
			rectView.setBackgroundResource(R.drawable.bg_scanning3);
			// 扫描提示信息
			tipView.setText("请将证件正面放在框内，并调整好光线");
		}
		else
		{
			rectView.setBackgroundResource(R.drawable.bg_scanning3);
			tipView.setText("请将证件反面放在框内，并调整好光线");
		}
		// The preview shares the guide's params, so the camera view occupies exactly the guide
		// rectangle.
		cameraPreview.setLayoutParams(params);
		submitButton = (Button) findViewById(R.id.bt_submit);
		exitButton = (Button) findViewById(R.id.bt_exit);
		submitButton.setOnClickListener(this);
		exitButton.setOnClickListener(this);
		// The camera is opened last, after the focus listener was registered near the start of
		// onCreate.
		cameraPreview.openCamera();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	/**
	 * 当activity0完全被另一个activity1覆盖时，onStop的方法被执行。
	 */
	@Override
	protected void onStop()
	{
		// Releases the camera opened in onCreate, then removes all pending handler messages,
		// including a delayed focus message from onFocused.
		cameraPreview.releaseCamera();
		handler.removeCallbacksAndMessages(null);
		super.onStop();

	}

	/**
	 * Created as a field initializer, so it exists before the camera can report focus.
	 */
	private Handler handler = new OcrCameraHandler(this);

}
