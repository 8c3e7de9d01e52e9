/*
 * Runs one registration step that collects three photos: a portrait and the front and back of an
 * identity document. It then uploads them. Each tap on a photo view launches a camera or liveness
 * activity with its own request code. onActivityResult reads the saved, partly encrypted file back
 * from external storage or the app files directory, decodes it to a Bitmap, shows it, stores a
 * PendingPhoto in uploadedImages and sets photoTaken, frontTaken or backTaken. Submit is accepted
 * only once all three flags are set; SoapRequest settings then choose among several background
 * upload tasks, some after first writing the card image from identityCard to disk. photoSource
 * records where the last photo came from, so uploadFaceForCompare reads from, and onDestroy
 * clears, the matching directory.
 */
package com.evberia.custinforegist.activity.register;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evberia.custinforegist.CommonUtils;
import com.evberia.custinforegist.R;
import com.evberia.custinforegist.activity.BaseActivity;
import com.evberia.custinforegist.activity.login.LoginHelper;
import com.evberia.custinforegist.activity.main.HelpDesActivity;
import com.evberia.custinforegist.api.config.SoapRequest;
import com.evberia.custinforegist.api.model.IdentityCard;
import com.evberia.custinforegist.base.App;
import com.evberia.custinforegist.ui.view.XCRoundRectImageView;
import com.evberia.custinforegist.upload.ClickThrottle;
import com.evberia.custinforegist.upload.DesCrypto;
import com.evberia.custinforegist.upload.Md5Hasher;
import com.evberia.custinforegist.upload.Uploader;
import com.evberia.custinforegist.upload.Uploader2;
import com.evberia.custinforegist.upload.PendingPhoto;
import com.guoguang.jni.JniCall;
import com.megvii.livenesslib.LivenessActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Also acts as the click listener for all of its buttons and photo views, so onClick routes every
 * tap by view id.
 */
