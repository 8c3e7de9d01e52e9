/*
 * Moves the photo upload flow forward on the handler's thread. Codes 1, 4, 16, 19 and 22 start the
 * next upload step. Codes 2, 5, 9, 17, 20 and 23 dismiss the progress dialog and show a failure
 * message. Codes 8 and 32 show the server text if it is not blank. Codes 7 and 25 open a confirm
 * dialog with the message text.
 */
package com.evberia.custinforegist.activity.register;

import android.os.Handler;
import android.os.Message;

import com.evberia.custinforegist.activity.login.LoginHelper;
import com.evberia.custinforegist.api.config.SoapRequest;
import com.evberia.custinforegist.base.App;
import com.evberia.custinforegist.upload.StringUtils2;

final class TakePhotoHandler extends Handler
{
	TakePhotoActivity activity;

	TakePhotoHandler(TakePhotoActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		switch (msg.what)
		{
		// The step codes (1, 4, 16, 19, 22) leave the progress dialog open; only the failure, text
		// and dialog branches dismiss it.
		case 1:
			activity.startUpload();
			break;
		case 2:
			LoginHelper.dismissProgress();
			App.showMessage(activity, "图片上传失败，请重试!");
			break;
		case 4:
			// reservedTextU (actionNum) must be numeric or parseInt throws; values other than 1 to 3 upload
			// nothing.
			int qustionTypes = Integer.parseInt(SoapRequest.reservedTextU);
			
			if (qustionTypes == 3)
			{
				activity.uploadPhoto(3);
			}
			else if (qustionTypes == 2)
			{
				activity.uploadPhoto(2);
			}
			else if (qustionTypes == 1)
			{
				activity.uploadPhoto(1);
			}
			break;
		case 5:
			LoginHelper.dismissProgress();
			App.showMessage(activity, "上传失败，请重试!");
			break;
		case 7:
			LoginHelper.dismissProgress();
			// photoView is disabled here and never re-enabled in this handler.
			activity.photoView.setEnabled(false);
			// msg.obj must be non-null, because toString is called on it.
			App.showConfirmDialog(activity, msg.obj.toString(), new ConfirmNavigationListener(this));
			break;
		case 8:
			LoginHelper.dismissProgress();
			String errorMessage = (String)msg.obj;
			// Null or blank text shows nothing, but the progress dialog has already been
			// dismissed.
			if (!StringUtils2.isBlank(errorMessage))
			{
				App.showMessage(activity, errorMessage);
			}
			break;
		case 9:
			LoginHelper.dismissProgress();
			App.showMessage(activity, "图片上传请求超时，请重试!");
			break;
		case 16:
			activity.uploadPhoto(2);
			break;
		case 17:
			LoginHelper.dismissProgress();
			App.showMessage(activity, "图片上传失败，请重试!");
			break;
		case 19:
			activity.uploadPhoto(1);
			break;
		case 20:
			LoginHelper.dismissProgress();
			App.showMessage(activity, "图片上传失败，请重试!");
			break;
		case 22:
			TakePhotoActivity.startLivenessUpload(activity);
			break;
		case 23:
			LoginHelper.dismissProgress();
			App.showMessage(activity, "图片上传失败，请重试!");
			break;
		case 25:
			LoginHelper.dismissProgress();
			// Unlike code 7, photoView stays enabled here, and the dialog uses the other confirm
			// listener.
			App.showConfirmDialog(activity, msg.obj.toString(), new ConfirmNavigationListenerAlt(this));
			break;
		case 32:
			LoginHelper.dismissProgress();
			String hasUserMessage = (String)msg.obj;
			if (!StringUtils2.isBlank(hasUserMessage))
			{
				App.showMessage(activity, hasUserMessage);
			}
			break;
		default:
			break;
		}
	}
}
