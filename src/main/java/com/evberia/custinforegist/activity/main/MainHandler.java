package com.evberia.custinforegist.activity.main;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.evberia.custinforegist.activity.login.LoginHelper;
import com.evberia.custinforegist.api.config.PhOrderReportRequest;
import com.evberia.custinforegist.api.config.SoapRequest;
import com.evberia.custinforegist.base.App;
import com.evberia.custinforegist.upload.StringUtils2;

/**
 * Routes upload and liveness messages from worker threads to the activity's views; everything here
 * runs on the thread whose looper created the handler.
 */
final class MainHandler extends Handler {
	LocaleTakePhotosAddAndIdsActivity activity;

	MainHandler(LocaleTakePhotosAddAndIdsActivity mainactivity) {
		super();
		activity = mainactivity;
	}

	@Override
	@SuppressWarnings("incomplete-switch")
	public final void handleMessage(Message msg) {
		// Unlisted codes fall through the switch and are ignored.
		switch (msg.what) {
		case 1:
			// Code "1" means retry: the upload restarts after 10000 ms with the progress dialog
			// still shown; any other text is shown as a dialog that closes both screens.
			String code = msg.obj.toString();
			if ("1".equals(code)) {
				postDelayed(new RetryUploadTask(this), 10000);
			} else {
				LoginHelper.dismissProgress();
				DialogInterface.OnClickListener dismissListener = new FinishOnDismissListener2(
						this);
				App.showConfirmDialog(activity, code, dismissListener);
			}
			break;
		case 2:
			LoginHelper.dismissProgress();
			App.showMessage(activity, msg.obj.toString());
			break;
		case 3:
			LoginHelper.dismissProgress();
			App.showMessage(activity, msg.obj.toString());
			break;
		case 4:
			LoginHelper.dismissProgress();
			// Dismissing first keeps a single progress dialog on screen when a new one is shown.
			LoginHelper.showProgress(activity, "提示信息", "受理中...");
			activity.startPhotoUpload();
			break;
		case 5:
			LoginHelper.dismissProgress();
			DialogInterface.OnClickListener dismissListener1 = new FinishOnDismissListener(
					this);
			App.showConfirmDialog(activity, msg.obj.toString(), dismissListener1);
			break;
		case 6:
			LoginHelper.dismissProgress();
			App.showMessage(activity, msg.obj.toString());
			break;
		case 7:
			// The field holds seconds; for example "30" gives 30000 ms. A non-numeric value throws
			// NumberFormatException on this thread.
			int requestTimeout = Integer.parseInt(SoapRequest.reservedTextA) * 1000;
			// The four agent ids are always joined in order 1 to 4, so empty ids still keep their
			// position, e.g. "a||c|".
			String agentIDs = activity.agentId1 + "|" + activity.agentId2 + "|" + activity.agentId3
					+ "|" + activity.agentId4;
			activity.reportRequest = new PhOrderReportRequest(activity.orderId, activity.orderDetail, agentIDs,
					SoapRequest.reservedTextX);
			// The report request is sent on uploadHandler with code 6.
			activity.executeRequest(activity.uploadHandler, 6, requestTimeout,
					activity.reportRequest, new SubmitResultListener(activity));
			break;
		case 8:
			// Sent by UploadPhotosTask for a failed photo, followed by a code 18 message with the
			// summary text.
			LoginHelper.dismissProgress();
			// message format is "<photo index>:<text>"
			String validInfo = (String) msg.obj;
			int reci = -1;
			int sep = validInfo.indexOf(':');
			if (sep < 0) {
				// With no colon the first character is taken as the index, e.g. "3failed" gives
				// index 3 and text "ailed".
				sep = 1;
			}
			String ri = validInfo.substring(0, sep);
			String st = validInfo.substring(sep + 1);
			try {
				reci = Integer.parseInt(ri);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Red text marks a failure; only indexes 1 to 12 have a status view.
			if (reci == 1) {
				activity.photoStatus1.setVisibility(View.VISIBLE);
				activity.photoStatus1.setTextColor(0xffff0000);
				activity.photoStatus1.setText(st);
			} else if (reci == 2) {
				activity.photoStatus2.setVisibility(View.VISIBLE);
				activity.photoStatus2.setTextColor(0xffff0000);
				activity.photoStatus2.setText(st);
			} else if (reci == 3) {
				activity.photoStatus3.setVisibility(View.VISIBLE);
				activity.photoStatus3.setTextColor(0xffff0000);
				activity.photoStatus3.setText(st);
			} else if (reci == 4) {
				activity.photoStatus4.setVisibility(View.VISIBLE);
				activity.photoStatus4.setTextColor(0xffff0000);
				activity.photoStatus4.setText(st);
			} else if (reci == 5) {
				activity.photoStatus5.setVisibility(View.VISIBLE);
				activity.photoStatus5.setTextColor(0xffff0000);
				activity.photoStatus5.setText(st);
			} else if (reci == 6) {
				activity.photoStatus6.setVisibility(View.VISIBLE);
				activity.photoStatus6.setTextColor(0xffff0000);
				activity.photoStatus6.setText(st);
			} else if (reci == 7) {
				activity.photoStatus7.setVisibility(View.VISIBLE);
				activity.photoStatus7.setTextColor(0xffff0000);
				activity.photoStatus7.setText(st);
			} else if (reci == 8) {
				activity.photoStatus8.setVisibility(View.VISIBLE);
				activity.photoStatus8.setTextColor(0xffff0000);
				activity.photoStatus8.setText(st);
			} else if (reci == 9) {
				activity.photoStatus9.setVisibility(View.VISIBLE);
				activity.photoStatus9.setTextColor(0xffff0000);
				activity.photoStatus9.setText(st);
			} else if (reci == 10) {
				activity.photoStatus10.setVisibility(View.VISIBLE);
				activity.photoStatus10.setTextColor(0xffff0000);
				activity.photoStatus10.setText(st);
			} else if (reci == 11) {
				activity.photoStatus11.setVisibility(View.VISIBLE);
				activity.photoStatus11.setTextColor(0xffff0000);
				activity.photoStatus11.setText(st);
			} else if (reci == 12) {
				activity.photoStatus12.setVisibility(View.VISIBLE);
				activity.photoStatus12.setTextColor(0xffff0000);
				activity.photoStatus12.setText(st);
			}
			break;
		case 9:
			LoginHelper.dismissProgress();
			App.showMessage(activity, "图片上传请求超时，请重试!");
			break;
		case 16:
			// msg.obj must be an Integer here; other types throw ClassCastException.
			int index1 = ((Integer) msg.obj).intValue();
			Log.e("", "index1=" + index1);
			// Green text marks success. Photos 1 to 4 show a face-match result when their agent id
			// is non-empty and a plain upload result otherwise.
			if (index1 == 1) {
				activity.photoButton1.setEnabled(false);
				activity.photoStatus1.setVisibility(View.VISIBLE);
				activity.photoStatus1.setTextColor(0xff00ff00);
				if ("".equals(activity.agentId1)) {
					activity.photoStatus1.setText("已上传");
				} else {
					activity.photoStatus1.setText("人脸比对成功");
				}

			} else if (index1 == 2) {
				activity.photoButton2.setEnabled(false);
				activity.photoStatus2.setVisibility(View.VISIBLE);
				activity.photoStatus2.setTextColor(0xff00ff00);
				if ("".equals(activity.agentId2)) {
					activity.photoStatus2.setText("已上传");
				} else {
					activity.photoStatus2.setText("人脸比对成功");
				}
			} else if (index1 == 3) {
				activity.photoButton3.setEnabled(false);
				activity.photoStatus3.setVisibility(View.VISIBLE);
				activity.photoStatus3.setTextColor(0xff00ff00);
				if ("".equals(activity.agentId3)) {
					activity.photoStatus3.setText("已上传");
				} else {
					activity.photoStatus3.setText("人脸比对成功");
				}
			} else if (index1 == 4) {
				activity.photoButton4.setEnabled(false);
				activity.photoStatus4.setVisibility(View.VISIBLE);
				activity.photoStatus4.setTextColor(0xff00ff00);
				if ("".equals(activity.agentId4)) {
					activity.photoStatus4.setText("已上传");
				} else {
					activity.photoStatus4.setText("人脸比对成功");
				}
			} else if (index1 == 5) {
				// From photo 5 on, the status view rather than a button is disabled, and the text
				// is always the plain upload result.
				activity.photoStatus5.setEnabled(false);
				activity.photoStatus5.setVisibility(View.VISIBLE);
				activity.photoStatus5.setTextColor(0xff00ff00);
				activity.photoStatus5.setText("已上传");
			} else if (index1 == 6) {
				activity.photoStatus6.setEnabled(false);
				activity.photoStatus6.setVisibility(View.VISIBLE);
				activity.photoStatus6.setTextColor(0xff00ff00);
				activity.photoStatus6.setText("已上传");
			} else if (index1 == 7) {
				activity.photoStatus7.setEnabled(false);
				activity.photoStatus7.setVisibility(View.VISIBLE);
				activity.photoStatus7.setTextColor(0xff00ff00);
				activity.photoStatus7.setText("已上传");
			} else if (index1 == 8) {
				activity.photoStatus8.setEnabled(false);
				activity.photoStatus8.setVisibility(View.VISIBLE);
				activity.photoStatus8.setTextColor(0xff00ff00);
				activity.photoStatus8.setText("已上传");
			} else if (index1 == 9) {
				activity.photoStatus9.setEnabled(false);
				activity.photoStatus9.setVisibility(View.VISIBLE);
				activity.photoStatus9.setTextColor(0xff00ff00);
				activity.photoStatus9.setText("已上传");
			} else if (index1 == 10) {
				activity.photoStatus10.setEnabled(false);
				activity.photoStatus10.setVisibility(View.VISIBLE);
				activity.photoStatus10.setTextColor(0xff00ff00);
				activity.photoStatus10.setText("已上传");
			} else if (index1 == 11) {
				activity.photoStatus11.setEnabled(false);
				activity.photoStatus11.setVisibility(View.VISIBLE);
				activity.photoStatus11.setTextColor(0xff00ff00);
				activity.photoStatus11.setText("已上传");
			} else if (index1 == 12) {
				activity.photoStatus12.setEnabled(false);
				activity.photoStatus12.setVisibility(View.VISIBLE);
				activity.photoStatus12.setTextColor(0xff00ff00);
				activity.photoStatus12.setText("已上传");
			}
			break;
		case 18:
			LoginHelper.dismissProgress();
			String tjjg = (String) msg.obj;
			// Blank text is skipped so no empty toast appears.
			if (!StringUtils2.isBlank(tjjg)) {
				App.showMessage(activity, tjjg);
			}
			break;
		case 19:
			// Codes 19 to 40 form the liveness flow for photos 1 to 4; the photo's button is
			// disabled so the check cannot be repeated.
			activity.photoButton1.setEnabled(false);
			activity.photoStatus1.setVisibility(View.VISIBLE);
			activity.photoStatus1.setTextColor(0xff00ff00);
			activity.photoStatus1.setText("活体检测成功");
			break;
		case 20:
			activity.checkLiveness(1);
			break;
		case 21:
			activity.showLivenessResult(1, 1);
			break;
		case 22:
			activity.showLivenessResult(1, 2);
			break;
		case 23:
			activity.photoButton2.setEnabled(false);
			activity.photoStatus2.setVisibility(View.VISIBLE);
			activity.photoStatus2.setTextColor(0xff00ff00);
			activity.photoStatus2.setText("活体检测成功");
			break;
		case 24:
			activity.checkLiveness(2);
			break;
		case 25:
			activity.showLivenessResult(2, 1);
			break;
		case 32:
			activity.showLivenessResult(2, 2);
			break;
		case 33:
			activity.photoButton3.setEnabled(false);
			activity.photoStatus3.setVisibility(View.VISIBLE);
			activity.photoStatus3.setTextColor(0xff00ff00);
			activity.photoStatus3.setText("活体检测成功");
			break;
		case 41:
		case 48:
		case 49:
		case 50:
		case 51:
		case 52:
		case 53:
		case 54:
		case 55:
		case 56:
		case 57:
		case 64:
		case 65:
		case 66:
		case 67:
		case 68:
			// All these result codes share the same handling: close progress and show any
			// non-blank text.
			LoginHelper.dismissProgress();
			String result = (String) msg.obj;
			if (!StringUtils2.isBlank(result)) {
				App.showMessage(activity, result);
			}
			break;
		case 34:
			activity.checkLiveness(3);
			break;
		case 35:
			activity.showLivenessResult(3, 1);
			break;
		case 36:
			activity.showLivenessResult(3, 2);
			break;
		case 37:
			activity.photoButton4.setEnabled(false);
			activity.photoStatus4.setVisibility(View.VISIBLE);
			activity.photoStatus4.setTextColor(0xff00ff00);
			activity.photoStatus4.setText("活体检测成功");
			break;
		case 38:
			activity.checkLiveness(4);
			break;
		case 39:
			activity.showLivenessResult(4, 1);
			break;
		case 40:
			activity.showLivenessResult(4, 2);
			break;
		}
	}
}
