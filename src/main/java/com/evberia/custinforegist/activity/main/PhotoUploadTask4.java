/*
 * Runs the face comparison and upload of four photo pairs in a fixed order, slot 1 to 4, through
 * LocalTakePhotosAddActivity.compareFace, and reports each result to the activity's uiHandler as
 * messages. Each slot's result is kept in a similarity field on the activity, and a slot already
 * at 1 is not compared again, so running the task again resumes at the first slot that had not
 * succeeded. The first slot that does not return 1 stops the run, and the extra message 7 is sent
 * only when slot 4 succeeds.
 */
package com.evberia.custinforegist.activity.main;

import android.util.Log;

import com.evberia.custinforegist.upload.DeviceInfo2;

/**
 * 上传图片任务（四张图片依次上传）
 * 
 */
final class PhotoUploadTask4 implements Runnable
{
	private LocalTakePhotosAddActivity activity;
	
	PhotoUploadTask4(LocalTakePhotosAddActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		String imei = DeviceInfo2.getImei();
		
		// 不足16位时末尾补0
		int addZeroLen = 16-imei.length();
		if(addZeroLen>0)
		{
			for(int i=0; i<addZeroLen; i++)
			{
				imei += "0";
			}
		}
		
		// Each call passes the slot number, that slot's face image and its two photo byte arrays,
		// with the higher-numbered array first.
		if(activity.newUserSimilarity!=1)
		  activity.newUserSimilarity = LocalTakePhotosAddActivity.compareFace(activity, imei, 1, activity.faceImage1, activity.photoBytes2, activity.photoBytes1, activity.newUserPhotoName);
		
		// A result of 1 reports success with message 16 carrying the slot number; -1 and 0 each
		// send message 8 as "slot:text" plus message 18 and stop; any other value stops without
		// sending anything.
		if(activity.newUserSimilarity==1)
		{
			Log.d("", "图片一上传成功");
			activity.uiHandler.obtainMessage(16, Integer.valueOf(1)).sendToTarget();
		}
		else if(activity.newUserSimilarity==-1)
		{
			activity.uiHandler.obtainMessage(8, "1:上传失败，请重试").sendToTarget();
			activity.uiHandler.obtainMessage(18, "上传失败，请重试").sendToTarget();
			return;
		}
		else if(activity.newUserSimilarity==0)
		{
			activity.uiHandler.obtainMessage(8, "1:"+activity.faceErrorTip).sendToTarget();
			activity.uiHandler.obtainMessage(18, "人脸比对失败，请重新拍照并上传("+activity.errorMessage+")").sendToTarget();
			return;
		}
		else
		{
			return;
		}
		
		if(activity.newGuardianSimilarity!=1)
		activity.newGuardianSimilarity = LocalTakePhotosAddActivity.compareFace(activity, imei, 2, activity.faceImage2, activity.photoBytes4, activity.photoBytes3, activity.newGuardianPhotoName);
		
		if(activity.newGuardianSimilarity==1)
		{
			Log.d("", "图片二上传成功");
			activity.uiHandler.obtainMessage(16, Integer.valueOf(2)).sendToTarget();
		}
		else if(activity.newGuardianSimilarity==-1)
		{
			activity.uiHandler.obtainMessage(8, "2:上传失败，请重试").sendToTarget();
			activity.uiHandler.obtainMessage(18, "上传失败，请重试").sendToTarget();
			return;
		}
		else if(activity.newGuardianSimilarity==0)
		{
			activity.uiHandler.obtainMessage(8, "2:"+activity.faceErrorTip).sendToTarget();
			activity.uiHandler.obtainMessage(18, "人脸比对失败，请重新拍照并上传("+activity.errorMessage+")").sendToTarget();
			return;
		}
		else
		{
			return;
		}
		
		if(activity.oldUserSimilarity!=1)
		activity.oldUserSimilarity = LocalTakePhotosAddActivity.compareFace(activity, imei, 3, activity.faceImage3, activity.photoBytes6, activity.photoBytes5, activity.oldUserPhotoName);
		
		if(activity.oldUserSimilarity==1)
		{
			Log.d("", "图片三上传成功");
			activity.uiHandler.obtainMessage(16, Integer.valueOf(3)).sendToTarget();
		}
		else if(activity.oldUserSimilarity==-1)
		{
			activity.uiHandler.obtainMessage(8, "3:上传失败，请重试").sendToTarget();
			activity.uiHandler.obtainMessage(18, "上传失败，请重试").sendToTarget();
			return;
		}
		else if(activity.oldUserSimilarity==0)
		{
			activity.uiHandler.obtainMessage(8, "3:"+activity.faceErrorTip).sendToTarget();
			activity.uiHandler.obtainMessage(18, "人脸比对失败，请重新拍照并上传("+activity.errorMessage+")").sendToTarget();
			return;
		}
		else
		{
			return;
		}
		
		if(activity.oldGuardianSimilarity!=1)
		activity.oldGuardianSimilarity = LocalTakePhotosAddActivity.compareFace(activity, imei, 4, activity.faceImage4, activity.photoBytes8, activity.photoBytes7, activity.oldGuardianPhotoName);
		
		// Only the last slot adds message 7 after its success message, reached once all four slots
		// have returned 1.
		if(activity.oldGuardianSimilarity==1)
		{
			Log.d("", "图片四上传成功");
			activity.uiHandler.obtainMessage(16, Integer.valueOf(4)).sendToTarget();
			activity.uiHandler.obtainMessage(7, "图片四上传成功").sendToTarget();
		}
		else if(activity.oldGuardianSimilarity==-1)
		{
			activity.uiHandler.obtainMessage(8, "4:上传失败，请重试").sendToTarget();
			activity.uiHandler.obtainMessage(18, "上传失败，请重试").sendToTarget();
			return;
		}
		else if(activity.oldGuardianSimilarity==0)
		{
			activity.uiHandler.obtainMessage(8, "4:"+activity.faceErrorTip).sendToTarget();
			activity.uiHandler.obtainMessage(18, "人脸比对失败，请重新拍照并上传("+activity.errorMessage+")").sendToTarget();
			return;
		}
	}//run
}//PhotoUploadTask4
