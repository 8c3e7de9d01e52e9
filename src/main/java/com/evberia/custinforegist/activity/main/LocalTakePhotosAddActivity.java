/*
 * Lets an operator photograph the new holder, the old holder and their guardians for one order,
 * then upload those photos for face comparison. onCreate reads the order's photo names and the
 * card-derived upload parameters from the Intent, hides sections whose photo names are empty and
 * marks those slots ready. Tapping a slot starts CameraActivityNew with a request code;
 * onActivityResult records where the camera stored the file, decrypts and shows it, and sets that
 * slot's ready flag. The upload button proceeds only when all four flags are set, then runs
 * PhotoUploadTask4 on a worker thread, and compareFace and queryFaceCheckState are static helpers
 * that write their results back into this activity's fields.
 */
package com.evberia.custinforegist.activity.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evberia.custinforegist.CommonUtils;
import com.evberia.custinforegist.R;
import com.evberia.custinforegist.activity.BaseActivity;
import com.evberia.custinforegist.activity.login.LoginHelper;
import com.evberia.custinforegist.activity.register.CameraActivityNew;
import com.evberia.custinforegist.api.config.SoapRequest;
import com.evberia.custinforegist.api.config.PhOrderReportRequest;
import com.evberia.custinforegist.api.config.PhOrderStateRequest;
import com.evberia.custinforegist.api.model.CardBiometricData;
import com.evberia.custinforegist.api.model.OrderRecord;
import com.evberia.custinforegist.base.App;
import com.evberia.custinforegist.ui.view.XCRoundRectImageView;
import com.evberia.custinforegist.upload.DesCrypto;
import com.evberia.custinforegist.upload.Uploader2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class LocalTakePhotosAddActivity extends BaseActivity implements View.OnClickListener {

	XCRoundRectImageView newUserImage; // 新机主的照片
	XCRoundRectImageView newGuardianImage; // 新机主监护人的第一张照片
	XCRoundRectImageView newGuardian2Image; // 新机主监护人的第二张照片
	XCRoundRectImageView oldUserImage; // 原机主的照片
	XCRoundRectImageView oldGuardianImage; // 原机主监护人的第一张照片
	XCRoundRectImageView oldGuardian2Image; // 原机主监护人的第二张照片

	TextView newUserHint; // 新机主的照片显示提示
	TextView newGuardianHint; // 新机主监护人的第一张照片 显示提示
	TextView newGuardian2Hint; // 新机主监护人的第二张照片 显示提示
	TextView oldUserHint; // 原机主的照片 显示提示
	TextView oldGuardianHint; // 原机主监护人的第一张照片 显示提示
	TextView oldGuardian2Hint; // 原机主监护人的第二张照片 显示提示

	private View divider1;
	private View divider2;

	/**
	 * A slot counts as ready either because its photo was taken or because onCreate found no photo
	 * name for it; the upload button checks all four flags together.
	 */
	private boolean newUserReady; // 判断新机主的照片 是否就绪
	private boolean newGuardianReady; // 判断新机主监护人的第一张照片 是否就绪
	private boolean oldUserReady; // 判断原机主的照片 是否就绪
	private boolean oldGuardianReady; // 判断原机主监护人的第一张照片 是否就绪

	private Button uploadButton;
	private Button backButton;
	private LinearLayout newUserLayout,newUserLayout1,newUserLayout2;
	private LinearLayout oldUserLayoutGroup;
	private LinearLayout oldUserLayout1,oldUserLayout2;
	private RelativeLayout realnameLayout ;
	private RelativeLayout guardianLayout ;
	private RelativeLayout oldUserLayout ;
	private RelativeLayout oldGuardianLayout ;
	
	/**
	 * Decoded previews, kept so onDestroy can recycle them; the second-guardian slots reuse the
	 * guardian bitmaps, so a later capture replaces the earlier one.
	 */
	private Bitmap newUserBitmap; // 新机主脸部图像的Bitmap
	private Bitmap newGuardianBitmap; // 新机主监护人脸部图像的Bitmap
	private Bitmap oldUserBitmap; // 原机主脸部图像的Bitmap
	private Bitmap oldGuardianBitmap; // 原机主监护人脸部图像的Bitmap

	/**
	 * These values come from the "check" extra and are passed, in this order, to the Uploader2
	 * constructor on each upload press.
	 */
	String sessionId; // 人脸核查上传程序用的参数
	private String requestId, checkValue, bizNo, transNo; // 人脸核查上传程序用的参数
	// 从读卡数据中取得的字节数据
	byte[] photoBytes1, photoBytes2, photoBytes3, photoBytes4,
			photoBytes5, photoBytes6, photoBytes7, photoBytes8;
	String faceImage1, faceImage2, faceImage3, faceImage4;
	// 人脸比对失败时返回的错误信息与显示的提示
	String errorMessage,faceErrorTip;

	/**
	 * idCardNo actually holds the order number from OrderRecord; an empty photo name means that
	 * person's photo is not required for this order.
	 */
	String idCardNo,newUserPhotoName,newGuardianPhotoName,oldUserPhotoName,oldGuardianPhotoName;
	PhOrderStateRequest faceCheckRequest;

	// 上传类Uploader2的引用
	Uploader2 faceCompareClient = null;
	// 存放策略类型，data（/data/data）或者sd（/sdcart）
	String storageMode = "";

	PhOrderReportRequest uploadRequest;

	// 四个图像比对相似度
	int newUserSimilarity = -2;
	int newGuardianSimilarity = -2;
	int oldUserSimilarity = -2;
	int oldGuardianSimilarity = -2;
	// 用来显示比对结果的字符串
	String newUserSimilarText = "";
	String newGuardianSimilarText = "";
	String oldUserSimilarText = "";
	String oldGuardianSimilarText = "";

	// 比对失败的次数计算
	int failedCompareCount = 0;
	
	/**
	 * Built with this activity so results from queryFaceCheckState's request come back on the UI
	 * thread through LocalTakePhotosHandler.
	 */
	Handler uiHandler = new LocalTakePhotosHandler(LocalTakePhotosAddActivity.this);

	// 上传照片进行人脸比对：1 比对成功或无需比对，0 比对失败，-1 比对失败且无错误信息，-2 未找到照片文件
	static int compareFace(LocalTakePhotosAddActivity activity, String idCardNo, int photoType,
			String compareFlag, byte[] primaryData, byte[] secondaryData, String photoName) {
		// Only the fall-through paths assign result; every path that actually uploads returns
		// directly.
		int result;
		// An empty photo name means the slot is not required, so it reports success (1) without
		// contacting the uploader.
		if (!"".equals(photoName)) {
			// photoType runs from 1 to 4 (new user, new guardian, old user, old guardian) and also
			// picks which similarity text field is filled.
			activity.faceCompareClient.setMd5Index(photoType);
			// 连续失败两次以上时改用标志 "0"
			if (activity.failedCompareCount >= 2) {
				activity.faceCompareClient.setNeedCompare("0");
			} else {
				activity.faceCompareClient.setNeedCompare(compareFlag);
			}
			activity.faceCompareClient.setCertId(primaryData);
			activity.faceCompareClient.setCertName(secondaryData);
			// The directory must match the storageMode set by the last camera result; if
			// storageMode is still empty or the file is missing, control falls through to -2.
			if ("sd".equals(activity.storageMode)) {
				File file = new File(Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/realnameh/" + photoName);
				if (file.exists()) {
					String response = activity.faceCompareClient.upload(
							SoapRequest.reservedTextY, "r", idCardNo, photoName, file);
					// The response starts with "1" on success and carries the similarity after the
					// first "|"; for example "1|92" with photoType 3 sets oldUserSimilarText to
					// "92".
					if (response.startsWith("1")) {
						// A success in this branch resets the consecutive-failure count, so the
						// next comparison sends compareFlag again instead of "0".
						activity.failedCompareCount = 0;
						int index = response.indexOf("|");
						if (index != -1) {
							index++;
							String similar = response.substring(index);
							Log.e("", "similar=" + similar);
							if (photoType == 1) {
								activity.newUserSimilarText = similar;
							} else if (photoType == 2) {
								activity.newGuardianSimilarText = similar;
							} else if (photoType == 3) {
								activity.oldUserSimilarText = similar;
							} else if (photoType == 4) {
								activity.oldGuardianSimilarText = similar;
							}
						}
						return 1;
					}
					// On failure the text after the first "|" becomes errorMessage and the failure
					// count rises; a reply without "|" returns -1 and leaves the count unchanged.
					int index = response.indexOf("|");
					if (index != -1) {
						index++;
						activity.errorMessage = response.substring(index);
						Log.e("", "error= " + activity.errorMessage);
						activity.faceErrorTip = "人脸比对失败，请重新拍照并上传";
						activity.failedCompareCount++;
						return 0;
					}
					return -1;
				}
			} else if ("data".equals(activity.storageMode)) {
				// This is the app's private files directory, the same place loadPhotoBitmap reads
				// from through openFileInput when resultCode was 2.
				File file = new File("/data/data/com.evberia.custinforegist/files/" + photoName);
				if (file.exists()) {
					String response = activity.faceCompareClient.upload(
							SoapRequest.reservedTextY, "r", idCardNo, photoName, file);
					if (response.startsWith("1")) {
						int index = response.indexOf("|");
						if (index != -1) {
							index++;
							String similar = response.substring(index);
							Log.e("", "similar=" + similar);
							if (photoType == 1) {
								activity.newUserSimilarText = similar;
							} else if (photoType == 2) {
								activity.newGuardianSimilarText = similar;
							} else if (photoType == 3) {
								activity.oldUserSimilarText = similar;
							} else if (photoType == 4) {
								activity.oldGuardianSimilarText = similar;
							}
						}
						return 1;
					}
					int index = response.indexOf("|");
					if (index != -1) {
						index++;
						activity.errorMessage = response.substring(index);
						activity.faceErrorTip = "人脸比对失败，请重新拍照并上传";
						Log.e("", "error= " + activity.errorMessage);
						activity.failedCompareCount++;
						return 0;
					}
					return -1;
				}
			}
			// Reached when storageMode is neither "sd" nor "data", or when the photo file does not
			// exist.
			result = -2;
		} else {
			result = 1;
		}
		return result;
	}

	/**
	 * Builds a state request for the current order number and hands it, with uiHandler and a
	 * QueryRequestListener bound to this activity, to BaseActivity.executeRequest; any exception
	 * is printed and swallowed, so the caller gets no failure signal.
	 */
	static void queryFaceCheckState(LocalTakePhotosAddActivity activity) {
		try {
			activity.faceCheckRequest = new PhOrderStateRequest(activity.idCardNo,
					SoapRequest.reservedTextX);
			activity.executeRequest(activity.uiHandler, 3, 450000L, activity.faceCheckRequest,
					new QueryRequestListener(activity));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_locale_take_photos);

		newUserLayout = (LinearLayout) findViewById(R.id.ll_newuser);
		oldUserLayoutGroup = (LinearLayout) findViewById(R.id.ll_olduser);
		newUserLayout1 = (LinearLayout) findViewById(R.id.ll_newuser1);
		newUserLayout2 = (LinearLayout) findViewById(R.id.ll_newuser2);
		oldUserLayout1 = (LinearLayout) findViewById(R.id.ll_olduser1);
		oldUserLayout2 = (LinearLayout) findViewById(R.id.ll_olduser2);

		newUserImage = (XCRoundRectImageView) findViewById(R.id.iv_new_user);
		newGuardianImage = (XCRoundRectImageView) findViewById(R.id.iv_new_user_guardian);
		newGuardian2Image = (XCRoundRectImageView) findViewById(R.id.iv_new_user_guardian2);
		oldUserImage = (XCRoundRectImageView) findViewById(R.id.iv_old_user);
		oldGuardianImage = (XCRoundRectImageView) findViewById(R.id.iv_old_user_guardian);
		oldGuardian2Image = (XCRoundRectImageView) findViewById(R.id.iv_old_user_guardian2);

		realnameLayout = (RelativeLayout) findViewById(R.id.rl_new_user);
		guardianLayout = (RelativeLayout) findViewById(R.id.rl_new_user_guardian);
		findViewById(R.id.rl_new_user_guardian2);
		oldUserLayout = (RelativeLayout) findViewById(R.id.rl_old_user);
		oldGuardianLayout = (RelativeLayout) findViewById(R.id.rl_old_user_guardian);
		findViewById(R.id.rl_old_user_guardian2);

		newUserHint = (TextView) findViewById(R.id.tv_new_user);
		newGuardianHint = (TextView) findViewById(R.id.tv_new_user_guardian);
		newGuardian2Hint = (TextView) findViewById(R.id.tv_new_user_guardian2);
		oldUserHint = (TextView) findViewById(R.id.tv_old_user);
		oldGuardianHint = (TextView) findViewById(R.id.tv_old_user_guardian);
		oldGuardian2Hint = (TextView) findViewById(R.id.tv_old_user_guardian2);

		uploadButton = (Button) findViewById(R.id.btn_picture_uploading);
		divider1 = (View)findViewById(R.id.view1);
		divider2 = (View)findViewById(R.id.view2);
		
		backButton = (Button) findViewById(R.id.btn_back);

		backButton.setOnClickListener(this); // 返回按钮点击事件
		uploadButton.setOnClickListener(this); // 上传按钮点击事件
		newUserImage.setOnClickListener(this); // 新机主的照片 布局 点击事件
		newGuardianImage.setOnClickListener(this); // 新机主监护人的第一张照片布局 点击事件
		newGuardian2Image.setOnClickListener(this); // 新机主监护人的第二张照片布局 点击事件
		oldUserImage.setOnClickListener(this); // 原机主照片布局 点击事件
		oldGuardianImage.setOnClickListener(this); // 原机主监护人的第一张照片布局
													// 点击事件
		oldGuardian2Image.setOnClickListener(this); // 原机主监护人的第二张照片布局
													// 点击事件
		uploadButton.setOnClickListener(this);

		// The Intent must carry an OrderRecord under "info" and a CardBiometricData under "check";
		// both are dereferenced without null checks.
		Intent intent = getIntent();
		OrderRecord userInfo = (OrderRecord) intent.getSerializableExtra("info");
		idCardNo = userInfo.getOrderNo();
		newUserPhotoName = userInfo.getNewUserPhotoName();
		newGuardianPhotoName = userInfo.getNewUserGuardianPhotoName();
		oldUserPhotoName = userInfo.getOldUserPhotoName();
		oldGuardianPhotoName = userInfo.getOldUserGuardianPhotoName();
		
		String newUserName = newUserPhotoName;
		String newGuardianName = newGuardianPhotoName;
		String oldUserName = oldUserPhotoName;
		String oldGuardianName = oldGuardianPhotoName;
		
		// Both names empty hides the whole new-holder section and marks both slots ready so the
		// upload check can pass without these photos.
		if("".equals(newUserName) && "".equals(newGuardianName)){
			// 如果照片类型为空,则不显示新机主布局,照片就绪
			newUserLayout.setVisibility(View.GONE);
			newUserReady = true;
			newGuardianReady = true;
		}else{
			newUserLayout.setVisibility(View.VISIBLE);
			// Both photos required: the first layout shows the holder and guardian slots side by
			// side and neither slot is ready yet.
			if(!"".equals(newUserName) && !"".equals(newGuardianName)){
				newUserLayout1.setVisibility(View.VISIBLE);
				newUserLayout2.setVisibility(View.GONE);
				realnameLayout.setVisibility(View.VISIBLE);
				divider1.setVisibility(View.VISIBLE);
				guardianLayout.setVisibility(View.VISIBLE);
			}else if("".equals(newUserName) && !"".equals(newGuardianName)){
				newUserLayout1.setVisibility(View.GONE);
				newUserLayout2.setVisibility(View.VISIBLE);
				newUserReady = true;
			}else{
				newUserLayout1.setVisibility(View.VISIBLE);
				newUserLayout2.setVisibility(View.GONE);
				realnameLayout.setVisibility(View.VISIBLE);
				newGuardianReady = true;
			}
		}
		// Same decision as for the new holder, applied to the old holder's section and flags.
		if("".equals(oldUserName) && "".equals(oldGuardianName)){
			// 如果照片类型为空,则不显示原机主布局,则照片就绪
			oldUserLayoutGroup.setVisibility(View.GONE);
			oldUserReady = true;
			oldGuardianReady = true;
			
		}else{
			oldUserLayoutGroup.setVisibility(View.VISIBLE);
			if(!"".equals(oldUserName) && !"".equals(oldGuardianName)){
				oldUserLayout1.setVisibility(View.VISIBLE);
				oldUserLayout2.setVisibility(View.GONE);
				oldUserLayout.setVisibility(View.VISIBLE);
				divider1.setVisibility(View.VISIBLE);
				oldGuardianLayout.setVisibility(View.VISIBLE);
			}else if("".equals(oldUserName) && !"".equals(oldGuardianName)){
				oldUserLayout1.setVisibility(View.GONE);
				oldUserLayout2.setVisibility(View.VISIBLE);
				oldUserReady = true;
			}else{
				oldUserLayout1.setVisibility(View.VISIBLE);
				oldUserLayout2.setVisibility(View.GONE);
				oldUserLayout.setVisibility(View.VISIBLE);
				divider2.setVisibility(View.VISIBLE);
				oldGuardianReady = true;
			}
			
		}
		
		
		// Only the name-like fields feed Uploader2; the byte arrays and strings copied below are
		// kept in fields for later use.
		CardBiometricData cardData = (CardBiometricData) intent.getSerializableExtra("check");
		sessionId = cardData.getName();
		requestId = cardData.getIdNumber();
		checkValue = cardData.getEthnicity();
		Log.e("", "mValue="+checkValue);
		bizNo = cardData.getAddress();
		transNo = cardData.getGender();
		photoBytes1 = cardData.getFrontImage();
		photoBytes2 = cardData.getBackImage();
		photoBytes3 = cardData.getPortraitImage();
		photoBytes4 = cardData.getSignatureImage();
		photoBytes5 = cardData.getFingerprintA();
		photoBytes6 = cardData.getFingerprintB();
		photoBytes7 = cardData.getFingerprintImageA();
		photoBytes8 = cardData.getFingerprintImageB();
		faceImage1 = cardData.getValidity();
		faceImage2 = cardData.getPhotoCode();
		faceImage3 = cardData.getPhotoHash();
		faceImage4 = cardData.getFingerprintCode();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//返回按钮
		case R.id.btn_back:
			finish();
			break;
		//新机主的脸部图像布局
		case R.id.iv_new_user:	
			Intent intent6 = new Intent(LocalTakePhotosAddActivity.this,
					CameraActivityNew.class);
			intent6.putExtra("photoname", newUserPhotoName);
			intent6.putExtra("finishFlag", 1);
			startActivityForResult(intent6, 1);
			break;
		//新机主监护人脸部图像布局
		case R.id.iv_new_user_guardian:
			Intent intent7 = new Intent(LocalTakePhotosAddActivity.this,
					CameraActivityNew.class);
			intent7.putExtra("photoname", newGuardianPhotoName);
			intent7.putExtra("finishFlag", 2);
			startActivityForResult(intent7, 2);
			break;
		//新机主替代监护人脸部图像布局
		case R.id.iv_new_user_guardian2:
			Intent intent8 = new Intent(LocalTakePhotosAddActivity.this,
					CameraActivityNew.class);
			intent8.putExtra("photoname", newGuardianPhotoName);
			intent8.putExtra("finishFlag", 2);
			startActivityForResult(intent8, 5);
			break;
		//旧机主脸部图像布局
		case R.id.iv_old_user:
			Intent intent2 = new Intent(LocalTakePhotosAddActivity.this,
					CameraActivityNew.class);
			intent2.putExtra("photoname", oldUserPhotoName);
			intent2.putExtra("finishFlag", 3);
			startActivityForResult(intent2, 3);
			break;
		//旧机主监护人脸部图像布局
		case R.id.iv_old_user_guardian:
			Intent intent9 = new Intent(LocalTakePhotosAddActivity.this,
					CameraActivityNew.class);
			intent9.putExtra("photoname", oldGuardianPhotoName);
			intent9.putExtra("finishFlag", 4);
			startActivityForResult(intent9, 4);
			break;
		//旧机主替代监护人脸部图像布局
		case R.id.iv_old_user_guardian2:
			Intent intent10 = new Intent(LocalTakePhotosAddActivity.this,
					CameraActivityNew.class);
			intent10.putExtra("photoname", oldGuardianPhotoName);
			intent10.putExtra("finishFlag", 4);
			startActivityForResult(intent10, 6);
			break;
		case R.id.btn_picture_uploading:
			// A new Uploader2 is created on every press, before the readiness check, so it always
			// carries the current card parameters.
			faceCompareClient = new Uploader2(
					LocalTakePhotosAddActivity.this, sessionId, requestId,
					bizNo, transNo, checkValue);
			// 本程序的判断应该是，如果一个业务没有监护人，则认为监护人绝对同意，其照片也绝对就绪
			if (newUserReady && newGuardianReady && oldUserReady
					&& oldGuardianReady) {
				LoginHelper.showProgress(LocalTakePhotosAddActivity.this,
						"提示信息", "正在上传图片...");
				// The upload runs off the UI thread because compareFace performs blocking network
				// uploads; the progress dialog is shown first.
				new Thread(new PhotoUploadTask4(this)).start();

			} else {
				App.showConfirmDialog(this, "请先进行拍照！",
						new DismissDialogListener7());
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 释放图片资源
		if (newUserBitmap != null) {
			newUserBitmap.recycle();
			newUserBitmap = null;
		}
		if (newGuardianBitmap != null) {
			newGuardianBitmap.recycle();
			newGuardianBitmap = null;
		}
		if (oldUserBitmap != null) {
			oldUserBitmap.recycle();
			oldUserBitmap = null;
		}
		if (oldGuardianBitmap != null) {
			oldGuardianBitmap.recycle();
			oldGuardianBitmap = null;
		}
		if ("sd".equals(storageMode)) {
			CommonUtils.clearDirectory(new File(Environment
					.getExternalStorageDirectory().getAbsolutePath()
					+ "/realnameh"));
		} else if ("data".equals(storageMode)) {
			CommonUtils.clearDirectory(new File(
					"/data/data/com.evberia.custinforegist/files"));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			// "length" is used as the read chunk size when loading the file; 0 is the default when
			// the extra is absent.
			int length = data.getIntExtra("length", 0);
			// storageMode follows the most recent capture and is shared by all slots, so
			// compareFace and onDestroy look in this one directory for every photo.
			storageMode = "sd";
			if (requestCode == 1) {
				newUserBitmap = loadPhotoBitmap(requestCode, resultCode,length);
				newUserImage.setImageBitmap(newUserBitmap);
				newUserHint.setVisibility(View.INVISIBLE);
				newUserReady = true;
			} else if (requestCode == 2) {
				newGuardianBitmap = loadPhotoBitmap(requestCode, resultCode,
						length);
				newGuardianImage.setImageBitmap(newGuardianBitmap);
				newGuardianHint.setVisibility(View.INVISIBLE);
				newGuardianReady = true;
			} else if (requestCode == 3) {
				oldUserBitmap = loadPhotoBitmap(requestCode, resultCode, length);
				oldUserImage.setImageBitmap(oldUserBitmap);
				oldUserHint.setVisibility(View.INVISIBLE);
				oldUserReady = true;
			} else if (requestCode == 4) {
				oldGuardianBitmap = loadPhotoBitmap(requestCode, resultCode,
						length);
				oldGuardianImage.setImageBitmap(oldGuardianBitmap);
				oldGuardianHint.setVisibility(View.INVISIBLE);
				oldGuardianReady = true;
			} else if (requestCode == 5) {
				// Request code 5 loads photo type 2 because the alternate guardian shares the
				// guardian file name; the ready flag set is the same newGuardianReady.
				newGuardianBitmap = loadPhotoBitmap(2, resultCode,
						length);
				newGuardian2Image.setImageBitmap(newGuardianBitmap);
				newGuardian2Hint.setVisibility(View.INVISIBLE);
				newGuardianReady = true;
			} else if (requestCode == 6) {
				oldGuardianBitmap = loadPhotoBitmap(4, resultCode,
						length);
				oldGuardian2Image.setImageBitmap(oldGuardianBitmap);
				oldGuardian2Hint.setVisibility(View.INVISIBLE);
				oldGuardianReady = true;
			}
		} else if (resultCode == 1) {
			// Only the error dialog is shown here; no ready flag or storage mode changes.
			App.showConfirmDialog(this, data.getStringExtra("error"),
					new DismissAlertListener());// 显示错误信息
		} else if (resultCode == 2) {
			// Same slot handling as the RESULT_OK case, except the file is read from private
			// storage.
			storageMode = "data";
			int length = data.getIntExtra("length", 0);
			if (requestCode == 1) {
				newUserBitmap = loadPhotoBitmap(requestCode, resultCode, length);
				newUserImage.setImageBitmap(newUserBitmap);
				newUserHint.setVisibility(View.INVISIBLE);
				newUserReady = true;
			} else if (requestCode == 2) {
				newGuardianBitmap = loadPhotoBitmap(requestCode, resultCode,
						length);
				newGuardianImage.setImageBitmap(newGuardianBitmap);
				newGuardianHint.setVisibility(View.INVISIBLE);
				newGuardianReady = true;
			} else if (requestCode == 3) {
				oldUserBitmap = loadPhotoBitmap(requestCode, resultCode, length);
				oldUserImage.setImageBitmap(oldUserBitmap);
				oldUserHint.setVisibility(View.INVISIBLE);
				oldUserReady = true;
			} else if (requestCode == 4) {
				oldGuardianBitmap = loadPhotoBitmap(requestCode, resultCode,
						length);
				oldGuardianImage.setImageBitmap(oldGuardianBitmap);
				oldGuardianHint.setVisibility(View.INVISIBLE);
				oldGuardianReady = true;
			} else if (requestCode == 5) {
				newGuardianBitmap = loadPhotoBitmap(2, resultCode,
						length);
				newGuardian2Image.setImageBitmap(newGuardianBitmap);
				newGuardian2Hint.setVisibility(View.INVISIBLE);
				newGuardianReady = true;
			} else if (requestCode == 6) {
				oldGuardianBitmap = loadPhotoBitmap(4, resultCode,
						length);
				oldGuardian2Image.setImageBitmap(oldGuardianBitmap);
				oldGuardian2Hint.setVisibility(View.INVISIBLE);
				oldGuardianReady = true;
			}

			
		}
	}

	
	
	
	
	/**
	 * The first argument is the photo type 1 to 4 that selects the file name, and the second is
	 * the camera result code that selects external or private storage; any other combination
	 * returns null.
	 */
	private Bitmap loadPhotoBitmap(int resultCode2, int resultCode, int length) {
		Bitmap photoBitmap = null;
		String photoPath = "";
		if (resultCode == RESULT_OK) {
			if (resultCode2 == 1) {
				photoPath = Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ "/realnameh/"
						+ newUserPhotoName;
			} else if (resultCode2 == 2) {
				photoPath = Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ "/realnameh/"
						+ newGuardianPhotoName;
			} else if (resultCode2 == 3) {
				photoPath = Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ "/realnameh/"
						+ oldUserPhotoName;
			} else if (resultCode2 == 4) {
				photoPath = Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ "/realnameh/"
						+ oldGuardianPhotoName;
			}
			// If the file is missing, null is returned and the caller sets a null bitmap yet still
			// marks the slot ready.
			File f = new File(photoPath);
			if (f.exists()) {
				byte[] buffer = null;
				byte[] rb1 = LocalTakePhotosAddActivity.readPhotoFile(
						photoPath, length);
				// Stored files hold a 1032-byte encrypted head followed by plain image bytes;
				// decryption yields 1024 bytes, so the image is 8 bytes shorter than the file. For
				// a 50,000-byte file, rb2 is 49,992 bytes: 1024 decrypted bytes plus 48,968 bytes
				// copied from offset 1032.
				byte[] rb2 = new byte[rb1.length - 8];
				// Prepare byte array to save/load decrypted content to/from.
				CommonUtils.copyBytes(rb2, 1024, rb1, 1032, rb1.length);
				// Only the first 1032 bytes are passed to DesCrypto with a fixed key string; files
				// shorter than 1032 bytes cannot fill this head.
				byte[] passKey = new byte[1032];
				CommonUtils.copyBytes(passKey, 0, rb1, 0, 1032);
				buffer = DesCrypto.decryptBytes("CHANGEME", passKey);
				CommonUtils.copyBytes(rb2, 0, buffer, 0, 1024);
				// The reassembled array must be a complete encoded image; decodeByteArray returns
				// null if it is not.
				photoBitmap = BitmapFactory.decodeByteArray(rb2, 0, rb2.length);
			}
		} else if (resultCode == 2) {
			try {
				FileInputStream infile = null;
				if (resultCode2 == 1) {
					infile = openFileInput(newUserPhotoName);
				} else if (resultCode2 == 2) {
					infile = openFileInput(newGuardianPhotoName);
				} else if (resultCode2 == 3) {
					infile = openFileInput(oldUserPhotoName);
				} else if (resultCode2 == 4) {
					infile = openFileInput(oldGuardianPhotoName);
				}
				// The whole private file is read with one read call sized by available(); the same
				// 1032-byte head layout is then unpacked as in the external-storage branch.
				byte[] temp = new byte[infile.available()];
				infile.read(temp);
				byte[] rb2 = new byte[temp.length - 8];
				CommonUtils.copyBytes(rb2, 1024, temp, 1032, temp.length);
				byte[] passKey = new byte[1032];
				CommonUtils.copyBytes(passKey, 0, temp, 0, 1032);
				byte[] buffer = DesCrypto.decryptBytes("CHANGEME", passKey);
				CommonUtils.copyBytes(rb2, 0, buffer, 0, 1024);
				photoBitmap = BitmapFactory.decodeByteArray(rb2, 0, rb2.length);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return photoBitmap;
	}

	/**
	 * Reads the whole file in chunks of chunckLen bytes into memory and returns it, or null if
	 * opening or reading throws; the stream is closed only on the success path.
	 */
	private static byte[] readPhotoFile(String filePath, int chunckLen) {
		byte[] buffer = null;
		FileInputStream is = null;
		try {
			File file = new File(filePath);
			is = new FileInputStream(file);
			ByteArrayOutputStream bos = new ByteArrayOutputStream(1000);
			byte[] chunck = new byte[chunckLen];
			int n = -1;
			while ((n = is.read(chunck)) != -1) {
				bos.write(chunck, 0, n);
			}
			is.close();
			bos.close();
			buffer = bos.toByteArray();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return buffer;
	}

}
