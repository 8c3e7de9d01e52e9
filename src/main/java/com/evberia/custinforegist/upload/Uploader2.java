/*
 * Uploads one file through CommonUtils.postForm in three requests: preUpload sends name and byte
 * length, uploadChunks sends 20 KB Base64 blocks each with its own MD5, and uploadComplete sends a
 * whole-file MD5 chosen by md5Index plus comparison and liveness settings. A phase succeeds only
 * when its trimmed, lowercased response starts with "00"; any failure ends the chain. One params
 * map is shared and rebuilt between phases. Setter values are read only during upload, so set them
 * first; the result is a status code, optionally followed by "|" and a decrypted message.
 */
package com.evberia.custinforegist.upload;

import android.app.Activity;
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

public final class Uploader2 {
	
	/** 块大小. */
	private static final int BLOCK_SIZE = 20 * 1024;
	
	/** 最大重试次数. */
	private static final int RETRY_COUNT = 5;
	
	private Activity activity = null;
	
	private String needCompare;
	private String provider;
	private String province;
	private String city;
	private String businessScene;
	private String limit;
	private String needLive;
	private String livePhotoNums;
	/**
	 * certId and certName are sent only when non-null; md5Index stays -1 unless set, which matches
	 * no index in uploadComplete.
	 */
	private byte[] certId = null;
	private byte[] certName = null;
	private int md5Index = -1;
	
	public final void setMd5Index(int index) {
		md5Index = index;
	}
	
	public final void setNeedCompare(String needCompare) {
		this.needCompare = needCompare;
	}
	
	public final void setCertId(byte[] certId) {
		this.certId = certId;
	}

	public final void setCertName(byte[] certName) {
		this.certName = certName;
	}
	
	/**
	 * needLive and livePhotoNums stay null here, so upload always takes the non-liveness branches
	 * and can return only "0" or "1" forms.
	 */
	public Uploader2(Activity activity,String businessScene,String provider,String province,String city,String limit ) {
		this.activity = activity;
		this.provider = provider;
		this.businessScene = businessScene;
		this.province = province;
		this.city = city;
		this.limit = limit;
	}
	
	public Uploader2(Activity activity,String businessScene,String provider,String province,String city,String limit,String needLive,String livePhotoNums ) {
		this.activity = activity;
		this.provider = provider;
		this.businessScene = businessScene;
		this.province = province;
		this.city = city;
		this.limit = limit;
		this.needLive = needLive;
		this.livePhotoNums = livePhotoNums;
	}
	
	/** 
	 * 文件上传.
	 * @param url       服务器端地址
	 * @param type      文件类型
	 * @param psam      受理端标识
	 * @param busflowno 业务流水号
	 * @param srcFile   待上传的原始文件
	 * @return          文件上传结果（"0" / "1" / "2" / "3"，可带"|"及结果信息）
	 */
	public final String upload(String url, String type, String psam, 
			String busflowno, File srcFile) {
		
		return uploadChecked(url, type, psam, busflowno, srcFile);
	}
	