public class TakePhotoAndIdsActivity extends BaseActivity implements
		android.view.View.OnClickListener {
	/**
	 * These constants serve as both request and result codes. 1 is the portrait camera request. 2
	 * to 5 are compared with resultCode: 2 means a photo saved to app files, 3 forwards to
	 * ResultActivity, 4 means a photo on external storage and 5 a failed save. The card cameras
	 * use the literal request codes 5 and 6.
	 */
	private static final int CAMERA_REQUEST_CODE = 1;
	private static final int DATA_CAMERA_REQUEST_CODE = 2;
	private static final int RESULT_CAMERA_REQUEST_CODE = 3;
	private static final int SD_CAMERA_REQUEST_CODE = 4;
	private static final int ERROR_CAMERA_REQUEST_CODE = 5;
	/**
	 * Filled in onCreate with the three names from photoTypeNames, in order.
	 */
	List photoTypes;

	/**
	 * Set by onActivityResult as each photo arrives; submit checks all three before starting any
	 * upload.
	 */
	private boolean photoTaken = false;
	private boolean frontTaken = false;
	private boolean backTaken = false;

	/**
	 * Holds "sd" or "data", set by the last photo result. It picks the directory for
	 * uploadFaceForCompare and for the cleanup in onDestroy. While it is empty, onDestroy deletes
	 * nothing.
	 */
	String photoSource = "";

	/**
	 * Uploader is rebuilt by startUpload and submitPhotos; Uploader2 is rebuilt by
	 * startLoadingData, startDeviceUpload and startUploadWithDialog before their tasks start.
	 */
	Uploader uploader;
	Uploader2 apiClient;
	IdentityCard identityCard;
	String serverIp;
	private String titleFlag; // 这是哪一个功能的返档,(手机号返档,扫描卡条码返档)

	private TextView titleView;
	private Button backButton;
	private Button helpButton;
	private Button submitButton;
	XCRoundRectImageView photoView;
	private XCRoundRectImageView frontPhotoView;
	private XCRoundRectImageView backPhotoView;
	TextView userTipView;
	TextView frontTipView;
	TextView backTipView;

	/**
	 * errorMessage gets the text after "|" in a failed comparison reply; displayMessage gets the
	 * fixed message shown to the user.
	 */
	String errorMessage;
	String displayMessage;

	String certType = "";

	/** 上传的图片集合 */
	Map uploadedImages;
	/**
	 * Most recent PendingPhoto built in onActivityResult; the same object is also placed in
	 * uploadedImages.
	 */
	private PendingPhoto uploadImage;
	/**
	 * Last decoded photo, reassigned on every result; only this one is recycled in onDestroy.
	 */
	private Bitmap currentBitmap;

	int lastResult = -2;
	/**
	 * 图片类型 分别为个人照、证件正面照、证件背面照
	 */
	private String[] photoTypeNames = { "User", "UserF", "UserB" };
	/**
	 * Card photo file names, copied from SoapRequest in onCreate. They are passed to the OCR
	 * camera as "photoname" and used again to read the files back.
	 */
	private String frontPhotoName;
	private String backPhotoName;

	/**
	 * Text after "|" in a comparison reply whose code is 1 or 2.
	 */
	String similarityInfo = "";

	Handler handler = new TakePhotoHandler2(this);

	/**
	 * Maps one uppercase hex digit to its value by its position in the digit string, e.g. 'C'
	 * gives 12. Lowercase or any other character is not found, and indexOf's -1 becomes the byte
	 * 0xFF.
	 */
	private static byte hexDigitValue(char c) {
		String hexDigits = "0123456789ABCDEF";
		return (byte) hexDigits.indexOf(c);
	}

	/**
	 * 上传人脸照片进行比对。服务端返回"结果码|内容"，
	 * 1、2 时内容为相似度，3 及其他为错误信息；照片文件不存在时返回 -2
	 */
	static int uploadFaceForCompare(TakePhotoAndIdsActivity activity,
			String requestParam, int photoType, String typeName,
			byte[] nameBytes, byte[] cardNumberBytes, String fileName) {
		// Example: reply "2|0.87". The leading '2' picks the second branch, indexOf finds '|' at
		// 1, substring(2) stores "0.87" in similarityInfo, and 2 is returned. A reply starting
		// with 3 returns 3, and one starting with another character returns 0, both after storing
		// errorMessage. Either returns -1 when there is no '|'. An empty fileName skips the upload
		// and counts as 1.
		int retValue;
		if (!"".equals(fileName)) {
			// The comparison parameters are set on the shared apiClient before uploading.
			// apiClient must already have been built by one of the start methods, and the next
			// call overwrites these values.
			activity.apiClient.setMd5Index(photoType);
			activity.apiClient.setNeedCompare(typeName);
			activity.apiClient.setCertName(nameBytes);
			activity.apiClient.setCertId(cardNumberBytes);
			// Only "sd" and "data" are handled; any other photoSource falls through to -2, like a
			// missing file.
			if ("sd".equals(activity.photoSource)) {
				File photoFile = new File(Environment
						.getExternalStorageDirectory().getAbsolutePath()
						+ "/realnameh/" + fileName);
				if (photoFile.exists()) {
					String response = activity.apiClient.upload(
							SoapRequest.reservedTextH, "r", requestParam,
							fileName, photoFile);
					// On this branch a code 1 or 2 reply without '|' returns the code but leaves
					// similarityInfo as it was; the data branch clears it instead.
					if (response.startsWith("1")) {
						int index = response.indexOf("|");
						if (index != -1) {
							index++;
							String similar = response.substring(index);
							Log.e("", "similar=" + similar);
							activity.similarityInfo = similar;
							return 1;
						}
						return 1;
					}
					if (response.startsWith("2")) {
						int index = response.indexOf("|");
						if (index != -1) {
							index++;
							String similar = response.substring(index);
							Log.e("", "similar=" + similar);
							activity.similarityInfo = similar;
							return 2;
						}
						return 2;
					}
					if (response.startsWith("3")) {
						int index = response.indexOf("|");
						if (index != -1) {
							index++;
							activity.errorMessage = response.substring(index);
							activity.displayMessage = "人脸比对失败，请重新拍照并上传";
							Log.e("", "error= " + activity.errorMessage);
							return 3;
						}
						return -1;
					}
					int index = response.indexOf("|");
					if (index != -1) {
						index++;
						activity.errorMessage = response.substring(index);
						Log.e("", "error= " + activity.errorMessage);
						activity.displayMessage = "人脸比对失败，请重新拍照并上传";
						return 0;
					}
					return -1;
				}
			} else if ("data".equals(activity.photoSource)) {
				// Hard-coded internal files path; the loaders read the same file names through
				// openFileInput.
				File photoFile = new File(
						"/data/data/com.evberia.custinforegist/files/"
								+ fileName);
				if (photoFile.exists()) {
					String response = activity.apiClient.upload(
							SoapRequest.reservedTextH, "r", requestParam,
							fileName, photoFile);
					if (response.startsWith("1")) {
						int index = response.indexOf("|");
						if (index != -1) {
							index++;
							String similar = response.substring(index);
							Log.e("", "similar=" + similar);
							activity.similarityInfo = similar;
							return 1;
						}
						activity.similarityInfo = "";
						return 1;
					}
					if (response.startsWith("2")) {
						int index = response.indexOf("|");
						if (index != -1) {
							index++;
							String similar = response.substring(index);
							Log.e("", "similar=" + similar);
							activity.similarityInfo = similar;
							return 2;
						}
						activity.similarityInfo = "";
						return 2;
					}
					if (response.startsWith("3")) {
						int index = response.indexOf("|");
						if (index != -1) {
							index++;
							activity.errorMessage = response.substring(index);
							activity.displayMessage = "人脸比对失败，请重新拍照并上传";
							Log.e("", "error= " + activity.errorMessage);
							return 3;
						}
						return -1;
					}
					int index = response.indexOf("|");
					if (index != -1) {
						index++;
						activity.errorMessage = response.substring(index);
						activity.displayMessage = "人脸比对失败，请重新拍照并上传";
						Log.e("", "error= " + activity.errorMessage);
						return 0;
					}
					return -1;
				}
			}
			retValue = -2;
		} else {
			retValue = 1;
		}
		return retValue;
	}

	/**
	 * Reads the portrait file named SoapRequest.reservedTextI. The first 1024+8 bytes are an
	 * encrypted head that decrypts to the first 1024 image bytes; the rest is the image from byte
	 * 1024 on, shifted by 8. Example: a 50,000-byte JPEG stored as 50,008 bytes gives photoBytes
	 * of 50,000. File bytes 1032 onward land at 1024, then the decrypted 1024 fill the start.
	 * resultCode 4 or RESULT_OK reads external storage and 2 reads app files. Otherwise, or if the
	 * file is missing, it returns null.
	 */
	private Bitmap loadPhoto(int resultCode, int length) {
		Bitmap bitmap = null;
		if (resultCode == SD_CAMERA_REQUEST_CODE
				|| resultCode == RESULT_OK) {
			String imagePath = Environment.getExternalStorageDirectory().getAbsolutePath() +"/realnameh"+ "/"
						+ SoapRequest.reservedTextI;
			File imageFile = new File(imagePath);
			if (imageFile.exists()) {
				byte[] photoBytesEncrypted = readFileBytes(imagePath, length);
				// The image length is the file length minus the 8 extra bytes that the encrypted
				// 1024-byte head occupies.
				byte[] photoBytes = new byte[photoBytesEncrypted.length - 8];
				CommonUtils.copyBytes(photoBytes, 1024,
						photoBytesEncrypted, 1032,
						photoBytesEncrypted.length);
				byte[] photoBytesEncrypted2 = new byte[1024 + 8];
				CommonUtils.copyBytes(photoBytesEncrypted2, 0,
						photoBytesEncrypted, 0, 1024 + 8);
				byte[] photoBytesDecrypted = DesCrypto
						.decryptBytes("CHANGEME", photoBytesEncrypted2);
				CommonUtils.copyBytes(photoBytes, 0,
						photoBytesDecrypted, 0, 1024);
				bitmap = BitmapFactory.decodeByteArray(photoBytes, 0,
						photoBytes.length);
			}

		} else if (resultCode == DATA_CAMERA_REQUEST_CODE) {
			try {
				FileInputStream input = openFileInput(SoapRequest.reservedTextI);
				// available() is taken as the whole file size, and a single read is expected to
				// fill the buffer.
				byte[] photoBytesEncrypted = new byte[input.available()];
				input.read(photoBytesEncrypted);

				byte[] photoBytes = new byte[photoBytesEncrypted.length - 8];
				CommonUtils.copyBytes(photoBytes, 1024,
						photoBytesEncrypted, 1032,
						photoBytesEncrypted.length);
				byte[] photoBytesEncrypted2 = new byte[1024 + 8];
				CommonUtils.copyBytes(photoBytesEncrypted2, 0,
						photoBytesEncrypted, 0, 1024 + 8);
				byte[] photoBytesDecrypted = DesCrypto
						.decryptBytes("CHANGEME", photoBytesEncrypted2);
				CommonUtils.copyBytes(photoBytes, 0,
						photoBytesDecrypted, 0, 1024);
				bitmap = BitmapFactory.decodeByteArray(photoBytes, 0,
						photoBytes.length);
			} catch (FileNotFoundException e2) {
				e2.printStackTrace();
			} catch (IOException e2) {
				e2.printStackTrace();
			}
		}
		return bitmap;

	}

	/**
	 * Decodes the same way as loadPhoto, but the request code picks the file: 1 the portrait name,
	 * 5 frontPhotoName, 6 backPhotoName. For any other request code on the external branch the
	 * path stays empty, exists() is false, and null is returned.
	 */
	private Bitmap loadPhotoWithSource(int requestCode, int resultCode,
			int length) {
		Bitmap bitmap = null;
		if (resultCode == SD_CAMERA_REQUEST_CODE
				|| resultCode == RESULT_OK) {
			String imagePath = "";
			if (requestCode == CAMERA_REQUEST_CODE) {
				imagePath = Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+"/realnameh"
						+ "/"
						+ SoapRequest.reservedTextI;
			} else if (requestCode == 5) {
				imagePath = Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+"/realnameh"
						+"/"
						+ frontPhotoName;
			} else if (requestCode == 6) {
				imagePath = Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+"/realnameh"
						+"/"
						+ backPhotoName;
			}
			File imageFile = new File(imagePath);
			if (imageFile.exists()) {
				byte[] photoBytesEncrypted = readFileBytes(imagePath, length);
				byte[] photoBytes = new byte[photoBytesEncrypted.length - 8];
				CommonUtils.copyBytes(photoBytes, 1024,
						photoBytesEncrypted, 1032,
						photoBytesEncrypted.length);
				byte[] photoBytesEncrypted2 = new byte[1024 + 8];
				CommonUtils.copyBytes(photoBytesEncrypted2, 0,
						photoBytesEncrypted, 0, 1024 + 8);
				byte[] photoBytesDecrypted = DesCrypto
						.decryptBytes("CHANGEME", photoBytesEncrypted2);
				CommonUtils.copyBytes(photoBytes, 0,
						photoBytesDecrypted, 0, 1024);
				bitmap = BitmapFactory.decodeByteArray(photoBytes, 0,
						photoBytes.length);
			}
		} else if (resultCode == DATA_CAMERA_REQUEST_CODE) {
			try {
				FileInputStream input = null;
				if (requestCode == CAMERA_REQUEST_CODE) {
					input = openFileInput(SoapRequest.reservedTextI);
				} else if (requestCode == 5) {
					input = openFileInput(frontPhotoName);
				} else if (requestCode == 6) {
					input = openFileInput(backPhotoName);
				}
				byte[] photoBytesEncrypted = new byte[input.available()];
				input.read(photoBytesEncrypted);

				byte[] photoBytes = new byte[photoBytesEncrypted.length - 8];
				CommonUtils.copyBytes(photoBytes, 1024,
						photoBytesEncrypted, 1032,
						photoBytesEncrypted.length);
				byte[] photoBytesEncrypted2 = new byte[1024 + 8];
				CommonUtils.copyBytes(photoBytesEncrypted2, 0,
						photoBytesEncrypted, 0, 1024 + 8);
				byte[] photoBytesDecrypted = DesCrypto
						.decryptBytes("CHANGEME", photoBytesEncrypted2);
				CommonUtils.copyBytes(photoBytes, 0,
						photoBytesDecrypted, 0, 1024);
				bitmap = BitmapFactory.decodeByteArray(photoBytes, 0,
						photoBytes.length);
			} catch (FileNotFoundException e2) {
				e2.printStackTrace();
			} catch (IOException e2) {
				e2.printStackTrace();
			}
		}
		return bitmap;

	}

	/**
	 * Shows the progress dialog on the UI thread, then runs PhotoFileUploadTask with a fresh
	 * Uploader and the invoke type (1, 2 or 3, from onClick) on a new thread.
	 */
	private void startUpload(int invokeType) {
		LoginHelper.showProgress(TakePhotoAndIdsActivity.this, "提示信息",
				"正在上传图片...");
		uploader = new Uploader(this);
		new Thread(new PhotoFileUploadTask(this, invokeType)).start();
	}

	/**
	 * Static entry that forwards to the private startUpload.
	 */
	static void requestUpload(TakePhotoAndIdsActivity activity, int invokeType) {
		activity.startUpload(invokeType);
	}

	/**
	 * Packs each pair of hex digits into one byte, high digit first. For "1A2F", length is 2, then
	 * (1<<4)|10 gives 0x1A and (2<<4)|15 gives 0x2F. An odd trailing character is ignored because
	 * length rounds down.
	 */
	private static byte[] hexStringToBytes(String input) {
		byte[] bytes = null;
		int length = input.length() / 2;
		bytes = new byte[length];

		char[] charArray = input.toCharArray();
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) (hexDigitValue(charArray[i << 1]) << 4 | hexDigitValue(charArray[(i << 1) + 1]));
		}

		return bytes;
	}

	/**
	 * Reads the whole file into memory in chunks of length bytes and returns it, or null if
	 * opening or reading fails. length only sets the chunk size, not how much is read.
	 */
	private static byte[] readFileBytes(String path, int length) {
		byte[] result = null;
		File src = null;
		FileInputStream input = null;
		ByteArrayOutputStream output = null;
		try {
			src = new File(path);
			input = new FileInputStream(src);
			output = new ByteArrayOutputStream(1000);

			byte[] cache = new byte[length];
			int nRead = 0;
			while ((nRead = input.read(cache)) != -1) {
				output.write(cache, 0, nRead);
			}

			input.close();
			output.close();
			byte[] ret = output.toByteArray();
			result = ret;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Builds apiClient from five SoapRequest settings and starts UploadPhotosTask. onClick shows
	 * the progress dialog before calling this.
	 */
	final void startLoadingData() {
		apiClient = new Uploader2(this,
				SoapRequest.reservedTextO,
				SoapRequest.reservedTextP,
				SoapRequest.reservedTextR,
				SoapRequest.reservedTextS,
				SoapRequest.reservedTextQ);
		new Thread(new UploadPhotosTask(this)).start();
	}

	/**
	 * Picks a save method by identityCard.getRevision(): 1 is saveEncryptedPhotoCopy, 2 or 5
	 * saveJniPhotoFileCopy, 3 saveJniPhotoFile, 4 saveEncryptedPhoto. Any other revision leaves
	 * result at -2, so it dismisses the dialog and shows the failure message, just as a failed
	 * save does.
	 */
	private void submitPhotos(int invokeType) {
		LoginHelper.showProgress(TakePhotoAndIdsActivity.this, "提示信息",
				"正在上传图片...");
		int result = -2;
		if (identityCard.getRevision() == 1) {
			result = saveEncryptedPhotoCopy();
		} else if (identityCard.getRevision() == 2
				|| identityCard.getRevision() == 5) {
			result = saveJniPhotoFileCopy();
		} else if (identityCard.getRevision() == 3) {
			result = saveJniPhotoFile();
		} else if (identityCard.getRevision() == 4) {
			result = saveEncryptedPhoto();
		}

		// Only a 0 from the save starts CameraPhotoUploadTask, with a new Uploader.
		if (result == 0) {
			uploader = new Uploader(this);
			new Thread(new CameraPhotoUploadTask(TakePhotoAndIdsActivity.this,
					invokeType)).start();
		} else {
			LoginHelper.dismissProgress();
			App.showMessage(TakePhotoAndIdsActivity.this, "图片上传失败");
		}

	}

	/**
	 * Decodes the hex string from identityCard.getIssuePlace() and passes it to JniCall.a with a
	 * fixed-size output buffer; the buffer is used only when that call returns 1. It becomes a
	 * Bitmap through CommonUtils.buildPreviewBitmap, is recompressed as JPEG at quality 100,
	 * hashed into App.setCardMd5, and written as reservedTextI + "c" under realnameh. Returns 0
	 * once written, otherwise -1.
	 */
	private int saveJniPhotoFile() {
		int retValue = -1;
		Bitmap bitmap = null;
		if (identityCard.getIssuePlace() != null) {
			byte[] buffer = null;
			String hexString = identityCard.getIssuePlace();
			byte[] hexStringDecoded = hexStringToBytes(hexString);
			byte[] hexStringGrth = new byte[38556];
			try {
				if ((JniCall.a(hexStringDecoded, hexStringGrth)) == 1) {
					buffer = hexStringGrth;
				}
			} catch (Exception exception) {
				exception.printStackTrace();
			}
			if (buffer != null) {
				bitmap = CommonUtils.buildPreviewBitmap(buffer);

				String dirPath = Environment.getExternalStorageDirectory()
						.getAbsolutePath();
				dirPath += "/realnameh";

				File dirFile = new File(dirPath);
				// If the directory still does not exist, createNewFile and the stream open below
				// throw; both are caught, and the method returns -1.
				if (!dirFile.exists()) {
					try {
						dirFile.mkdirs();
					} catch (Exception e) {
					}
				}

				File myCaptureFile = new File(dirPath + "/"
						+ SoapRequest.reservedTextI + "c");
				try {
					if (!myCaptureFile.exists()) {
						myCaptureFile.createNewFile();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				FileOutputStream bos;
				try {
					ByteArrayOutputStream dstOutputStream = new ByteArrayOutputStream();
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
							dstOutputStream);
					bos = new FileOutputStream(myCaptureFile);
					byte[] myByteArray = dstOutputStream.toByteArray();
					// The MD5 covers the JPEG bytes before encryption, not the bytes stored in the
					// file.
					Md5Hasher md5Digester = new Md5Hasher();
					String outputHex = md5Digester.hexDigest(myByteArray,
							myByteArray.length);
					App.setCardMd5(outputHex);
					// The buffer is 8 bytes longer than the JPEG, which is placed at offset 8. The
					// encrypted first 1024 bytes are then written from offset 0. If that head is
					// 1032 bytes, as the loaders expect, JPEG byte 1024 onward ends up at 1032.
					byte[] myByteArray2 = new byte[myByteArray.length + 8];
					CommonUtils.copyBytes(myByteArray2, 8, myByteArray, 0,
							myByteArray.length);
					byte[] myByteArray3 = new byte[1024];
					CommonUtils.copyBytes(myByteArray3, 0, myByteArray, 0,
							1024);
					byte[] myByteArray4 = DesCrypto.encryptBytes(myByteArray3,
							"DES_KEY_PLACEHOLDER");
					CommonUtils.copyBytes(myByteArray2, 0, myByteArray4, 0,
							myByteArray4.length);
					bos.write(myByteArray2);
					bos.flush();
					bos.close();
					Log.e("", "保存图片成功");
					retValue = 0;
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		}
		return retValue;
	}

	/**
	 * Works like saveJniPhotoFile but stores the decoded issuePlace bytes as they are, with no
	 * native step and no JPEG recompression, so the MD5 covers those raw bytes. Returns -1 when
	 * issuePlace is null or the write fails.
	 */
	private int saveEncryptedPhoto() {
		int retValue = -1;
		if (identityCard.getIssuePlace() != null) {
			String hexString = identityCard.getIssuePlace();
			byte[] hexStringDecoded = hexStringToBytes(hexString);

			String dirPath = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			dirPath += "/realnameh";

			File dirFile = new File(dirPath);
			if (!dirFile.exists()) {
				try {
					dirFile.mkdirs();
				} catch (Exception e) {
				}
			}

			File myCaptureFile = new File(dirPath + "/"
					+ SoapRequest.reservedTextI + "c");
			try {
				if (!myCaptureFile.exists()) {
					myCaptureFile.createNewFile();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			Md5Hasher md5Digester = new Md5Hasher();
			String outputHex = md5Digester.hexDigest(hexStringDecoded,
					hexStringDecoded.length);
			App.setCardMd5(outputHex);
			byte[] myByteArray2 = new byte[hexStringDecoded.length + 8];

			CommonUtils.copyBytes(myByteArray2, 8, hexStringDecoded, 0,
					hexStringDecoded.length);
			byte[] myByteArray3 = new byte[1024];
			CommonUtils.copyBytes(myByteArray3, 0, hexStringDecoded, 0,
					1024);
			byte[] myByteArray4 = DesCrypto.encryptBytes(myByteArray3,
					"DES_KEY_PLACEHOLDER");
			CommonUtils.copyBytes(myByteArray2, 0, myByteArray4, 0,
					myByteArray4.length);

			FileOutputStream bos;
			try {
				bos = new FileOutputStream(myCaptureFile);
				bos.write(myByteArray2);
				bos.flush();
				bos.close();
				Log.e("", "保存图片成功");
				retValue = 0;
			} catch (IOException e) {
				e.printStackTrace();
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		return retValue;
	}

	/**
	 * Same steps as saveJniPhotoFile; submitPhotos uses it for revisions 2 and 5.
	 */
	private int saveJniPhotoFileCopy() {
		int retValue = -1;
		Bitmap bitmap = null;
		if (identityCard.getIssuePlace() != null) {
			byte[] buffer = null;
			String hexString = identityCard.getIssuePlace();
			byte[] hexStringDecoded = hexStringToBytes(hexString);
			byte[] hexStringGrth = new byte[38556];
			try {
				if ((JniCall.a(hexStringDecoded, hexStringGrth)) == 1) {
					buffer = hexStringGrth;
				}
			} catch (Exception exception) {
				exception.printStackTrace();
			}
			if (buffer != null) {
				bitmap = CommonUtils.buildPreviewBitmap(buffer);

				String dirPath = Environment.getExternalStorageDirectory()
						.getAbsolutePath();
				dirPath += "/realnameh";

				File dirFile = new File(dirPath);
				if (!dirFile.exists()) {
					try {
						dirFile.mkdirs();
					} catch (Exception e) {
					}
				}

				File myCaptureFile = new File(dirPath + "/"
						+ SoapRequest.reservedTextI + "c");
				try {
					if (!myCaptureFile.exists()) {
						myCaptureFile.createNewFile();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				FileOutputStream bos;
				try {
					ByteArrayOutputStream dstOutputStream = new ByteArrayOutputStream();
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
							dstOutputStream);
					bos = new FileOutputStream(myCaptureFile);
					byte[] myByteArray = dstOutputStream.toByteArray();
					Md5Hasher md5Digester = new Md5Hasher();
					String outputHex = md5Digester.hexDigest(myByteArray,
							myByteArray.length);
					App.setCardMd5(outputHex);
					byte[] myByteArray2 = new byte[myByteArray.length + 8];
					CommonUtils.copyBytes(myByteArray2, 8, myByteArray, 0,
							myByteArray.length);
					byte[] myByteArray3 = new byte[1024];
					CommonUtils.copyBytes(myByteArray3, 0, myByteArray, 0,
							1024);
					byte[] myByteArray4 = DesCrypto.encryptBytes(myByteArray3,
							"DES_KEY_PLACEHOLDER");
					CommonUtils.copyBytes(myByteArray2, 0, myByteArray4, 0,
							myByteArray4.length);
					bos.write(myByteArray2);
					bos.flush();
					bos.close();
					Log.e("", "保存图片成功");
					retValue = 0;
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		}
		return retValue;
	}

	/**
	 * Same steps as saveEncryptedPhoto; submitPhotos uses it for revision 1.
	 */
	private int saveEncryptedPhotoCopy() {
		int retValue = -1;
		if (identityCard.getIssuePlace() != null) {
			String hexString = identityCard.getIssuePlace();
			byte[] hexStringDecoded = hexStringToBytes(hexString);

			String dirPath = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			dirPath += "/realnameh";

			File dirFile = new File(dirPath);
			if (!dirFile.exists()) {
				try {
					dirFile.mkdirs();
				} catch (Exception e) {
				}
			}

			File myCaptureFile = new File(dirPath + "/"
					+ SoapRequest.reservedTextI + "c");
			try {
				if (!myCaptureFile.exists()) {
					myCaptureFile.createNewFile();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			Md5Hasher md5Digester = new Md5Hasher();
			String outputHex = md5Digester.hexDigest(hexStringDecoded,
					hexStringDecoded.length);
			App.setCardMd5(outputHex);
			byte[] myByteArray2 = new byte[hexStringDecoded.length + 8];

			CommonUtils.copyBytes(myByteArray2, 8, hexStringDecoded, 0,
					hexStringDecoded.length);
			byte[] myByteArray3 = new byte[1024];
			CommonUtils.copyBytes(myByteArray3, 0, hexStringDecoded, 0,
					1024);
			byte[] myByteArray4 = DesCrypto.encryptBytes(myByteArray3,
					"DES_KEY_PLACEHOLDER");
			CommonUtils.copyBytes(myByteArray2, 0, myByteArray4, 0,
					myByteArray4.length);

			FileOutputStream bos;
			try {
				bos = new FileOutputStream(myCaptureFile);
				bos.write(myByteArray2);
				bos.flush();
				bos.close();
				Log.e("", "保存图片成功");
				retValue = 0;
			} catch (IOException e) {
				e.printStackTrace();
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		return retValue;
	}

	/**
	 * Builds apiClient with two more settings than startLoadingData, reservedTextT and
	 * reservedTextU, then runs IdPhotoUploadTask on a new thread. No progress dialog is shown
	 * here.
	 */
	static void startDeviceUpload(TakePhotoAndIdsActivity activity) {
		activity.apiClient = new Uploader2(activity,
				SoapRequest.reservedTextO,
				SoapRequest.reservedTextP,
				SoapRequest.reservedTextR,
				SoapRequest.reservedTextS,
				SoapRequest.reservedTextQ,
				SoapRequest.reservedTextT,
				SoapRequest.reservedTextU);
		new Thread(new IdPhotoUploadTask(activity)).start();
	}

	/**
	 * Unlike startLoadingData, this shows the progress dialog itself before starting
	 * MultiUploadRunnable.
	 */
	public final void startUploadWithDialog() {
		apiClient = new Uploader2(this,
				SoapRequest.reservedTextO,
				SoapRequest.reservedTextP,
				SoapRequest.reservedTextR,
				SoapRequest.reservedTextS,
				SoapRequest.reservedTextQ);
		LoginHelper.showProgress(TakePhotoAndIdsActivity.this, "提示信息",
				"正在上传图片...");
		new Thread(new MultiUploadRunnable(this)).start();
	}

	/**
	 * Dispatches on resultCode first, then requestCode. RESULT_OK and 2 both carry a photo whose
	 * byte count is in the "length" extra, 0 if absent. RESULT_OK reads the saved file from
	 * external storage and 2 from the app files, and photoSource records which. Each photo result
	 * replaces the entry for its type in uploadedImages, so a retake keeps one entry per type.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent resultIntent) {
		super.onActivityResult(requestCode, resultCode, resultIntent);
		if (resultCode == RESULT_OK) { // 有照片回传
			if (requestCode == CAMERA_REQUEST_CODE) {
				// 从sd卡获取照片流，显示在界面上
				this.photoSource = "sd";
				int length = resultIntent.getIntExtra("length", 0);
				// The portrait is decoded twice: the first bitmap goes to the view, and the second
				// is kept in the PendingPhoto and in currentBitmap.
				currentBitmap = loadPhoto(resultCode, length);
				photoView.setImageBitmap(currentBitmap);

				this.photoTaken = true;
				// 将照片封装到uploadImage中，并放入Map
				currentBitmap = loadPhotoWithSource(requestCode, resultCode, length);
				// On this branch certType follows reservedTextO: "00" gives "0", anything else
				// "1". The other photo branches pass "0".
				if (SoapRequest.reservedTextO.equals("00"))
					certType = "0";
				else
					certType = "1";
				uploadImage = new PendingPhoto(certType, identityCard.getName()
						.getBytes(), identityCard.getCardNumber().getBytes(),
						SoapRequest.reservedTextI, 0, CAMERA_REQUEST_CODE,
						currentBitmap);
				// Stored under "User"; a retake overwrites it.
				uploadedImages.put(photoTypeNames[0], uploadImage);
			} else if (requestCode == 5) {
				this.photoSource = "sd";
				int length = resultIntent.getIntExtra("length", 0);
				currentBitmap = loadPhotoWithSource(requestCode, resultCode,
						length);
				frontPhotoView.setImageBitmap(currentBitmap);
				// 11 and 5 match the finishFlag and the request code used when launching the front
				// camera; the back camera uses 12 and 6.
				uploadImage = new PendingPhoto("0", identityCard.getName()
						.getBytes(), identityCard.getCardNumber().getBytes(),
						frontPhotoName, 11, 5,
						currentBitmap);
				uploadedImages.put(photoTypeNames[1], uploadImage);
				this.frontTaken = true;
			} else if (requestCode == 6) {
				this.photoSource = "sd";
				int length = resultIntent.getIntExtra("length", 0);
				currentBitmap = loadPhotoWithSource(requestCode, resultCode,
						length);
				backPhotoView.setImageBitmap(currentBitmap);
				uploadImage = new PendingPhoto("0", identityCard.getName()
						.getBytes(), identityCard.getCardNumber().getBytes(),
						backPhotoName, 12, 6, currentBitmap);
				uploadedImages.put(photoTypeNames[2], uploadImage);
				this.backTaken = true;
			}
		} else if (resultCode == 1) { // 照相返回错误码
			// resultCode 1 carries a message in the "error" extra, which is shown in a confirm
			// dialog.
			String errorType = resultIntent.getStringExtra("error");
			App.showConfirmDialog(TakePhotoAndIdsActivity.this,
					errorType, new DismissClickListenerAlt());

		} else if (resultCode == DATA_CAMERA_REQUEST_CODE) { // 有照片回传
			if (requestCode == CAMERA_REQUEST_CODE) {
				this.photoSource = "data";
				int length = resultIntent.getIntExtra("length", 0);
				currentBitmap = loadPhoto(resultCode, length);// 显示第一张照片
				photoView.setImageBitmap(currentBitmap);
				this.photoTaken = true;
				currentBitmap = loadPhotoWithSource(requestCode, resultCode,
						length);
				frontPhotoView.setImageBitmap(currentBitmap);
				uploadImage = new PendingPhoto("0", identityCard.getName()
						.getBytes(), identityCard.getCardNumber().getBytes(),
						SoapRequest.reservedTextI, 0,
						CAMERA_REQUEST_CODE, currentBitmap);
				uploadedImages
						.put(photoTypeNames[0], uploadImage);
				this.photoTaken = true;
			} else if (requestCode == 5) {
				this.photoSource = "data";
				int length = resultIntent.getIntExtra("length", 0);
				currentBitmap = loadPhotoWithSource(requestCode, resultCode,
						length);
				frontPhotoView.setImageBitmap(currentBitmap);
				uploadImage = new PendingPhoto("0", identityCard.getName()
						.getBytes(), identityCard.getCardNumber().getBytes(),
						frontPhotoName, 11, 5,
						currentBitmap);
				uploadedImages.put(photoTypeNames[1], uploadImage);
				this.frontTaken = true;
			} else if (requestCode == 6) {
				this.photoSource = "data";
				int length = resultIntent.getIntExtra("length", 0);
				currentBitmap = loadPhotoWithSource(requestCode, resultCode,
						length);
				backPhotoView.setImageBitmap(currentBitmap);
				uploadImage = new PendingPhoto("0", identityCard.getName()
						.getBytes(), identityCard.getCardNumber().getBytes(),
						backPhotoName, 12, 6, currentBitmap);
				uploadedImages.put(photoTypeNames[2], uploadImage);
				this.backTaken = true;
			}
		} else if (resultCode == RESULT_CAMERA_REQUEST_CODE) {
			// resultCode 3 passes the "result" extra and the portrait file name to ResultActivity.
			String anotherPhone = resultIntent.getStringExtra("result");
			ResultActivity.start(TakePhotoAndIdsActivity.this,
					anotherPhone, SoapRequest.reservedTextI);
		} else if (resultCode == SD_CAMERA_REQUEST_CODE) {
			// resultCode 4 only shows the portrait and sets photoTaken; it stores no PendingPhoto.
			this.photoSource = "sd";
			int length = resultIntent.getIntExtra("length", 0);
			currentBitmap = loadPhoto(resultCode, length);// 显示第一张照片
			photoView.setImageBitmap(currentBitmap);
			this.photoTaken = true;
		} else if (resultCode == ERROR_CAMERA_REQUEST_CODE) {
			App.showMessage(TakePhotoAndIdsActivity.this, "文件保存失败！");
		} else if (resultCode == 6) {
			App.showMessage(TakePhotoAndIdsActivity.this, "活体检测失败！");
		}
	}

	@Override
	public void onClick(View view) {
		// ClickThrottle judges, with a 500 ms window per view id, whether this tap repeats too
		// fast; if so, it is ignored.
		if(ClickThrottle.isRapidRepeat(view.getId(), 500L)){
			return;
		}
		
		switch (view.getId()) {
		case R.id.iv_photo:// 第一张照片
			userTipView.setVisibility(View.GONE);
			// reservedTextT "00" opens the plain camera with request 1, whose result this class
			// handles. Other values start liveness detection with request 100.
			if ("00".equals(SoapRequest.reservedTextT)) {
				Intent cameraIntent = new Intent(
						TakePhotoAndIdsActivity.this,
						CameraActivityNew.class);
				cameraIntent.putExtra("finishFlag", 0);
				cameraIntent.putExtra("photoname",
						SoapRequest.reservedTextI);
				startActivityForResult(cameraIntent, CAMERA_REQUEST_CODE);
			} else {

				// 活体检测
				Intent intent = new Intent(TakePhotoAndIdsActivity.this,
						LivenessActivity.class);
				startActivityForResult(intent, 100);
			}
			break;
		case R.id.iv_user_front:// 第二张照片
			frontTipView.setVisibility(View.GONE);
			Intent cameraIntent = new Intent(TakePhotoAndIdsActivity.this,
					OcrCameraActivity.class);
			cameraIntent.putExtra("ocr_type", 1);
			cameraIntent.putExtra("photoname", frontPhotoName);
			cameraIntent.putExtra("finishFlag", 11);
			startActivityForResult(cameraIntent, 5);
			break;

		case R.id.iv_user_back:// 拍摄背面
			backTipView.setVisibility(View.GONE);
			Intent correspondIntent = new Intent(TakePhotoAndIdsActivity.this,
					OcrCameraActivity.class);
			correspondIntent.putExtra("ocr_type", 2);
			correspondIntent.putExtra("photoname", backPhotoName);
			correspondIntent.putExtra("finishFlag", 12);
			startActivityForResult(correspondIntent, 6);
			break;

		case R.id.confirm_btn_back:// 返回
			this.finish();
			break;

		case R.id.confirm_btn_submit:// 提交信息
			// All three photos are required; any missing flag blocks submission.
			if (!(photoTaken && frontTaken && backTaken)) {
				App.showMessage(this, "请点击拍照按钮进行拍照!");
			} else {
				// When reservedTextT is "00": reservedTextO "00" or "01" with reservedTextR not
				// "89" goes through startLoadingData, and every other case saves the card image
				// and uploads with invoke type 1. When reservedTextT is "01" or "02":
				// reservedTextO "02" or reservedTextR "89" takes submitPhotos(2), otherwise
				// reservedTextU chooses startUpload. Any other reservedTextT does nothing.
				if (SoapRequest.reservedTextT.equals("00")) {
					if (SoapRequest.reservedTextO.equals("00")
							&& !SoapRequest.reservedTextR.equals("89")) {
						certType = "0";
						LoginHelper.showProgress(TakePhotoAndIdsActivity.this,
								"提示信息", "正在上传图片...");
						startLoadingData();
					} else if (SoapRequest.reservedTextO.equals("01")
							&& !SoapRequest.reservedTextR.equals("89")) {
						LoginHelper.showProgress(TakePhotoAndIdsActivity.this,
								"提示信息", "正在上传图片...");
						certType = "1";
						startLoadingData();
					} else {
						if (SoapRequest.reservedTextO.equals("00")) {
							certType = "0";
						} else {
							certType = "1";
						}
						submitPhotos(1);
					}
				} else if (SoapRequest.reservedTextT.equals("01")
						|| SoapRequest.reservedTextT.equals("02")) {
					// certType is set before this branch, so an reservedTextO of "02" counts as
					// "1".
					if (SoapRequest.reservedTextO.equals("00")) {
						certType = "0";
					} else {
						certType = "1";
					}

					 if (SoapRequest.reservedTextO.equals("02")
						|| SoapRequest.reservedTextR.equals("89")) {
						 submitPhotos(2);
					 } else {
					 // parseInt throws NumberFormatException for a non-numeric setting. Values
					 // other than 1 to 3 start no upload and show no dialog.
					 int deviceType =
					 Integer.parseInt(SoapRequest.reservedTextU);
					 if (deviceType == 3) {
					 startUpload(3);
					 } else if (deviceType == 2) {
					 startUpload(2);
					 } else if (deviceType == 1) {
					 startUpload(1);
					 }
					 }
				}
			}
			break;
		case R.id.confirm_btn_help:// 帮助说明
			Intent intent = new Intent(this, HelpDesActivity.class);
			intent.putExtra("help_type", "f5");
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.register_phone_step_photo_ids);
		// getExtras() must not be null, and "card" must be present; missing "ip" or "titleFlag"
		// just leaves null.
		this.identityCard = getIntent().getExtras().getParcelable("card"); // 获取身份证信息
		this.serverIp = getIntent().getExtras().getString("ip"); 
		this.titleFlag = getIntent().getExtras().getString("titleFlag"); // 这是哪一个功能的返档,(手机号返档,扫描卡条码返档)

		uploadedImages = new HashMap();
		photoTypes = new ArrayList();
		photoTypes.add(photoTypeNames[0]);
		photoTypes.add(photoTypeNames[1]);
		photoTypes.add(photoTypeNames[2]);

		// Read once here; later changes to these SoapRequest fields do not reach this activity.
		frontPhotoName = SoapRequest.reservedTextJ;
		backPhotoName =  SoapRequest.reservedTextK;

		bindWidget();
	}

	/**
	 * Must run after setContentView and after titleFlag is read, because it looks up views and
	 * sets the title from that flag.
	 */
	private void bindWidget() {
		titleView = (TextView) findViewById(R.id.tvTitle);
		photoView = (XCRoundRectImageView) findViewById(R.id.iv_photo);
		frontPhotoView = (XCRoundRectImageView) findViewById(R.id.iv_user_front);
		backPhotoView = (XCRoundRectImageView) findViewById(R.id.iv_user_back);
		backButton = (Button) findViewById(R.id.confirm_btn_back);
		helpButton = (Button) findViewById(R.id.confirm_btn_help);
		submitButton = (Button) findViewById(R.id.confirm_btn_submit);
		userTipView = (TextView) findViewById(R.id.tv_user);
		frontTipView = (TextView) findViewById(R.id.tv_user_front);
		backTipView = (TextView) findViewById(R.id.tv_user_back);
		// Any titleFlag other than "0" or "1", including null, keeps the title from the layout.
		if ("0".equals(titleFlag)) {// 手机号返档
			titleView.setText("手机号返档");
		} else if ("1".equals(titleFlag)) {// 扫描手机卡
			titleView.setText("扫描手机卡条形码返档");
		}
		// Every clickable view shares this activity as its listener, so onClick routes by id.
		photoView.setOnClickListener(this);
		frontPhotoView.setOnClickListener(this);
		backPhotoView.setOnClickListener(this);
		backButton.setOnClickListener(this);
		helpButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the last decoded bitmap is recycled; the others remain referenced by the views and
		// PendingPhotos.
		if (currentBitmap != null) {
			currentBitmap.recycle();
			currentBitmap = null;
		}
		// Clears the directory that photoSource names through CommonUtils.clearDirectory. With
		// "sd" this is realnameh, where the save methods also write. With no photo taken, neither
		// directory is touched.
		if ("sd".equals(photoSource)) {
			File sdDir = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath()+"/realnameh");
			CommonUtils.clearDirectory(sdDir);
		} else if ("data".equals(photoSource)) {
			File firstDirectory = new File(
					"/data/data/com.evberia.custinforegist/files");
			CommonUtils.clearDirectory(firstDirectory);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
