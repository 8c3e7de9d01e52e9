/*
 * Dispatches card-reader results for PictureActivity. Codes -12 to -1 are errors: they close the
 * dialog, stop the readers, report the count and show the error. Codes 0 and 6 carry an
 * IdentityCard2 whose fields and hex-encoded photo fill identityCard before request message 1 is
 * sent. Code 7 only stops the readers and reports. Other codes are ignored.
 */
package com.evberia.custinforegist.activity.register;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.bluetooth.link.IdentityCard2;
import com.evberia.custinforegist.CommonUtils;
import com.evberia.custinforegist.ui.dialog.LoadingDialog;

import org.apache.commons.lang3.StringUtils;

final class PictureActivityHandler extends Handler
{
	private PictureActivity activity;
	
	PictureActivityHandler(PictureActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message msg)
	{
		// Every message is logged under tag "cxz" before dispatch, including ignored codes.
		Log.i("cxz","what==>"+msg.what);
		Log.i("cxz","arg1==>"+msg.arg1);
		Log.i("cxz","obj==>"+msg.obj);
		
		
		switch (msg.what)
		{
		
		case -12:
		case -11:
		case -10:
		case -9:
		case -8:
		case -7:
		case -6:
		case -5:
		case -4:
		case -3:
		case -2:
		case -1:
			
			LoadingDialog.dismissCurrent();
			// The shutdown is guarded by the activity's stopped flag and repeated in three
			// branches, so a new reader must be added to each of them.
			if (!activity.stopped)
			{
				activity.sunriseNfcReader.stopReading();
				activity.xinTongNfcHelper.disableNfc();
				activity.yiShuNfcReader.DisableSystemNFCMessage();
				activity.sanYuanNfcReader.stop();
				activity.kaerNfcReader.stop(activity);
			}
			activity.reportReadTimes();	
			activity.showReadError(msg);
			break;

		case 0:
		case 6:

			// Buffer is fixed at 2048 bytes and zero-filled, so a missing or short photo still
			// yields a full-width result.
			IdentityCard2 rst = (IdentityCard2)msg.obj;
			// Cases 0 and 6 require msg.obj to be an IdentityCard2, because rst.photo is read
			// without a null check on rst.
			byte ba[] = new byte[2048];
			if(rst.photo != null)
				CommonUtils.copyBytes(ba, 0, rst.photo, 0, rst.photo.length);
			
			{
				// hex-encode the first half of the buffer
				StringBuffer sb = new StringBuffer();
				// Worked numbers: ba.length/2 is 1024 bytes, and each becomes two uppercase hex
				// digits, so strNew always has 2048 characters. Photo bytes past the first 1024
				// never reach it.
				for(int i=0;i<ba.length/2;i++){
					sb.append(String.format("%02X", ba[i]));
				}
				
				String strNew = sb.toString();
				
				// The hex photo string is stored with revision 2, which the ID-card path in
				// IdCardReadHandler never sets.
				activity.identityCard.setRevision(2);
				activity.identityCard.setIssuePlace(strNew);
				activity.identityCard.setName(StringUtils.trim(rst.name));
				activity.identityCard.setCardNumber(StringUtils.trim(rst.idNumber));
				activity.identityCard.setAddress(StringUtils.trim(rst.address));
				activity.identityCard.setGender(StringUtils.trim(rst.gender));
				activity.identityCard.setEthnicity(StringUtils.trim(rst.ethnicity));
				activity.identityCard.setStatus("4");
				activity.requestHandler.obtainMessage(1).sendToTarget();
				
				activity.successTimes++;
			}
			
			if (!activity.stopped)
			{
				activity.sunriseNfcReader.stopReading();
				activity.xinTongNfcHelper.disableNfc();
				activity.yiShuNfcReader.DisableSystemNFCMessage();
				activity.sanYuanNfcReader.stop();
				activity.kaerNfcReader.stop(activity);
			}
			
			activity.reportReadTimes();
			LoadingDialog.dismissCurrent();
			
			
			break;
			
		// Code 7 leaves the loading dialog open and identityCard untouched, and successTimes does
		// not change.
		case 7:
			
			if (!activity.stopped)
			{
				activity.sunriseNfcReader.stopReading();
				activity.xinTongNfcHelper.disableNfc();
				activity.yiShuNfcReader.DisableSystemNFCMessage();
				activity.sanYuanNfcReader.stop();
				activity.kaerNfcReader.stop(activity);
			}	
			
			activity.reportReadTimes();
			
			break;
		default: 
			break;
		}
	}
}