	/** 
	 * 文件上传（校验过的）.
	 * @param url       服务器端地址
	 * @param type      文件类型
	 * @param psam      受理端标识
	 * @param busflowNo 业务流水号
	 * @param file   待上传的原始文件
	 * @return          文件上传结果（"0" / "1" / "2" / "3"，可带"|"及结果信息）
	 */
	private String uploadChecked(String url, String type, String psam, 
			String busflowNo, File file) {

		// quality is true when any argument is blank or the file is missing; the params built
		// below are then discarded by the early "0".
		boolean quality = (
				StringUtils2.isBlank(url)
				|| StringUtils2.isBlank(type)
				|| StringUtils2.isBlank(psam)
				|| StringUtils2.isBlank(busflowNo)
				|| file == null || !file.exists());
		
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("type", type);
		params.put("psam", psam);
		// des carries the serial number and isEncrypt a "1", both encrypted to hex by DesCrypto;
		// these five base keys are restored before each phase.
		params.put("des", DesCrypto.encryptToHex(busflowNo, "cz2n3des"));
		params.put("busflowno", busflowNo);
		params.put("isEncrypt", DesCrypto.encryptToHex("1", "cz2n3des"));
		
		if (quality) return "0";
		Map<String, File> logPicMap = new HashMap<String, File>();
		logPicMap.put(file.getName(), file);
		try {
			String STR_SHOW_TIPS = "预上传" + file.getName();
			
			// 文件预上传
			String upResp = preUpload(url, params, file);
			
			if (!StringUtils2.isBlank(upResp) 
					&& upResp.trim().toLowerCase().startsWith("00")) {
				// Clearing drops the action, length and filename keys that preUpload added.
				params.clear();
				params.put("type", type);
				params.put("psam", psam);
				params.put("des", DesCrypto.encryptToHex(busflowNo, "cz2n3des"));
				params.put("busflowno", busflowNo);
				params.put("isEncrypt", DesCrypto.encryptToHex("1", "cz2n3des"));
				
				STR_SHOW_TIPS = "上传" + file.getName();
				upResp = uploadChunks(url, params, file);
				if (!StringUtils2.isBlank(upResp) 
						&& upResp.trim().toLowerCase().startsWith("00")) {
					
					// Clearing removes the chunk keys, including the last block's content and
					// filemd5; otherwise an md5Index with no match would send that block hash to
					// uploadComplete.
					params.clear();
					params.put("type", type);
					params.put("psam", psam);
					params.put("des", DesCrypto.encryptToHex(busflowNo, "cz2n3des"));
					params.put("busflowno", busflowNo);
					params.put("isEncrypt", DesCrypto.encryptToHex("1", "cz2n3des"));
					
					STR_SHOW_TIPS = "mNeedCompare=" + needCompare + "   mCertId=" + certId  + "   mCertName=" + certName
								  + "   mCheckType=" + businessScene + "    mServiceProvide=" + provider 
								  + "   mProvinceCode=" + province + "   mCityCode=" + city;
					
					params.put("needCompare", needCompare);
					// The certificate fields are encrypted as raw bytes with encryptHex rather
					// than as strings.
					if(certId!=null)
						params.put("certid", DesCrypto.encryptHex(certId, "cz2n3des"));
					if(certName!=null)
						params.put("certname", DesCrypto.encryptHex(certName, "cz2n3des"));

					params.put("businessscene", businessScene);
					params.put("provider", provider);
					params.put("province", province);
					params.put("city", city);
					params.put("limit", DesCrypto.encryptToHex(limit, "cz2n3des"));
					// Liveness keys are sent only when needLive is non-blank and not "00".
					if(!StringUtils2.isBlank(needLive) && !"00".equals(needLive)){
						params.put("needLive", needLive);
						params.put("livePhotoNums", DesCrypto.encryptToHex(livePhotoNums, "cz2n3des"));
					}
					STR_SHOW_TIPS = "结束" + file.getName();
					upResp = uploadComplete(url, params, file);
					
					
					
					if (StringUtils2.isBlank(upResp)) return "0";
					// The response is lowercased here, so the hex payload after "|" is uppercased
					// again before decryptHex.
					upResp = upResp.trim().toLowerCase();
					if (upResp.startsWith("00")) {
						// Without liveness, success gives "1"; with needCompare "1" it gives "1|"
						// plus the decrypted payload, or "1|比对失败！" when no "|" is present.
						// Example: "00|ab12" takes "ab12", uppercases it to "AB12", then decrypts
						// it.
						if (StringUtils2.isBlank(needLive) || "00".equals(needLive)) {
							
							if("1".equals(needCompare)){
								String result = "比对失败！";
								if(upResp.indexOf("|")!=-1){
									int idx = upResp.indexOf("|");
									result = upResp.substring(idx+1).toUpperCase();
									result = DesCrypto.decryptHex("cz2n3des", result);
									STR_SHOW_TIPS = "比对结果：" + result;
									return "1|" + result ;
								}
								return "1|" + result ;
							}
							
							return "1";
						}else{
							
							// With liveness and needCompare "1", a response without "|" falls
							// through to the final return "0".
							if("1".equals(needCompare)){
								if(upResp.indexOf("|")!=-1){
									int idx = upResp.indexOf("|");
									String result = upResp.substring(idx+1).toUpperCase();
									result = DesCrypto.decryptHex("cz2n3des", result);
									STR_SHOW_TIPS = "比对结果：" + result;
									return "2|" + result ;
								}
							}else{
								return "2";
							}
							
							
						}
					} else {
						// A non-"00" final response gives "0|" for comparison or "3|" for
						// liveness. The text after "|" is decrypted, replaced by a fixed message
						// when it is empty or "null", and left empty when there is no "|".
						// Example: "01|null" without liveness returns "0|比对失败".
						String result = "";
						if(needLive==null || "00".equals(needLive) || "".equals(needLive)){
							if(upResp.indexOf("|")!=-1){
								int idx = upResp.indexOf("|");
								result = upResp.substring(idx+1);
								if(result.equals("null")||"".equals(result)){
									result = "比对失败";
								}else{
									result = upResp.substring(idx+1).toUpperCase();
									result = DesCrypto.decryptHex("cz2n3des", result);
								}
							}
							return "0|" + result;
						}else {
							if(upResp.indexOf("|")!=-1){
								int idx = upResp.indexOf("|");
								result = upResp.substring(idx+1);
								if(result.equals("null")||"".equals(result)){
									result = "活体检测失败";
								}else{
									result = upResp.substring(idx+1).toUpperCase();
									result = DesCrypto.decryptHex("cz2n3des", result);
								}
							}
							return "3|" + result;
						}
					}
				} else STR_SHOW_TIPS = "upload result: " + upResp;
				
			} else STR_SHOW_TIPS = "upload result: " + upResp;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "0";
	}
	
	/**  
	 * 文件预上传.
	 * @param url       服务器端地址
	 * @param params    请求参数
	 * @param file      待上传的原始文件
	 * @return          服务器端返回结果（失败时为 null）
	 */
	private static String preUpload(String url, Map<String,Object> params, File file) {
		params.put("action", "preUpload");
		// length is the whole file size in bytes as a decimal string; the method returns null if
		// the post throws.
		params.put("length", String.valueOf(file.length()));
		params.put("filename", file.getName());
		
		String response = null;
		try {
			response = CommonUtils.postForm(url, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return response;
	}
	
	/**  
	 * 文件数据块上传.
	 * @param url       服务器端地址
	 * @param params    请求参数
	 * @param file      待上传的原始文件
	 * @return          文件数据块上传结果（"00" / null）
	 */
	private String uploadChunks(String url, Map<String,Object> params, File file) {
		try {
			params.put("action", "upload");
			
			long originalFileSize = file.length();
			System.out.println("原文件大小：" + originalFileSize +" byte");
			
			long position = 0;
			// The block count is rounded up: 50,000 bytes gives 2 full blocks plus 9,040 bytes, so
			// 3 blocks at positions 0, 20480 and 40960.
			long maxIndex = originalFileSize % BLOCK_SIZE == 0 ? 
					originalFileSize / BLOCK_SIZE : originalFileSize / BLOCK_SIZE + 1;
			
			RandomAccessFile raf = new RandomAccessFile(file, "r");
			
			int nRead = 0;
			int count = 0;
			int sectNum = 0;
			
			byte[] b = new byte[BLOCK_SIZE];
			
			SharedPreferences sp = activity.getSharedPreferences("mini_pic",Activity.MODE_PRIVATE);
			
			// The starting block index is read from the "mini_pic" preferences, keyed by file
			// name, and is 0 when absent.
			sectNum = sp.getInt(file.getName(), 0);
			
			// 文件数据块上传
			for (int i = sectNum; i < maxIndex; i++) {
				position = i * BLOCK_SIZE;
				
				raf.seek(position);
				// nRead is below BLOCK_SIZE only for the last block; content still encodes all of
				// b, so the length key tells how many bytes are valid.
				nRead = raf.read(b, 0, BLOCK_SIZE);
				
				System.out.println("b.length=" + b.length);
				
				params.put("position", String.valueOf(position));
				params.put("content", new String(Base64.encode(b, Base64.DEFAULT),"UTF-8"));
				params.put("filename", file.getName());
				params.put("length", String.valueOf(nRead));
				
				System.out.println("position : " + position);
				System.out.println("nRead：" + nRead);
				
				// 计算文件内容的摘要信息
				params.put("filemd5", new Md5Hasher().hexDigest(b, nRead));
				
				// 数据块上传
				sp.edit().putInt(file.getName(), i);
				
				String response = null;
				try {
					response = CommonUtils.postForm(url, params);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// On failure i-- repeats the same block. count is never reset, so the sixth failed
				// post anywhere in the file returns null, even when those failures fall on
				// different blocks.
				if (StringUtils2.isBlank(response) 
						|| !response.trim().toLowerCase().startsWith("00")) {
					if (++count > RETRY_COUNT) return null;
					else i--;
				}
			}
			
			sp.edit().remove(file.getName());
			// "00" matches the prefix check in uploadChecked, and null means failure.
			return "00";
		} catch (FileNotFoundException fnfe) {
			// A missing file or a read error also returns null, which the caller treats as
			// failure.
			fnfe.printStackTrace();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
		return null;
	}
	
	/**  
	 * 上传完成.
	 * @param url       服务器端地址
	 * @param params    请求参数
	 * @param file      待上传的原始文件
	 * @return          服务器端返回结果（00结束 / ....）
	 */
	private String uploadComplete(String url, Map<String,Object> params, File file){
		params.put("action", "uploadComplete");
		params.put("filename", file.getName());
		params.put("channelStaff", SoapRequest.reservedTextV);
		
		// md5Index is the photo's finishFlag (0-4, 11-18, as CameraActivityNew/OcrCameraActivity
		// store them), 5 the card photo, 6-9 the liveness frames saved by ResultActivity.
		if (md5Index == 0) params.put("filemd5", App.getMd5());
		else if (md5Index == 1) params.put("filemd5", App.getMd51());
		else if (md5Index == 2) params.put("filemd5", App.getMd52());
		else if (md5Index == 3) params.put("filemd5", App.getMd53());
		else if (md5Index == 4) params.put("filemd5", App.getMd54());
		else if (md5Index == 5) params.put("filemd5", App.getCardMd5());
		else if (md5Index == 6) params.put("filemd5", App.getLivePicMd50());
		else if (md5Index == 7) params.put("filemd5", App.getLivePicMd51());
		else if (md5Index == 8) params.put("filemd5", App.getLivePicMd52());
		else if (md5Index == 9) params.put("filemd5", App.getLivePicMd53());
		else if (md5Index == 11) params.put("filemd5", App.getMd55());
		else if (md5Index == 12) params.put("filemd5", App.getMd56());
		else if (md5Index == 13) params.put("filemd5", App.getMd57());
		else if (md5Index == 14) params.put("filemd5", App.getMd58());
		else if (md5Index == 15) params.put("filemd5", App.getMd59());
		else if (md5Index == 16) params.put("filemd5", App.getMd5A());
		else if (md5Index == 17) params.put("filemd5", App.getMd5B());
		else if (md5Index == 18) params.put("filemd5", App.getMd5C());


		
		// The raw response is returned untrimmed, or null if the post throws; uploadChecked reads
		// its status.
		String response = null;
		try {
			response = CommonUtils.postForm(url, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}
}
