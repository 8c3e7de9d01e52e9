/*
 * Sends one file to a form endpoint through CommonUtils.postForm in three stages, pre-upload,
 * chunked upload and completion, stopping at the first reply that is blank or does not start with
 * "00". uploadFile builds a shared parameter map of type, psam, des, busflowno and isEncrypt,
 * clears and rebuilds it before each later stage, and each stage adds its own action fields. The
 * activity supplies the SharedPreferences that give the starting chunk, and channelIndex, set
 * beforehand through setChannelIndex, picks which App digest the completion request carries.
 */
package com.evberia.custinforegist.upload;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.evberia.custinforegist.CommonUtils;
import com.evberia.custinforegist.api.config.SoapRequest;
import com.evberia.custinforegist.base.App;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

public final class Uploader {
	public Uploader(Activity activity) {
		this.activity = activity;
	}
	/**
	 * Runs uploadFile on the calling thread, returning true only when all three stages answer
	 * "00".
	 */
	public final boolean upload(String apiUrl, String resultCode, String businessId,
			String imgKey, File imgFile) {
		return uploadFile(apiUrl, resultCode, businessId, imgKey, imgFile);
	}
	private static String preUpload(String urlStr, Map params, File file) {
		String ret = null;
		// Writes action, length and filename into the caller's map, so uploadFile must clear it
		// before the next stage; any exception gives a null result.
		params.put("action", "preUpload");
		long length = file.length();
		params.put("length", String.valueOf(length));
		params.put("filename", file.getName());

		try {
			ret = CommonUtils.postForm(urlStr, params);
		} catch (Exception localException1) {
			localException1.printStackTrace();
		}
		return ret;
	}

