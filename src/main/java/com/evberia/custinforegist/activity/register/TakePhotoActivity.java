/*
 * Runs the photo step of a registration flow: the user takes a portrait, sees it, and submits it
 * for upload or face comparison against the ID-card photo held in identityCard. Taking a photo
 * launches a camera or liveness activity. onActivityResult then loads that activity's stored photo
 * from external storage or app-private files, decrypts it and shows it, and records the location
 * in storageMode. On submit, the SoapRequest settings choose between startUpload, saveAndUpload
 * and uploadPhoto, each of which hands the work to a background Runnable. Stored photos share one
 * layout: an encrypted head of the first 1024 image bytes, followed by the remaining bytes
 * unchanged.
 */
package com.evberia.custinforegist.activity.register;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evberia.custinforegist.CommonUtils;
import com.evberia.custinforegist.R;
import com.evberia.custinforegist.activity.BaseActivity;
import com.evberia.custinforegist.activity.login.LoginHelper;
import com.evberia.custinforegist.activity.main.HelpDesActivity;
import com.evberia.custinforegist.api.config.SoapRequest;
import com.evberia.custinforegist.api.model.IdentityCard;
import com.evberia.custinforegist.base.App;
import com.evberia.custinforegist.upload.ClickThrottle;
import com.evberia.custinforegist.upload.DesCrypto;
import com.evberia.custinforegist.upload.Md5Hasher;
import com.evberia.custinforegist.upload.Uploader;
import com.evberia.custinforegist.upload.Uploader2;
import com.evberia.custinforegist.ui.view.XCRoundRectImageView;
import com.guoguang.jni.JniCall;
import com.megvii.livenesslib.LivenessActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 拍照页面
 */
public class TakePhotoActivity extends BaseActivity implements View.OnClickListener {
	/** 标题 */
	private TextView titleView;
	/** 照片布局 */
	XCRoundRectImageView photoView;
	/** 拍照 */
	private ImageButton takePhotoButton;
	/** 返回按钮 */
	private Button backButton;
	/** 帮助按钮 */
	private Button helpButton;
	/** 提交按钮 */
	private Button submitButton;
	/** 拍照后的bitmap */
	private Bitmap photoBitmap;
	/** 是否已经拍过照片的标记，默认值为false */
	private boolean hasPhoto = false;
	/** 照片存放位置 */
	String storageMode = "";
	/**
	 * Starts at -2; this class never reads or writes it after initialisation.
	 */
	int uploadStatus = -2;
	/** 照片类型标识 */
	String photoType = "";
	/** 网络请求对象 */
	Uploader uploader;
	/** 人像验证组件 */
	Uploader2 uploader2;
	/**
	 * Taken from the "card" extra in onCreate; its issuePlace hex string and revision number drive
	 * all four save methods.
	 */
	IdentityCard identityCard;
	/** 服务器ip */
	String serverIp;
	/** 页面标识("0"代表手机号返档；"1"代表扫描手机卡条形码返档) */
	private String titleFlag;

	/** 比中率 */
	String similarity = null;

	/** 错误信息 */
	String errorMessage;

	/** 界面消息句柄 */
	Handler uiHandler = new TakePhotoHandler(this);

