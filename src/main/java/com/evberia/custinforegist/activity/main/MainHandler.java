/*
 * Turns numeric result codes into updates on the photo screen: closing or reopening the progress
 * dialog, showing texts, colouring a photo's status label green for success or red for failure, or
 * starting the next step (a photo upload, the order state query, the report request). Worker code
 * such as UploadPhotosTask posts codes 16, 8, 18 and 7 here. Code 7 builds and sends the report
 * request, whose reply comes back as code 6. Code 4 starts the state query, and code 1 either ends
 * the wait or schedules RetryUploadTask to ask again. All state lives in fields of the activity,
 * such as similarity1 to similarity4, flowNo, validity2, reportRequest and the status views.
 */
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

final class MainHandler extends Handler {
	/**
	 * Screen whose fields and views every case reads or writes; FinishOnDismissListener,
	 * FinishOnDismissListener2 and RetryUploadTask reach it through this field.
	 */
	LocaleTakePhotosAddAndIdsActivity activity;

	MainHandler(LocaleTakePhotosAddAndIdsActivity mainactivity) {
		// The no-argument Handler constructor binds to the Looper of the constructing thread, so
		// handleMessage runs there; the view updates below need that to be the UI thread.
		super();
		activity = mainactivity;
	}

	@Override
	@SuppressWarnings("incomplete-switch")
	public final void handleMessage(Message msg) {
		// Codes not listed are ignored, and no case needs the others to run first except that case
		// 1 expects the progress dialog from case 4 still to be open.
		switch (msg.what) {
		case 1:
			// Code "1" means retry: the state query runs again after 10000 ms with the progress dialog
			// still shown; any other text is shown as a dialog that closes both screens.
			String code = msg.obj.toString();
			if ("1".equals(code)) {
				postDelayed(new RetryUploadTask(this), 10000);
			} else {
				// Any answer other than "1" ends the wait, so progress is closed before the dialog
				// that ends both screens is shown.
				LoginHelper.dismissProgress();
				DialogInterface.OnClickListener dismissListener = new FinishOnDismissListener2(
						this);
				App.showConfirmDialog(activity, code, dismissListener);
			}
			break;
		case 2:
			// Cases 2, 3 and 6 act alike: they close progress and show the text only when one was
			// sent; a null obj just closes the dialog.
			LoginHelper.dismissProgress();
			if (msg.obj != null) {
				App.showMessage(activity, msg.obj.toString());
			}
			break;
		case 3:
			LoginHelper.dismissProgress();
			if (msg.obj != null) {
				App.showMessage(activity, msg.obj.toString());
			}
			break;
		case 4:
			LoginHelper.dismissProgress();
			// Replaces whatever progress dialog was open with a new one before the state query,
			// the same query RetryUploadTask repeats.
			LoginHelper.showProgress(activity, "提示信息", "受理中...");
			LocaleTakePhotosAddAndIdsActivity.queryOrderState(activity);
			break;
		case 5:
			LoginHelper.dismissProgress();
			// Unlike case 1, the closing dialog needs a non-null obj; with none, progress closes
			// and the screen stays open.
			DialogInterface.OnClickListener dismissListener1 = new FinishOnDismissListener(
					this);
			if (msg.obj != null) {
				App.showConfirmDialog(activity, msg.obj.toString(), dismissListener1);
			}
			break;
		case 6:
			LoginHelper.dismissProgress();
			if (msg.obj != null) {
				App.showMessage(activity, msg.obj.toString());
			}
			break;
		case 7:
			// reservedTextA must hold whole seconds as text, e.g. "30" gives 30000 ms; a
			// non-numeric value makes parseInt throw on this thread.
			int requestTimeout = Integer.parseInt(SoapRequest.reservedTextA) * 1000;
			// The four similarities are always joined in order 1 to 4, so empty ones still keep their
			// position, e.g. "a||c|".
			String similarities = activity.similarity1 + "|" + activity.similarity2 + "|" + activity.similarity3
					+ "|" + activity.similarity4;
			// Stored on the activity before sending, replacing any report request built by an
			// earlier code 7.
			activity.reportRequest = new PhOrderReportRequest(activity.flowNo, activity.validity2, similarities,
					SoapRequest.reservedTextX);
			// The report request is sent on handler with code 6.
			activity.executeRequest(activity.handler, 6, requestTimeout,
					activity.reportRequest, new SubmitResultListener(activity));
			break;
		case 8:
			LoginHelper.dismissProgress();
			// message format is "<photo index>:<text>"
			String validInfo = (String) msg.obj;
			// reci stays -1 when the prefix is not a number, so no branch below matches and no
			// label changes.
			int reci = -1;
			int sep = validInfo.indexOf(':');
			// Without a colon the first character is taken as the index and the text starts after
			// the second, e.g. "3abc" gives index "3" and text "bc".
			if (sep < 0) {
				sep = 1;
			}
			// For "5:retry", ri is "5" and st is "retry", which then appears in red on
			// tvNewUserFront.
			String ri = validInfo.substring(0, sep);
			String st = validInfo.substring(sep + 1);
			try {
				reci = Integer.parseInt(ri);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Indexes 1 to 12 reach the same labels as case 16; red 0xffff0000 marks a failure and
			// the label is made visible in case it was hidden.
			if (reci == 1) {
				activity.tvNewUser.setVisibility(View.VISIBLE);
				activity.tvNewUser.setTextColor(0xffff0000);
				activity.tvNewUser.setText(st);
			} else if (reci == 2) {
				activity.tvNewUserGuardian.setVisibility(View.VISIBLE);
				activity.tvNewUserGuardian.setTextColor(0xffff0000);
				activity.tvNewUserGuardian.setText(st);
			} else if (reci == 3) {
				activity.tvOldUser.setVisibility(View.VISIBLE);
				activity.tvOldUser.setTextColor(0xffff0000);
				activity.tvOldUser.setText(st);
			} else if (reci == 4) {
				activity.tvOldUserGuardian.setVisibility(View.VISIBLE);
				activity.tvOldUserGuardian.setTextColor(0xffff0000);
				activity.tvOldUserGuardian.setText(st);
			} else if (reci == 5) {
				activity.tvNewUserFront.setVisibility(View.VISIBLE);
				activity.tvNewUserFront.setTextColor(0xffff0000);
				activity.tvNewUserFront.setText(st);
			} else if (reci == 6) {
				activity.tvNewUserBack.setVisibility(View.VISIBLE);
				activity.tvNewUserBack.setTextColor(0xffff0000);
				activity.tvNewUserBack.setText(st);
			} else if (reci == 7) {
				activity.tvNewUserGuardianFront.setVisibility(View.VISIBLE);
				activity.tvNewUserGuardianFront.setTextColor(0xffff0000);
				activity.tvNewUserGuardianFront.setText(st);
			} else if (reci == 8) {
				activity.tvNewUserGuardianBack.setVisibility(View.VISIBLE);
				activity.tvNewUserGuardianBack.setTextColor(0xffff0000);
				activity.tvNewUserGuardianBack.setText(st);
			} else if (reci == 9) {
				activity.tvOldUserFront.setVisibility(View.VISIBLE);
				activity.tvOldUserFront.setTextColor(0xffff0000);
				activity.tvOldUserFront.setText(st);
			} else if (reci == 10) {
				activity.tvOldUserBack.setVisibility(View.VISIBLE);
				activity.tvOldUserBack.setTextColor(0xffff0000);
				activity.tvOldUserBack.setText(st);
			} else if (reci == 11) {
				activity.tvOldUserGuardianFront.setVisibility(View.VISIBLE);
				activity.tvOldUserGuardianFront.setTextColor(0xffff0000);
				activity.tvOldUserGuardianFront.setText(st);
			} else if (reci == 12) {
				activity.tvOldUserGuardianBack.setVisibility(View.VISIBLE);
				activity.tvOldUserGuardianBack.setTextColor(0xffff0000);
				activity.tvOldUserGuardianBack.setText(st);
			}
			break;
		case 9:
			LoginHelper.dismissProgress();
			// Needs no obj: the timeout text is fixed.
			App.showMessage(activity, "图片上传请求超时，请重试!");
			break;
		case 16:
			// obj must be an Integer; a null obj throws on intValue, and any other type throws
			// ClassCastException.
			int index1 = ((Integer) msg.obj).intValue();
			Log.e("", "index1=" + index1);
			// Green text marks success. Photos 1 to 4 show a face-match result when their similarity
			// is non-empty and a plain upload result otherwise.
			if (index1 == 1) {
				// Photos 1 to 4 disable their image view, while photos 5 to 12 disable the status
				// text view itself and always show the plain upload text.
				activity.ivNewUser.setEnabled(false);
				activity.tvNewUser.setVisibility(View.VISIBLE);
				activity.tvNewUser.setTextColor(0xff00ff00);
				if ("".equals(activity.similarity1)) {
					activity.tvNewUser.setText("已上传");
				} else {
					activity.tvNewUser.setText("人脸比对成功");
				}

			} else if (index1 == 2) {
				activity.ivNewUserGuardian.setEnabled(false);
				activity.tvNewUserGuardian.setVisibility(View.VISIBLE);
				activity.tvNewUserGuardian.setTextColor(0xff00ff00);
				if ("".equals(activity.similarity2)) {
					activity.tvNewUserGuardian.setText("已上传");
				} else {
					activity.tvNewUserGuardian.setText("人脸比对成功");
				}
			} else if (index1 == 3) {
				activity.ivOldUser.setEnabled(false);
				activity.tvOldUser.setVisibility(View.VISIBLE);
				activity.tvOldUser.setTextColor(0xff00ff00);
				if ("".equals(activity.similarity3)) {
					activity.tvOldUser.setText("已上传");
				} else {
					activity.tvOldUser.setText("人脸比对成功");
				}
			} else if (index1 == 4) {
				activity.ivOldUserGuardian.setEnabled(false);
				activity.tvOldUserGuardian.setVisibility(View.VISIBLE);
				activity.tvOldUserGuardian.setTextColor(0xff00ff00);
				if ("".equals(activity.similarity4)) {
					activity.tvOldUserGuardian.setText("已上传");
				} else {
					activity.tvOldUserGuardian.setText("人脸比对成功");
				}
			} else if (index1 == 5) {
				activity.tvNewUserFront.setEnabled(false);
				activity.tvNewUserFront.setVisibility(View.VISIBLE);
				activity.tvNewUserFront.setTextColor(0xff00ff00);
				activity.tvNewUserFront.setText("已上传");
			} else if (index1 == 6) {
				activity.tvNewUserBack.setEnabled(false);
				activity.tvNewUserBack.setVisibility(View.VISIBLE);
				activity.tvNewUserBack.setTextColor(0xff00ff00);
				activity.tvNewUserBack.setText("已上传");
			} else if (index1 == 7) {
				activity.tvNewUserGuardianFront.setEnabled(false);
				activity.tvNewUserGuardianFront.setVisibility(View.VISIBLE);
				activity.tvNewUserGuardianFront.setTextColor(0xff00ff00);
				activity.tvNewUserGuardianFront.setText("已上传");
			} else if (index1 == 8) {
				activity.tvNewUserGuardianBack.setEnabled(false);
				activity.tvNewUserGuardianBack.setVisibility(View.VISIBLE);
				activity.tvNewUserGuardianBack.setTextColor(0xff00ff00);
				activity.tvNewUserGuardianBack.setText("已上传");
			} else if (index1 == 9) {
				activity.tvOldUserFront.setEnabled(false);
				activity.tvOldUserFront.setVisibility(View.VISIBLE);
				activity.tvOldUserFront.setTextColor(0xff00ff00);
				activity.tvOldUserFront.setText("已上传");
			} else if (index1 == 10) {
				activity.tvOldUserBack.setEnabled(false);
				activity.tvOldUserBack.setVisibility(View.VISIBLE);
				activity.tvOldUserBack.setTextColor(0xff00ff00);
				activity.tvOldUserBack.setText("已上传");
			} else if (index1 == 11) {
				activity.tvOldUserGuardianFront.setEnabled(false);
				activity.tvOldUserGuardianFront.setVisibility(View.VISIBLE);
				activity.tvOldUserGuardianFront.setTextColor(0xff00ff00);
				activity.tvOldUserGuardianFront.setText("已上传");
			} else if (index1 == 12) {
				activity.tvOldUserGuardianBack.setEnabled(false);
				activity.tvOldUserGuardianBack.setVisibility(View.VISIBLE);
				activity.tvOldUserGuardianBack.setTextColor(0xff00ff00);
				activity.tvOldUserGuardianBack.setText("已上传");
			}
			break;
		case 18:
			LoginHelper.dismissProgress();
			// The cast needs a String or null; a blank text, such as an empty one, only closes
			// progress.
			String tjjg = (String) msg.obj;
			if (!StringUtils2.isBlank(tjjg)) {
				App.showMessage(activity, tjjg);
			}
			break;
		case 19:
			// Cases 19, 23, 33 and 37 mark photos 1 to 4 as passing liveness detection, with the
			// green label and disabled image view of case 16 but without closing progress.
			activity.ivNewUser.setEnabled(false);
			activity.tvNewUser.setVisibility(View.VISIBLE);
			activity.tvNewUser.setTextColor(0xff00ff00);
			activity.tvNewUser.setText("活体检测成功");
			break;
		case 20:
			// Cases 20, 24, 34 and 38 start the face-match upload for photos 1 to 4; the cases
			// near them call requestPhotoUpload with the same photo number and 1 or 2 as the last
			// argument.
			LocaleTakePhotosAddAndIdsActivity.startFaceMatchUpload(activity, 1);
			break;
		case 21:
			LocaleTakePhotosAddAndIdsActivity.requestPhotoUpload(activity, 1, 1);
			break;
		case 22:
			LocaleTakePhotosAddAndIdsActivity.requestPhotoUpload(activity, 1, 2);
			break;
		case 23:
			activity.ivNewUserGuardian.setEnabled(false);
			activity.tvNewUserGuardian.setVisibility(View.VISIBLE);
			activity.tvNewUserGuardian.setTextColor(0xff00ff00);
			activity.tvNewUserGuardian.setText("活体检测成功");
			break;
		case 24:
			LocaleTakePhotosAddAndIdsActivity.startFaceMatchUpload(activity, 2);
			break;
		case 25:
			LocaleTakePhotosAddAndIdsActivity.requestPhotoUpload(activity, 2, 1);
			break;
		case 32:
			// Code 32, not 26, starts photo 2's second upload step, so the step codes are not
			// contiguous.
			LocaleTakePhotosAddAndIdsActivity.requestPhotoUpload(activity, 2, 2);
			break;
		case 33:
			activity.ivOldUser.setEnabled(false);
			activity.tvOldUser.setVisibility(View.VISIBLE);
			activity.tvOldUser.setTextColor(0xff00ff00);
			activity.tvOldUser.setText("活体检测成功");
			break;
		// Sixteen result codes share this path: close progress, then show the text only when it is
		// not blank.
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
			LoginHelper.dismissProgress();
			String result = (String) msg.obj;
			if (!StringUtils2.isBlank(result)) {
				App.showMessage(activity, result);
			}
			break;
		case 34:
			// A switch's case order does not matter, so photo 3's steps listed after the shared
			// group still run.
			LocaleTakePhotosAddAndIdsActivity.startFaceMatchUpload(activity, 3);
			break;
		case 35:
			LocaleTakePhotosAddAndIdsActivity.requestPhotoUpload(activity, 3, 1);
			break;
		case 36:
			LocaleTakePhotosAddAndIdsActivity.requestPhotoUpload(activity, 3, 2);
			break;
		case 37:
			activity.ivOldUserGuardian.setEnabled(false);
			activity.tvOldUserGuardian.setVisibility(View.VISIBLE);
			activity.tvOldUserGuardian.setTextColor(0xff00ff00);
			activity.tvOldUserGuardian.setText("活体检测成功");
			break;
		case 38:
			LocaleTakePhotosAddAndIdsActivity.startFaceMatchUpload(activity, 4);
			break;
		case 39:
			LocaleTakePhotosAddAndIdsActivity.requestPhotoUpload(activity, 4, 1);
			break;
		case 40:
			LocaleTakePhotosAddAndIdsActivity.requestPhotoUpload(activity, 4, 2);
			break;
		}
	}
}