	private String uploadChunks(String urlStr, Map params, File file)
	{
		String ret = null;
		params.put("action", "upload");
		long length = file.length();
		System.out.println("原文件大小：" + length + " byte");

		int chunkSize = 2048;
		
		// Rounds up: a 5000-byte file gives 5000 / 2048 = 2 remainder 904, so 3 chunks at
		// positions 0, 2048 and 4096, the last read returning 904.
		long chunks = length % chunkSize == 0L ? length / chunkSize : length / chunkSize + 1L;

		long position = 0L;
		RandomAccessFile raf = null;
		int retryCount = 0;
		try {
			raf = new RandomAccessFile(file, "r");

			byte[] b = new byte[chunkSize];
			int nRead = 0;
			SharedPreferences sp = activity.getSharedPreferences("mini_pic",Context.MODE_PRIVATE);
			// starts from the chunk index stored for this file name
			int startChunk=sp.getInt(file.getName(), 0);
			for (int i = startChunk; i < chunks; i++) {
				// Shifting by 11 multiplies by 2048, so it matches the chunk offset only while
				// chunkSize stays 2048.
				position = i << 11;
				raf.seek(position);
				nRead = raf.read(b, 0, b.length);
				System.out.println("b.length="+b.length);
				params.put("position", String.valueOf(position));
				// Base64 flag 0 is DEFAULT, which wraps lines; the whole buffer is encoded, while
				// length carries nRead.
				params.put("content", new String(Base64.encode(b, 0), "UTF-8"));
				params.put("filename", file.getName());
				params.put("length", String.valueOf(nRead));
				System.out.println("position : " + position);
				System.out.println("nRead："+nRead);
				params.put("filemd5", new Md5Hasher().hexDigest(b, nRead));
				sp.edit().putInt(file.getName(), i);
				try {
					ret = CommonUtils.postForm(urlStr, params);
				} catch (Exception localException2) {
					localException2.printStackTrace();
					ret = null;
				}
				// a failed chunk is sent again; more than 5 failures in total abort the upload
				if ((StringUtils2.isBlank(ret)) || (!ret.trim().toLowerCase().startsWith("00")))
				{
					retryCount++;
					if (retryCount > 5) {
						return null;
					}
					// Undoes the loop's increment so the same chunk is sent again; retryCount is
					// never reset, so the five retries are shared by all chunks.
					i--;
				}
			}
			sp.edit().remove(file.getName());
			// The fixed "00" lets uploadFile's reply check pass after the last chunk.
			return "00";
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	// pre-upload, chunked upload and completion notice, each one must answer with "00"
	private boolean uploadFile(String apiUrl, String resultCode, String businessId,
			String imgKey, File imgFile) {
		Map params = new HashMap();
		// imgKey is sent both DES-encrypted as hex under des and in plain form under busflowno;
		// isEncrypt carries the encrypted "1".
		String descryImgKey = DesCrypto.encryptToHex(imgKey, "YOUR_DES_KEY");
		String descryStatus = DesCrypto.encryptToHex("1", "YOUR_DES_KEY");
		params.put("type", resultCode);
		params.put("psam", businessId);
		params.put("des", descryImgKey);
		params.put("busflowno", imgKey);
		params.put("isEncrypt", descryStatus);
		
		String sink = "url = " + apiUrl;
		sink = "type = " + resultCode;
		sink = "psam = " + businessId;
		sink = "busflowno = " + imgKey;
		sink = "file = " + imgFile.getAbsolutePath();

		// Checked after the map is built but before any request, so a blank argument or missing
		// file returns false with no network call.
		if ((StringUtils2.isBlank(apiUrl)) || (StringUtils2.isBlank(resultCode)) || (StringUtils2.isBlank(businessId))
			|| (StringUtils2.isBlank(imgKey)) || (imgFile == null) || (!imgFile.exists())) {
			return false;
		}
		Map filesMap = new HashMap();
		filesMap.put(imgFile.getName(), imgFile);
		boolean isOk = false;
		try {
			sink = "预上传" + imgFile.getName();
			String ret = preUpload(apiUrl, params, imgFile);
			if ((!StringUtils2.isBlank(ret)) && (ret.trim().toLowerCase().startsWith("00"))) {

				// Clearing drops preUpload's action, length and filename before the common fields
				// are written again.
				params.clear();
				descryImgKey = DesCrypto.encryptToHex(imgKey, "YOUR_DES_KEY");
				descryStatus = DesCrypto.encryptToHex("1", "YOUR_DES_KEY");
				params.put("type", resultCode);
				params.put("psam", businessId);
				params.put("des", descryImgKey);
				params.put("busflowno", imgKey);
				params.put("isEncrypt", descryStatus);
				sink = "上传" + imgFile.getName();
				ret = uploadChunks(apiUrl, params, imgFile);

				if ((!StringUtils2.isBlank(ret)) && (ret.trim().toLowerCase().startsWith("00"))) {
					// Clearing drops the last chunk's position, content and filemd5, so
					// completeUpload starts from only the common fields.
					params.clear();
					descryImgKey = DesCrypto.encryptToHex(imgKey, "YOUR_DES_KEY");
					descryStatus = DesCrypto.encryptToHex("1", "YOUR_DES_KEY");
					params.put("type", resultCode);
					params.put("psam", businessId);
					params.put("des", descryImgKey);
					params.put("busflowno", imgKey);
					params.put("isEncrypt", descryStatus);
					sink = "结束" + imgFile.getName();
					ret = completeUpload(apiUrl, params, imgFile);
					if ((!StringUtils2.isBlank(ret)) && (ret.trim().toLowerCase().startsWith("00"))) {
						isOk = true;
					}
				}
			}
			sink = "upload result: " + ret;

			if (isOk) {
				return true;
			}
		} catch (Exception localException) {
			localException.printStackTrace();
		}
		return isOk;
	}
	
	private String completeUpload(String urlStr, Map params, File file) {
		String ret = null;
		params.put("action", "uploadComplete");
		params.put("filename", file.getName());
		params.put("channelStaff", SoapRequest.reservedTextV);
		// Indexes 0 to 20 each pick one App digest; any other value, including the default -1,
		// sends no filemd5, since the map was cleared before this call.
		if(this.channelIndex == 0)
			params.put("filemd5", App.getMd5());
		else if(this.channelIndex == 1)
			params.put("filemd5", App.getMd51());
		else if(this.channelIndex == 2)
			params.put("filemd5", App.getMd52());
		else if(this.channelIndex == 3)
			params.put("filemd5", App.getMd53());
		else if(this.channelIndex == 4)
			params.put("filemd5", App.getMd54());
		else if(this.channelIndex == 5)
			params.put("filemd5", App.getCardMd5());
		else if(this.channelIndex == 6)
			params.put("filemd5", App.getLivePicMd53());
		else if(this.channelIndex == 7)
			params.put("filemd5", App.getLivePicMd52());
		else if(this.channelIndex == 8)
			params.put("filemd5", App.getLivePicMd51());
		else if(this.channelIndex == 9)
			params.put("filemd5", App.getLivePic1Md53());
		else if(this.channelIndex == 10)
			params.put("filemd5", App.getLivePic1Md52());
		else if(this.channelIndex == 11)
			params.put("filemd5", App.getLivePic1Md51());
		else if(this.channelIndex == 12)
			params.put("filemd5", App.getLivePic2Md53());
		else if(this.channelIndex == 13)
			params.put("filemd5", App.getLivePic2Md52());
		else if(this.channelIndex == 14)
			params.put("filemd5", App.getLivePic2Md51());
		else if(this.channelIndex == 15)
			params.put("filemd5", App.getLivePic3Md53());
		else if(this.channelIndex == 16)
			params.put("filemd5", App.getLivePic3Md52());
		else if(this.channelIndex == 17)
			params.put("filemd5", App.getLivePic3Md51());
		else if(this.channelIndex == 18)
			params.put("filemd5", App.getLivePic4Md53());
		else if(this.channelIndex == 19)
			params.put("filemd5", App.getLivePic4Md52());
		else if(this.channelIndex == 20)
			params.put("filemd5", App.getLivePic4Md51());
		try {
			// Returns the reply, or null when postForm throws.
			ret = CommonUtils.postForm(urlStr, params);
		} catch (Exception localException) {
			localException.printStackTrace();
		}
		return ret;
	}
	/**
	 * Must be called before upload so completeUpload picks the intended digest.
	 */
	public final void setChannelIndex(int channelIndex){
		this.channelIndex = channelIndex;
	}
	
	/**
	 * Used only to open the mini_pic SharedPreferences during chunked upload.
	 */
	private Activity activity = null;
	private int channelIndex = -1;
}