	/**
	 * 人像比对，解析服务器返回的结果
	 * 
	 * @return 1、2 比对结果；3、0 出错；-1 返回格式错误；-2 照片文件不存在
	 */
	static int compareFace(TakePhotoActivity activity, String key, int count, String token, byte[] firstImage,
			byte[] secondImage, String photoName) {
		// Maps the server reply to a code and records similarity or errorMessage on the activity,
		// so callers read those fields after this returns.
		int result;
		// An empty photo name skips any upload and reports success (1) directly.
		if (!"".equals(photoName)) {
			// uploader2 must already exist, so startUpload or startLivenessUpload has to run first
			// or these calls throw NullPointerException.
			activity.uploader2.setMd5Index(count);
			activity.uploader2.setNeedCompare(token);
			activity.uploader2.setCertName(firstImage);
			activity.uploader2.setCertId(secondImage);
			// storageMode picks the file location; any value other than "sd" or "data" falls
			// through to -2, the same as a missing file.
			if ("sd".equals(activity.storageMode)) {
				// The external path matches the folder used by loadPhotoBitmap and cleared in
				// onDestroy.
				File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/realnameh/"
						+ photoName);
				if (file.exists()) {
					// The reply's first character selects the result, and any text after the first
					// "|" is the payload.
					String response = activity.uploader2.upload(SoapRequest.reservedTextH, "r", key, photoName, file);
					// For example, "1|87.5" stores similarity "87.5" and returns 1; a bare "1"
					// still returns 1 but leaves similarity unchanged.
					if (response.startsWith("1")) {
						int index = response.indexOf("|");
						if (index != -1) {
							String similar = response.substring(index + 1);
							Log.e("", "similar=" + similar);
							activity.similarity = similar;
						}
						return 1;
					}
					// Code 2 is handled the same way as code 1; only the returned value differs.
					if (response.startsWith("2")) {
						int index = response.indexOf("|");
						if (index != -1) {
							String similar = response.substring(index + 1);
							Log.e("", "similar=" + similar);
							activity.similarity = similar;
						}
						return 2;
					}
					// A "3" reply must carry a message after "|"; without one, it counts as a
					// format error (-1).
					if (response.startsWith("3")) {
						int index = response.indexOf("|");
						if (index != -1) {
							activity.errorMessage = response.substring(index + 1);
							Log.e("", "error= " + activity.errorMessage);
							return 3;
						}
						return -1;
					}
					// Any other leading character is an error reply: "x|msg" gives 0 with
					// errorMessage "msg", and no "|" gives -1.
					int index = response.indexOf("|");
					if (index != -1) {
						activity.errorMessage = response.substring(index + 1);
						Log.e("", "error= " + activity.errorMessage);
						return 0;
					}
					return -1;
				}
			} else if ("data".equals(activity.storageMode)) {
				// Same parsing as the external-storage branch, with the file read from the app's
				// private files folder.
				File file = new File("/data/data/com.evberia.custinforegist/files/" + photoName);
				if (file.exists()) {
					String response = activity.uploader2.upload(SoapRequest.reservedTextH, "r", key, photoName, file);
					if (response.startsWith("1")) {
						int index = response.indexOf("|");
						if (index != -1) {
							String similar = response.substring(index + 1);
							Log.e("", "similar=" + similar);
							activity.similarity = similar;
						}
						return 1;
					}
					if (response.startsWith("2")) {
						int index = response.indexOf("|");
						if (index != -1) {
							String similar = response.substring(index + 1);
							Log.e("", "similar=" + similar);
							activity.similarity = similar;
						}
						return 2;
					}
					if (response.startsWith("3")) {
						int index = response.indexOf("|");
						if (index != -1) {
							activity.errorMessage = response.substring(index + 1);
							Log.e("", "error= " + activity.errorMessage);
							return 3;
						}
						return -1;
					}
					int index = response.indexOf("|");
					if (index != -1) {
						activity.errorMessage = response.substring(index + 1);
						Log.e("", "error= " + activity.errorMessage);
						return 0;
					}
					return -1;
				}
			}
			// Reached only when the file does not exist or storageMode is neither "sd" nor "data".
			result = -2;
		} else {
			result = 1;
		}
		return result;
	}

	/**
	 * 从文件读取并解密图片数据
	 */
	private Bitmap loadPhotoBitmap(int resultCode, int length) {
		/** 定义图像对象引用 */
		Bitmap mbitmap = null;
		// RESULT_OK (-1) and code 4 mean the photo is on external storage; code 2 means it is in
		// app-private files; any other code returns null.
		if (resultCode == -1 || resultCode == 4) {
			/** SD卡存的图片路径 */
			String photoPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/realnameh" + "/"
					+ SoapRequest.reservedTextI;
			File file = new File(photoPath);

			if (file.exists()) {
				// The length extra from the camera result becomes the read chunk size, not a total
				// size limit.
				byte[] lengBytes = readFileBytes(photoPath, length);
				/** 解密后的图片数据 */
				byte[] mdata = new byte[lengBytes.length - 8];
				// Layout: the file is 8 bytes longer than the image. For a 5032-byte file, mdata
				// is 5024 bytes, and bytes 1032..5031 go into mdata from 1024 on.
				CommonUtils.copyBytes(mdata, 1024, lengBytes, 1032,
						lengBytes.length);
				/** 解密数据 */
				byte[] encryptedBlock = new byte[1032];
				// The first 1032 bytes are the encrypted head, which decrypts back to the image's
				// first 1024 bytes.
				CommonUtils.copyBytes(encryptedBlock, 0, lengBytes, 0, 1032);
				byte[] buffer = DesCrypto.decryptBytes("CHANGEME", encryptedBlock);
				CommonUtils.copyBytes(mdata, 0, buffer, 0, 1024);
				// decodeByteArray returns null if the rebuilt bytes are not a valid image.
				mbitmap = BitmapFactory.decodeByteArray(mdata, 0, mdata.length);
			}

		} else if (resultCode == 2) {
			/** 系统存的照片路径 */
			try {
				// openFileInput reads from the same private folder that compareFace uses for
				// "data" mode.
				FileInputStream fileIS = openFileInput(SoapRequest.reservedTextI);
				// available() sizes the buffer, so the whole file is taken in a single read.
				byte[] lengBytes = new byte[fileIS.available()];
				fileIS.read(lengBytes);

				/** 解密后的图片数据 */
				byte[] mdata = new byte[lengBytes.length - 8];
				CommonUtils.copyBytes(mdata, 1024, lengBytes, 1032,
						lengBytes.length);
				/** 解密数据 */
				byte[] encryptedBlock = new byte[1032];
				CommonUtils.copyBytes(encryptedBlock, 0, lengBytes, 0, 1032);

				byte[] buffer = DesCrypto.decryptBytes("CHANGEME", encryptedBlock);
				CommonUtils.copyBytes(mdata, 0, buffer, 0, 1024);

				// On an I/O error, the catch blocks below leave mbitmap null, and the caller shows
				// nothing.
				mbitmap = BitmapFactory.decodeByteArray(mdata, 0, mdata.length);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// Returns null on a missing file or an unhandled result code.
		return mbitmap;
	}

	/**
	 * 开始上传人像验证
	 */
	final void startUpload() {
		// Builds the comparison client from the five SoapRequest values; compareFace needs this
		// before it can run.
		uploader2 = new Uploader2(this, SoapRequest.reservedTextO,
				SoapRequest.reservedTextP, SoapRequest.reservedTextR,
				SoapRequest.reservedTextS, SoapRequest.reservedTextQ);
		// The network work runs off the UI thread; the progress dialog was opened by the caller in
		// onClick.
		new Thread(new UploadFaceRunnable(this)).start();
	}

	/**
	 * 保存并上传照片
	 * 
	 * @param uploadType
	 */
	void uploadPhoto(int uploadType) {
		// Unlike saveAndUpload, this path saves nothing on the calling thread; SavePhotoRunnable
		// gets the upload type and the new uploader.
		LoginHelper.showProgress(this, "提示信息", "正在上传图片...");
		uploader = new Uploader(this);
		new Thread(new SavePhotoRunnable(this, uploadType)).start();
	}

	/**
	 * 将十六进制字符串转为byte数组, 统一使用大写字母
	 * 
	 * @param data
	 *            被转化的字符串
	 * @return 返回转换后的byte数组
	 */
	private static byte[] hexToBytes(String data) {
		// Expects uppercase hex of even length; for odd input, the last character is ignored.
		byte[] bytes = new byte[data.length() / 2];
		char[] chars = data.toCharArray();
		for (int i = 0; i < bytes.length; i++) {
			// i << 1 is the index of the high digit: byte 3 reads characters 6 and 7.
			int pos = i << 1;
			// For example, "1F" gives (1 << 4) | 15 = 31.
			bytes[i] = (byte) (hexDigitValue(chars[pos]) << 4 | hexDigitValue(chars[pos + 1]));
		}
		return bytes;
	}

	/** 由十六进制字符Char转换成byte数值 */
	private static byte hexDigitValue(char ch) {
		// The position in the digit string is the value; a character outside it, lowercase
		// included, gives -1.
		return (byte) "0123456789ABCDEF".indexOf(ch);
	}

	/**
	 * 读取文件数据
	 */
	private static byte[] readFileBytes(String filePath1, int constLen) {
		// Stays null when the file cannot be opened or read, and callers get null.
		byte[] array = null;
		try {
			FileInputStream fin = null;
			File file1 = new File(filePath1);

			fin = new FileInputStream(file1);
			ByteArrayOutputStream byos = new ByteArrayOutputStream(1000);
			// constLen is only the buffer size for each read; the output stream grows to hold the
			// whole file.
			byte[] buffer = new byte[constLen];
			int read;
			while ((read = fin.read(buffer)) != -1) {
				byos.write(buffer, 0, read);
			}
			fin.close();
			byos.close();
			// Reached only after all reads finish and both streams are closed.
			return byos.toByteArray();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return array;
	}

	/** JNI方式保存照片 */
	private int savePhotoFromJni() {
		// Returns 0 once the encrypted file is written, and -1 when card data is missing,
		// conversion fails or writing fails.
		int flag = -1;
		// A card with no issuePlace data produces no file.
		if (identityCard.getIssuePlace() != null) {
			// The card's hex photo data is decoded to bytes before the native call.
			byte[] jpegbytes = hexToBytes(identityCard.getIssuePlace());
			// Fixed-size output buffer passed to the native call.
			byte[] buffer = new byte[38556];
			try {
				// A return of 1 keeps the filled buffer; any other result or exception clears it,
				// so nothing is saved.
				int res = JniCall.a(jpegbytes, buffer);
				if (res == 1) {
				} else {
					buffer = null;
				}
			} catch (Exception e) {
				buffer = null;
				e.printStackTrace();
			}

			// A null buffer leaves flag at -1.
			if (buffer != null) {
				// 保存照片
				Bitmap bmp = CommonUtils.buildPreviewBitmap(buffer);
				// Same folder as loadPhotoBitmap; onDestroy clears it when storageMode is "sd".
				String fileDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/realnameh";
				// 创建路径
				File fp = new File(fileDirectory);
				if (!fp.exists()) {
					try {
						fp.mkdirs();
					} catch (Exception e) {
					}
				}

				// The card photo name is the photo name plus "c", so it sits next to the portrait
				// without replacing it.
				File photoFile = new File(fileDirectory + "/" + SoapRequest.reservedTextI + "c");

				try {
					if (!photoFile.exists()) {
						photoFile.createNewFile();
					}
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				try {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					// Re-encoded as JPEG at quality 100; both the hash and the file use these JPEG
					// bytes.
					bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);

					FileOutputStream fout = new FileOutputStream(photoFile);

					byte[] photoArray = baos.toByteArray();
					Md5Hasher md5Util = new Md5Hasher();
					// The MD5 is taken over the plain JPEG before encryption and is stored
					// app-wide through App.
					App.setCardMd5(md5Util.hexDigest(photoArray, photoArray.length));
					/** 加密后的文件数据 */
					byte[] extraData = new byte[photoArray.length + 8];
					// The whole image is first copied in after the 8-byte gap.
					CommonUtils.copyBytes(extraData, 8, photoArray, 0, photoArray.length);
					/** 待加密数据 */
					byte[] encrtData = new byte[1024];
					// Only the first 1024 bytes are encrypted, so this path assumes the JPEG is at
					// least that long.
					CommonUtils.copyBytes(encrtData, 0, photoArray, 0, 1024);
					// The encrypted head overwrites the start, giving the layout that
					// loadPhotoBitmap reads back with its 1032-byte head.
					byte[] dest = DesCrypto.encryptBytes(encrtData, "DES_KEY_PLACEHOLDER");
					CommonUtils.copyBytes(extraData, 0, dest, 0, dest.length);
					fout.write(extraData);
					fout.flush();
					fout.close();
					Log.e("", "保存图片成功");
					// Success is set only after the stream is flushed and closed.
					flag = 0;
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
		return flag;
	}

	/**
	 * 保存照片，并上传
	 */
	private void saveAndUpload(int uploadType) {
		// Runs on the calling thread, so the card photo is saved before the background upload
		// starts.
		LoginHelper.showProgress(this, "提示信息", "正在上传图片...");
		// -2 remains for a card revision outside 1 to 5, which ends in the failure message below.
		int flag = -2;
		// Revisions 1 and 4 save the raw card bytes; revisions 2, 3 and 5 convert them through the
		// native call first.
		if (identityCard.getRevision() == 1) {
			/** 直接保存照片数据 */
			flag = saveRawPhotoDataAlt();
		} else if (identityCard.getRevision() == 2 || identityCard.getRevision() == 5) {
			/** JNI图像转码后保存身份证照片 */
			flag = savePhotoFromJniBitmap();
		} else if (identityCard.getRevision() == 3) {
			/** JNI图像转码后保存身份证照片 */
			flag = savePhotoFromJni();
		} else if (identityCard.getRevision() == 4) {
			/** 直接保存照片数据 */
			flag = saveRawPhotoData();
		}
		// Only a 0 from the chosen save method starts SaveCaptureRunnable with a fresh uploader.
		if (flag == 0) {
			uploader = new Uploader(this);
			new Thread(new SaveCaptureRunnable(this, uploadType)).start();
		} else {
			// On failure the progress dialog is closed here, because no background task will close
			// it.
			LoginHelper.dismissProgress();
			App.showMessage(TakePhotoActivity.this, "图片上传失败");
		}
	}

	/** 直接保存照片数据的实现 */
	private int saveRawPhotoData() {
		// Same result codes as savePhotoFromJni: 0 once written, -1 otherwise.
		int flag = -1;
		if (identityCard.getIssuePlace() != null) {
			// The raw bytes are stored with no decoding or re-encoding.
			byte[] rawData = hexToBytes(identityCard.getIssuePlace());
			String fileDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/realnameh";
			// 创建路径
			File fp = new File(fileDirectory);
			if (!fp.exists()) {
				try {
					fp.mkdirs();
				} catch (Exception e) {
				}
			}

			File photoFile = new File(fileDirectory + "/" + SoapRequest.reservedTextI + "c");

			try {
				if (!photoFile.exists()) {
					photoFile.createNewFile();
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}

			Md5Hasher md5Util = new Md5Hasher();
			// Here the MD5 covers the raw card bytes rather than a re-encoded JPEG.
			App.setCardMd5(md5Util.hexDigest(rawData, rawData.length));
			/** 加密后的文件数据 */
			byte[] extraData = new byte[rawData.length + 8];
			// Same layout as the JNI savers: an 8-byte gap, then the 1024-byte head overwritten
			// with its encrypted form.
			CommonUtils.copyBytes(extraData, 8, rawData, 0, rawData.length);
			/** 待加密数据 */
			byte[] encrtData = new byte[1024];
			CommonUtils.copyBytes(encrtData, 0, rawData, 0, 1024);
			byte[] dest = DesCrypto.encryptBytes(encrtData, "DES_KEY_PLACEHOLDER");
			CommonUtils.copyBytes(extraData, 0, dest, 0, dest.length);
			try {
				FileOutputStream fout = new FileOutputStream(photoFile);
				// A write failure is caught and leaves flag at -1.
				fout.write(extraData);
				fout.flush();
				fout.close();
				Log.e("", "保存图片成功");
				flag = 0;
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return flag;
	}

	/** JNI方式保存照片 */
	private int savePhotoFromJniBitmap() {
		// Same steps and results as savePhotoFromJni; used for card revisions 2 and 5.
		int flag = -1;
		if (identityCard.getIssuePlace() != null) {
			// Needs uppercase hex in issuePlace, as hexToBytes requires.
			byte[] jpegbytes = hexToBytes(identityCard.getIssuePlace());
			byte[] buffer = new byte[38556];
			try {
				// A result other than 1, or an exception, means no file and a return of -1.
				int res = JniCall.a(jpegbytes, buffer);
				if (res == 1) {
				} else {
					buffer = null;
				}
			} catch (Exception e) {
				buffer = null;
				e.printStackTrace();
			}

			if (buffer != null) {
				// 保存照片
				Bitmap bmp = CommonUtils.buildPreviewBitmap(buffer);
				String fileDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/realnameh";
				// 创建路径
				File fp = new File(fileDirectory);
				if (!fp.exists()) {
					try {
						fp.mkdirs();
					} catch (Exception e) {
					}
				}

				File photoFile = new File(fileDirectory + "/" + SoapRequest.reservedTextI + "c");

				try {
					if (!photoFile.exists()) {
						photoFile.createNewFile();
					}
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				try {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					// The bitmap is re-encoded before hashing, so the stored MD5 belongs to this
					// JPEG.
					bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);

					FileOutputStream fout = new FileOutputStream(photoFile);

					byte[] photoArray = baos.toByteArray();
					Md5Hasher md5Util = new Md5Hasher();
					// Replaces any card MD5 stored earlier.
					App.setCardMd5(md5Util.hexDigest(photoArray, photoArray.length));
					/** 加密后的文件数据 */
					byte[] extraData = new byte[photoArray.length + 8];
					CommonUtils.copyBytes(extraData, 8, photoArray, 0, photoArray.length);
					/** 待加密数据 */
					byte[] encrtData = new byte[1024];
					CommonUtils.copyBytes(encrtData, 0, photoArray, 0, 1024);
					byte[] dest = DesCrypto.encryptBytes(encrtData, "DES_KEY_PLACEHOLDER");
					CommonUtils.copyBytes(extraData, 0, dest, 0, dest.length);
					fout.write(extraData);
					fout.flush();
					fout.close();
					Log.e("", "保存图片成功");
					flag = 0;
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
		return flag;
	}

	/** 直接保存照片数据 */
	private int saveRawPhotoDataAlt() {
		// Used for card revision 1; it works the same way as saveRawPhotoData.
		int flag = -1;
		if (identityCard.getIssuePlace() != null) {
			// The whole hex string is decoded in memory before anything is written.
			byte[] rawData = hexToBytes(identityCard.getIssuePlace());
			String fileDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/realnameh";
			// 创建路径
			File fp = new File(fileDirectory);
			if (!fp.exists()) {
				try {
					fp.mkdirs();
				} catch (Exception e) {
				}
			}

			File photoFile = new File(fileDirectory + "/" + SoapRequest.reservedTextI + "c");

			try {
				if (!photoFile.exists()) {
					photoFile.createNewFile();
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}

			Md5Hasher md5Util = new Md5Hasher();
			// The hash is computed before the file write, so it is set even if the write then
			// fails.
			App.setCardMd5(md5Util.hexDigest(rawData, rawData.length));
			/** 加密后的文件数据 */
			byte[] extraData = new byte[rawData.length + 8];
			CommonUtils.copyBytes(extraData, 8, rawData, 0, rawData.length);
			/** 待加密数据 */
			byte[] encrtData = new byte[1024];
			CommonUtils.copyBytes(encrtData, 0, rawData, 0, 1024);
			byte[] dest = DesCrypto.encryptBytes(encrtData, "DES_KEY_PLACEHOLDER");
			CommonUtils.copyBytes(extraData, 0, dest, 0, dest.length);
			try {
				FileOutputStream fout = new FileOutputStream(photoFile);
				fout.write(extraData);
				fout.flush();
				fout.close();
				Log.e("", "保存图片成功");
				flag = 0;
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return flag;
	}

	/**
	 * 带拍照方式参数的人像验证上传
	 */
	static void startLivenessUpload(TakePhotoActivity activity) {
		// The seven-argument form also passes the camera mode (T) and upload mode (U) values.
		activity.uploader2 = new Uploader2(activity, SoapRequest.reservedTextO,
				SoapRequest.reservedTextP, SoapRequest.reservedTextR,
				SoapRequest.reservedTextS, SoapRequest.reservedTextQ,
				SoapRequest.reservedTextT, SoapRequest.reservedTextU);
		// Sets uploader2 on the given activity before the runnable starts, which compareFace
		// requires.
		new Thread(new UploadLivenessRunnable(activity)).start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_OK is -1, which loadPhotoBitmap treats as external storage; requestCode is not
		// checked.
		if (resultCode == Activity.RESULT_OK) {
			// storageMode set here tells compareFace where to find the file and tells onDestroy
			// which folder to clear.
			storageMode = "sd";
			/** 获取图片数据 */
			int len = data.getIntExtra("length", 0);
			// A decode failure gives null, but hasPhoto is still set to true.
			photoBitmap = loadPhotoBitmap(resultCode, len);
			photoView.setImageBitmap(photoBitmap);
			hasPhoto = true;
		} else if (resultCode == 1) {
			/** 照片数据获取错误 */
			App.showConfirmDialog(this, data.getStringExtra("error"), new DismissClickListener());
		} else if (resultCode == 2) {
			// Code 2 means the photo was saved in app-private files.
			storageMode = "data";
			/** 获取图片数据内部存储 */
			int len = data.getIntExtra("length", 0);
			photoBitmap = loadPhotoBitmap(resultCode, len);
			photoView.setImageBitmap(photoBitmap);
			hasPhoto = true;
		} else if (resultCode == 3) {
			// Code 3 skips the preview and goes straight to ResultActivity with the returned
			// result text.
			ResultActivity.start(TakePhotoActivity.this, data.getStringExtra("result"), SoapRequest.reservedTextI);
		} else if (resultCode == 4) {
			// Code 4 is handled the same way as RESULT_OK.
			storageMode = "sd";
			int len = data.getIntExtra("length", 0);
			photoBitmap = loadPhotoBitmap(resultCode, len);
			photoView.setImageBitmap(photoBitmap);
			hasPhoto = true;
		} else if (resultCode == 5) {
			App.showMessage(TakePhotoActivity.this, "文件保存失败！");
		}
		else if (resultCode == 6) {
			App.showMessage(TakePhotoActivity.this, "活体检测失败！");
		}

	}

	@Override
	public void onClick(View v) {
		// Clicks on the same view within 500 ms are dropped, so submit cannot start two uploads at
		// once.
		if (!ClickThrottle.isRapidRepeat(v.getId(), 500L)) {
			switch (v.getId()) {
			// 单击返回按钮
			case R.id.confirm_btn_back:
				// 返回上一个界面
				finish();
				break;
			// 单击了帮助按钮
			case R.id.confirm_btn_help: {
				Intent intent = new Intent(TakePhotoActivity.this, HelpDesActivity.class);
				intent.putExtra("help_type", "f5");
				TakePhotoActivity.this.startActivity(intent);
				break;
			}
			// 单击了拍照按钮
			case R.id.imbtn_take_photo:
				// Camera mode "00" uses the in-app camera with request code 1 and the photo name;
				// any other mode opens liveness detection with code 100.
				if("00".equals(SoapRequest.reservedTextT)){
					Intent intent = new Intent(this, CameraActivityNew.class);
					intent.putExtra("finishFlag", 0);
					intent.putExtra("photoname", SoapRequest.reservedTextI);
					startActivityForResult(intent, 1);
				}else
				{
					Intent intent = new Intent(this, LivenessActivity.class);
					startActivityForResult(intent, 100);
				}
				break;
			// 单击了提交按钮
			case R.id.confirm_btn_submit:
				// 如果用户已经照了照片，执行提交操作，否则，toast提示用户拍照
				if (hasPhoto) {
					// Requires a photo first. With mode "00", O "00" or "01" (and R not "89")
					// compares faces directly, and any other case saves the card photo first.
					if (SoapRequest.reservedTextT.equals("00")) {
						// Example: T "00", O "01", R "12" sets photoType "1" and calls
						// startUpload.
						if (SoapRequest.reservedTextO.equals("00") && !SoapRequest.reservedTextR.equals("89")) {
							photoType = "0";
							LoginHelper.showProgress(TakePhotoActivity.this, "提示信息", "正在上传图片...");
							startUpload();
						} else if (SoapRequest.reservedTextO.equals("01") && !SoapRequest.reservedTextR.equals("89")) {
							LoginHelper.showProgress(TakePhotoActivity.this, "提示信息", "正在上传图片...");
							photoType = "1";
							startUpload();
						} else {
							// photoType is "0" only when O is "00"; every other O gives "1".
							if (SoapRequest.reservedTextO.equals("00")) {
								photoType = "0";
							} else {
								photoType = "1";
							}
							saveAndUpload(1);
						}
					} else if (SoapRequest.reservedTextT.equals("01") || SoapRequest.reservedTextT.equals("02")) {
						// Applies to modes "01" and "02" only; any other T does nothing after the
						// photo check.
						if (SoapRequest.reservedTextO.equals("00")) {
							photoType = "0";
						} else {
							photoType = "1";
						}
						// O "02" or R "89" saves the card photo before uploading, with type 2.
						if (SoapRequest.reservedTextO.equals("02") || SoapRequest.reservedTextR.equals("89")) {
							saveAndUpload(2);
						} else {
							// U must be an integer string, or parseInt throws; only 1, 2 or 3
							// start an upload.
							int SC_OK = Integer.parseInt(SoapRequest.reservedTextU);
							if (SC_OK == 3) {
								uploadPhoto(3);
							} else if (SC_OK == 2) {
								uploadPhoto(2);
							} else if (SC_OK == 1) {
								uploadPhoto(1);
							}
						}
					}
				} else {
					App.showMessage(TakePhotoActivity.this, "请点击拍照按钮进行拍照!");
				}

				break;
			default:
				break;
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_phone_step_photo);
		// getExtras() must not be null, because every read below uses it directly.
		identityCard = (IdentityCard) getIntent().getExtras().getParcelable("card");
		// These two extras are read, but their values are not kept.
		getIntent().getExtras().getString("communicaId");
		getIntent().getExtras().getString("uploadType");
		// Stored in serverIp; no method in this class reads it.
		serverIp = getIntent().getExtras().getString("ip");
		// Read before initView, which uses it to set the title.
		this.titleFlag = getIntent().getExtras().getString("titleFlag");
		initView();
	}

	/** 初始化页面组件 */
	private void initView() {
		titleView = (TextView) findViewById(R.id.tvTitle);
		photoView = (XCRoundRectImageView) findViewById(R.id.iv_photo);
		takePhotoButton = (ImageButton) findViewById(R.id.imbtn_take_photo);
		backButton = (Button) findViewById(R.id.confirm_btn_back);
		helpButton = (Button) findViewById(R.id.confirm_btn_help);
		submitButton = (Button) findViewById(R.id.confirm_btn_submit);

		// A flag other than "0" or "1" leaves the layout's own title.
		if ("0".equals(titleFlag)) {
			titleView.setText("手机号返档");
		} else if ("1".equals(titleFlag)) {
			titleView.setText("扫描手机卡条形码返档");
		}

		takePhotoButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		helpButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Cleanup runs after the superclass call.
		super.onDestroy();
		/** 回收bitmap */
		if (photoBitmap != null) {
			// Recycling frees the pixel memory; the field is set to null so no recycled bitmap is
			// used later.
			photoBitmap.recycle();
			photoBitmap = null;
		}
		/** 删除保存照片的目录 */
		String fileDirectory = null;
		// If no photo was taken, storageMode stays empty and nothing is deleted.
		if("sd".equals(storageMode))
		{
			fileDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/realnameh";
			CommonUtils.clearDirectory(new File(fileDirectory));
		}
		else if("data".equals(storageMode))
		{
			// This clears the app's whole private files folder, not only the photo.
			fileDirectory = "/data/data/com.evberia.custinforegist/files";
			CommonUtils.clearDirectory(new File(fileDirectory));
		}
	}
}
