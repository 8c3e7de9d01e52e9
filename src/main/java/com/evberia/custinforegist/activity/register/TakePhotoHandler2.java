/*
 * Dispatches message codes for TakePhotoAndIdsActivity on the looper of the thread that created
 * it, updating the activity's views and progress dialog and starting upload steps. Codes 4, 16, 19
 * and 22 form a chain: 4 starts at kind 3, 2 or 1, 16 moves to kind 2, 19 to kind 1 and 22 to the
 * device upload. Failure codes dismiss progress before showing a message. Codes 7 and 25 open the
 * dialog that leads to ConfirmActivity.
 */
package com.evberia.custinforegist.activity.register;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.evberia.custinforegist.activity.login.LoginHelper;
import com.evberia.custinforegist.api.config.SoapRequest;
import com.evberia.custinforegist.base.App;
import com.evberia.custinforegist.upload.StringUtils2;

final class TakePhotoHandler2 extends Handler {

	TakePhotoAndIdsActivity activity;

	TakePhotoHandler2(TakePhotoAndIdsActivity takePhotoActivity) {
		activity = takePhotoActivity;
	}

	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			activity.startLoadingData();
			break;
		case 2:
			LoginHelper.dismissProgress();
			App.showMessage(
					activity, "图片上传失败，请重试!");
			break;
		case 4: {
			// reservedTextU (actionNum) must parse as an integer or this throws; values other than 1 to 3 submit
			// nothing.
			int kind = Integer.parseInt(SoapRequest.reservedTextU);
			if (kind == 3) {
				TakePhotoAndIdsActivity.requestUpload(activity, 3);
			} else if (kind == 2) {
				TakePhotoAndIdsActivity.requestUpload(activity, 2);
			} else if (kind == 1) {
				TakePhotoAndIdsActivity.requestUpload(activity, 1);
			}
			break;
		}
		case 5:
			LoginHelper.dismissProgress();
			App.showMessage(
					activity, "上传失败，请重试!");
			break;
		case 7:
			LoginHelper.dismissProgress();
			// photoView is disabled only on code 7; code 25 shows the same kind of dialog but
			// leaves it enabled.
			activity.photoView.setEnabled(false);
			App.showConfirmDialog(
					activity, 
					msg.obj.toString(), new HandlerConfirmListener(this));
			break;
		case 8: {
			LoginHelper.dismissProgress();
			// obj must be a String of at least two characters: the first is parsed as the tip type
			// and the second is skipped. For example 5:Upload failed puts Upload failed in red on
			// frontTipView; a non-digit first character gives -1 and no tip.
			String errorMsg = (String) msg.obj;
			String index = errorMsg.substring(0, 1);
			String ms = errorMsg.substring(2);
			int type;
			try {
				type = Integer.parseInt(index);
			} catch (Exception e1) {
				e1.printStackTrace();
				type = -1;
			}
			if (type == 1) {
				activity.userTipView.setVisibility(View.VISIBLE);
				activity.userTipView.setTextColor(Color.RED);
				activity.userTipView.setText(ms);
			} else if (type == 5) {
				activity.frontTipView.setVisibility(View.VISIBLE);
				activity.frontTipView.setTextColor(Color.RED);
				activity.frontTipView.setText(ms);
			} else if (type == 6) {
				activity.backTipView.setVisibility(View.VISIBLE);
				activity.backTipView.setTextColor(Color.RED);
				activity.backTipView.setText(ms);
			}
			break;
		}
		case 9:
			LoginHelper.dismissProgress();
			App.showMessage(
					activity, "图片上传请求超时，请重试!");
			break;
		case 16:
			// The chain's success codes start the next step without dismissing progress.
			TakePhotoAndIdsActivity.requestUpload(activity, 2);
			break;
		case 17:
			LoginHelper.dismissProgress();
			App.showMessage(
					activity, "图片上传失败，请重试!");
			break;
		case 19:
			TakePhotoAndIdsActivity.requestUpload(activity, 1);
			break;
		case 20:
			LoginHelper.dismissProgress();
			App.showMessage(
					activity, "图片上传失败，请重试!");
			break;
		case 22:
			TakePhotoAndIdsActivity.startDeviceUpload(activity);
			break;
		case 23:
			LoginHelper.dismissProgress();
			App.showMessage(
					activity, "图片上传失败，请重试!");
			break;
		case 25:
			LoginHelper.dismissProgress();
			App.showConfirmDialog(
					activity, 
					msg.obj.toString(), new HandlerConfirmListenerAlt(this));
			break;
		case 32: {
			LoginHelper.dismissProgress();
			String message = (String) msg.obj;
			if (!StringUtils2.isBlank(message)) {
				App.showMessage(activity, message);
			}
			break;
		}
		case 34:
			activity.startUploadWithDialog();
			break;
		case 49:
			try {
				// obj must be an Integer 1, 5 or 6; a failed cast is swallowed, and any other
				// value changes nothing.
				int index = (Integer) msg.obj;
				Log.e("", "index1=" + index);
				if (index == 1) {
					activity.userTipView.setEnabled(false);
					activity.userTipView.setVisibility(View.VISIBLE);
					activity.userTipView.setTextColor(Color.GREEN);
					// An empty similarityInfo shows the uploaded text; any other value, including
					// null, shows the face match text.
					if ("".equals(activity.similarityInfo)) {
						activity.userTipView.setText("已上传");
					} else {
						activity.userTipView.setText("人脸比对成功");
					}
				} else if (index == 5) {
					activity.frontTipView.setEnabled(false);
					activity.frontTipView.setVisibility(View.VISIBLE);
					activity.frontTipView.setTextColor(Color.GREEN);
					activity.frontTipView.setText("已上传");
				} else if (index == 6) {
					activity.backTipView.setEnabled(false);
					activity.backTipView.setVisibility(View.VISIBLE);
					activity.backTipView.setTextColor(Color.GREEN);
					activity.backTipView.setText("已上传");
				}
			} catch (Exception e) {
			}
			break;
		default:
			break;
		}
	}
}
