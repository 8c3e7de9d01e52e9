/*
 * Shows a verification result that arrives as JSON and, on success, saves each liveness frame to
 * external storage. onCreate picks the success or failure image, runs a 600 ms progress animation
 * and schedules a close or cancel runnable after 3 seconds. saveImage compresses each frame to
 * JPEG, stores its MD5 and length, and writes it with its start overwritten by an encrypted copy
 * of the first 1024 bytes.
 */
package com.evberia.custinforegist.activity.register;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.evberia.custinforegist.CommonUtils;
import com.evberia.custinforegist.R;
import com.evberia.custinforegist.base.App;
import com.evberia.custinforegist.upload.DesCrypto;
import com.evberia.custinforegist.upload.Md5Hasher;
import com.evberia.custinforegist.ui.view.RotaterView;
import com.megvii.livenesslib.LivenessActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultActivity extends Activity {
	/**
	 * Byte length of the compressed JPEG for photo 1. The next three fields hold photos 2 to 4.
	 */
	int savedLength1;

	private int savedLength2;

	private int savedLength3;

	private int savedLength4;
	
	private String photoName;
	
	/**
	 * Holds the outcome of the last save in onCreate. It stays false when there are no frames.
	 */
	boolean saveSuccess = false;

	private TextView resultText;
	
	private ImageView statusImage;

	/**
	 * context must be an Activity, since it is cast to start this screen with request code 0.
	 */
	public static void start(Context context, String result, String photoname) {
		Intent intent = new Intent(context, ResultActivity.class);
		intent.putExtra("result", result);
		intent.putExtra("photoname", photoname);
		((Activity)context).startActivityForResult(intent, 0);
	}
	
	/**
	 * photoNum 1 to 4 picks the file under realnameh: photoName itself, or photoName with 1h, 2h
	 * or 3h appended. Returns false when storage is not mounted or a write throws.
	 */
	private boolean saveImage(byte[] data, int photoNum) {
		boolean saveSuccess = true;
        Bitmap result = BitmapFactory.decodeByteArray(data, 0, data.length);
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			String imgFile = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/realnameh";
			File file = new File(imgFile);
			if (!file.exists()) {
				try {
					file.mkdirs();
				} catch (Exception e) {
				}
			}
			File f = null;
			if (photoNum == 1) {
				f = new File(imgFile + "/" + photoName);
			} else if (photoNum == 2) {
				f = new File(imgFile + "/" + photoName + "1h");
			} else if (photoNum == 3) {
				f = new File(imgFile + "/" + photoName + "2h");
			} else if (photoNum == 4) {
				f = new File(imgFile + "/" + photoName + "3h");
			}
			try {
				if (!f.exists()) {
					f.createNewFile();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				result.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				int options = 100;
				// Lowers quality by 5 from 100 until the size in whole KB is at most 100. Because
				// of integer division, up to 103423 bytes pass.
				while (baos.toByteArray().length / 1024 > 100) {
					baos.reset();
					options -= 5;
					result.compress(Bitmap.CompressFormat.JPEG, options, baos);
				}
				FileOutputStream fileOutputStream = new FileOutputStream(f);// 建立一个新的文件

				// 加入保全头
				byte[] bd = baos.toByteArray();
				// The MD5 covers the compressed bytes before encryption and is stored in App under
				// the photo number.
				Md5Hasher md5hasher = new Md5Hasher();
				String savedMd5 = md5hasher.hexDigest(bd, bd.length);
				byte[] byteJpgWithHead = null;
				if (photoNum == 1) {
					App.setLivePicMd50(savedMd5);
					savedLength1 = bd.length;
					// The JPEG is copied at offset 8, which leaves an 8-byte gap at the front.
					byteJpgWithHead = new byte[savedLength1 + 8];
					CommonUtils.copyBytes(byteJpgWithHead, 8, bd, 0,
							savedLength1);
				} else if (photoNum == 2) {
					App.setLivePicMd51(savedMd5);
					savedLength2 = bd.length;
					byteJpgWithHead = new byte[savedLength2 + 8];
					CommonUtils.copyBytes(byteJpgWithHead, 8, bd, 0,
							savedLength2);
				} else if (photoNum == 3) {
					App.setLivePicMd52(savedMd5);
					savedLength3 = bd.length;
					byteJpgWithHead = new byte[savedLength3 + 8];
					CommonUtils.copyBytes(byteJpgWithHead, 8, bd, 0,
							savedLength3);
				} else if (photoNum == 4) {
					App.setLivePicMd53(savedMd5);
					savedLength4 = bd.length;
					byteJpgWithHead = new byte[savedLength4 + 8];
					CommonUtils.copyBytes(byteJpgWithHead, 8, bd, 0,
							savedLength4);
				}
				// 图片前1024字节加密后写到文件开头
				int sliceLen = 1024;
				// Only the first 1024 bytes are encrypted. The result is written from offset 0
				// over the gap and the next encResultByte.length minus 8 JPEG bytes.
				byte[] srcOfEnc = new byte[sliceLen];
				CommonUtils.copyBytes(srcOfEnc, 0, bd, 0, sliceLen);
				byte[] encResultByte = DesCrypto.encryptBytes(srcOfEnc,
						"CHANGEME");
				CommonUtils.copyBytes(byteJpgWithHead, 0, encResultByte, 0,
						encResultByte.length);

				fileOutputStream.write(byteJpgWithHead);
				fileOutputStream.flush();
							
				fileOutputStream.close();
				Log.e("", "\u4fdd\u5b58\u56fe\u7247\u6210\u529f");
				
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				saveSuccess = false;
			} catch (IOException e) {
				e.printStackTrace();
				saveSuccess = false;
			}

		}else {
			saveSuccess = false;
		}
		return saveSuccess;
	}

	/**
	 * Back presses are ignored, so the screen waits for its posted runnables.
	 */
	@Override
	public void onBackPressed() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_result);
		
		Intent intent = getIntent();
		photoName = intent.getStringExtra("photoname");
		
		statusImage = (ImageView) findViewById(R.id.result_status);
		resultText = (TextView) findViewById(R.id.result_text_result);
		String resultStr = getIntent().getStringExtra("result");
		try {
			JSONObject result = new JSONObject(resultStr);
			// 显示核验结果
			resultText.setText(result.getString("result"));
			// 判断核验结果（成功/失败）
			result.getInt("resultcode");
			// Success means the result text equals the verify_success string. A missing or
			// non-integer resultcode read above throws and takes the JSONException path.
			boolean success = result.getString("result").equals(getResources().getString(R.string.verify_success));
			if (success) {
				statusImage.setImageResource(R.drawable.result_success);
				List livePics = LivenessActivity.b;
				// Frames are saved as photos 1, 2, 3 in list order, stopping at the first failed
				// save. The close runnable is posted either way.
				for (int i = 0; i < livePics.size(); i++) {
					saveSuccess = saveImage(((com.megvii.livenesslib.a_2) livePics.get(i)).a(), i + 1);
					if(!saveSuccess){
						break;
					}
				}
				new Handler().postDelayed(new ResultCloseRunnable(this), 3000);
			} else {
				statusImage.setImageResource(R.drawable.result_failded);
				new Handler().postDelayed(new ResultCancelRunnable(this) , 3000);
			}
			
			final RotaterView rotater = (RotaterView)findViewById(R.id.result_rotater);
			rotater.setArcColor(success ? -11867989 : -95086);
			
			final ImageView statusIcon = (ImageView)findViewById(R.id.result_status);
			// The icon starts hidden and is passed to the listener of the 0-to-100 progress
			// animation.
			statusIcon.setVisibility(View.INVISIBLE);
			statusIcon.setImageResource(success ? R.drawable.result_success : R.drawable.result_failded);
			
			final ObjectAnimator firstAnimator = ObjectAnimator.ofInt(rotater, "progress", new int[] { 0, 100 });
			firstAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
			firstAnimator.setDuration(600L);
			firstAnimator.addListener(new ResultScaleAnimatorListener(this, statusIcon));
			firstAnimator.start();
		} catch (JSONException e) {
			e.printStackTrace();
			// Unparseable or incomplete JSON cancels at once instead of after the delay.
			new Handler().post(new ResultCancelRunnable(this));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
