/*
 * Drives the photo upload and face-check screen on the main thread, with each what code handled as
 * one step. Message 7 builds and starts the upload request. Message 4 switches the progress text
 * and starts a face-check state query, and message 1 handles that query's answer, re-posting the
 * query every ten seconds while the answer is '1'. Messages 8 and 16 mark each person's hints red
 * with a similarity text or green as done, and the remaining codes report errors, timeouts or a
 * missing network. Dialog listeners and RetryUploadTask2 reach the screen through the activity
 * field.
 */
package com.evberia.custinforegist.activity.main;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.evberia.custinforegist.activity.login.LoginHelper;
import com.evberia.custinforegist.api.config.PhOrderReportRequest;
import com.evberia.custinforegist.api.config.SoapRequest;
import com.evberia.custinforegist.base.App;
import com.evberia.custinforegist.upload.StringUtils2;

final class LocalTakePhotosHandler extends Handler{
	/**
	 * Package-visible so the dialog listeners and RetryUploadTask2 can finish or query the screen
	 * through this handler.
	 */
	LocalTakePhotosAddActivity activity;
	LocalTakePhotosHandler(LocalTakePhotosAddActivity localTakePhotosAddActivity) {
		activity = localTakePhotosAddActivity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 7:
			// 超时时间以秒为单位配置
			int timeout = Integer.parseInt(SoapRequest.reservedTextA) * 1000;
			// Joins the four similarity texts in fixed order: new user, new guardian, old user,
			// old guardian. Empty texts keep their slot, e.g. '0.91||0.88|'.
			String similarText = new StringBuilder()
					.append(activity.newUserSimilarText).append("|")
					.append(activity.newGuardianSimilarText).append("|")
					.append(activity.oldUserSimilarText).append("|")
					.append(activity.oldGuardianSimilarText).toString();
			activity.uploadRequest = new PhOrderReportRequest(
					activity.idCardNo, activity.sessionId, similarText,
					SoapRequest.reservedTextX);
			// The code 6 and the timeout are handed to executeRequest together with a listener
			// bound to the activity.
			activity.executeRequest(activity.uiHandler, 6, timeout,
					activity.uploadRequest, new UploadRequestListener(activity));
			break;

		case 8:
			LoginHelper.dismissProgress();
			String result = (String) msg.obj;
			// The result must hold at least two characters. The first is a digit naming whose
			// check failed, the second is skipped, and the rest is the hint text. Example:
			// '2|0.42' gives type 2 and text '0.42'. A one-character result makes substring(2)
			// throw.
			String type = result.substring(0, 1);
			String similar = result.substring(2);
			int resultType;
			try {
				resultType = Integer.parseInt(type);
			} catch (Exception e) {
				e.printStackTrace();
				// A non-digit first character becomes -1, which matches no branch below, so no
				// hint changes.
				resultType = -1;
			}

			if (resultType == 1) {
				activity.newUserHint.setVisibility(View.VISIBLE);
				activity.newUserHint.setTextColor(Color.RED);
				activity.newUserHint.setText(similar);
			} else if (resultType == 2) {
				// Types 2 and 4 cover guardians, and both guardian hint views receive the same red
				// text.
				activity.newGuardianHint.setVisibility(View.VISIBLE);
				activity.newGuardianHint.setTextColor(Color.RED);
				activity.newGuardianHint.setText(similar);
                activity.newGuardian2Hint.setVisibility(View.VISIBLE);
                activity.newGuardian2Hint.setTextColor(Color.RED);
                activity.newGuardian2Hint.setText(similar);
			} else if (resultType == 3) {
				activity.oldUserHint.setVisibility(View.VISIBLE);
				activity.oldUserHint.setTextColor(Color.RED);
				activity.oldUserHint.setText(similar);
			} else if (resultType == 4) {
				activity.oldGuardianHint.setVisibility(View.VISIBLE);
				activity.oldGuardianHint.setTextColor(Color.RED);
				activity.oldGuardianHint.setText(similar);
                activity.oldGuardian2Hint.setVisibility(View.VISIBLE);
                activity.oldGuardian2Hint.setTextColor(Color.RED);
                activity.oldGuardian2Hint.setText(similar);
			}
			break;

		case 16:
			// Unboxing needs msg.obj to be a non-null Integer. Only values 1 to 4 change anything.
			int temp = (Integer) msg.obj;
			if (temp == 1) {
				// Disabling the image blocks another pick for that person. An empty similarity
				// text selects the 'uploaded' label, and any other text selects 'face comparison
				// succeeded'.
				activity.newUserImage.setEnabled(false);
				activity.newUserHint.setVisibility(View.VISIBLE);
				activity.newUserHint.setTextColor(Color.GREEN);
				if ("".equals(activity.newUserSimilarText)) {
					activity.newUserHint.setText("已上传");
				} else {
					activity.newUserHint.setText("人脸比对成功");
				}
			} else if (temp == 2) {
				activity.newGuardianImage.setEnabled(false);
				activity.newGuardianHint.setVisibility(View.VISIBLE);
				activity.newGuardianHint.setTextColor(Color.GREEN);
				if ("".equals(activity.newGuardianSimilarText)) {
					activity.newGuardianHint.setText("已上传");
				} else {
					activity.newGuardianHint.setText("人脸比对成功");
				}

                // The second guardian widgets are updated the same way as the first and depend on
                // the same newGuardianSimilarText.
                activity.newGuardian2Image.setEnabled(false);
                activity.newGuardian2Hint.setVisibility(View.VISIBLE);
                activity.newGuardian2Hint.setTextColor(Color.GREEN);
                if ("".equals(activity.newGuardianSimilarText)) {
                    activity.newGuardian2Hint.setText("已上传");
                } else {
                    activity.newGuardian2Hint.setText("人脸比对成功");
                }

			} else if (temp == 3) {
				activity.oldUserImage.setEnabled(false);
				activity.oldUserHint.setVisibility(View.VISIBLE);
				activity.oldUserHint.setTextColor(Color.GREEN);
				if ("".equals(activity.oldUserSimilarText)) {
					activity.oldUserHint.setText("已上传");
				} else {
					activity.oldUserHint.setText("人脸比对成功");
				}
			} else if (temp == 4) {
				activity.oldGuardianImage.setEnabled(false);
				activity.oldGuardianHint.setVisibility(View.VISIBLE);
				activity.oldGuardianHint.setTextColor(Color.GREEN);
				if ("".equals(activity.oldGuardianSimilarText)) {
					activity.oldGuardianHint.setText("已上传");
				} else {
					activity.oldGuardianHint.setText("人脸比对成功");
				}

                activity.oldGuardian2Image.setEnabled(false);
                activity.oldGuardian2Hint.setVisibility(View.VISIBLE);
                activity.oldGuardian2Hint.setTextColor(Color.GREEN);
                if ("".equals(activity.oldGuardianSimilarText)) {
                    activity.oldGuardian2Hint.setText("已上传");
                } else {
                    activity.oldGuardian2Hint.setText("人脸比对成功");
                }

			}
			break;

		case 18:
			LoginHelper.dismissProgress();
			String errorMessage2 = (String) msg.obj;
			// Blank or null texts are dropped silently; only the progress indicator is closed.
			if (!StringUtils2.isBlank(errorMessage2)) {
				App.showMessage(activity, errorMessage2);
			}
			break;

		case 3:
			LoginHelper.dismissProgress();
			if (msg.obj != null) {
				App.showMessage(activity, msg.obj.toString());
			}
			break;

		// 上传失败
		case 5:
			LoginHelper.dismissProgress();
			String text = "上传失败";
			// Without a text, the fixed 'upload failed' message is shown. Confirming the dialog
			// finishes this screen and the order list screen.
			if (msg != null && msg.obj != null) {
				text = msg.obj.toString();
			}

			App.showConfirmDialog(activity, text, new UploadFailDialogListener(this));
			break;

		case 6:
			LoginHelper.dismissProgress();
			if (msg.obj != null) {
				App.showMessage(activity, msg.obj.toString());
			}
			break;

		// 结果为 "1" 时 10 秒后重新查询
		case 1:
			// msg.obj must be non-null. A '1' keeps the progress indicator shown and posts
			// RetryUploadTask2 on this handler after 10000 ms, so polling repeats until another
			// answer arrives. Any other text ends polling with a dialog whose confirm closes both
			// screens.
			String temp2 = msg.obj.toString();
			if ("1".equals(temp2)) {
				postDelayed(new RetryUploadTask2(this),
						10 * 1000);
			} else {
				LoginHelper.dismissProgress();
				App.showConfirmDialog(activity, temp2, new FaceCheckDialogListener(this));
			}
			break;

		// 上传请求超时
		case 9:
			LoginHelper.dismissProgress();
			App.showMessage(activity, "图片上传请求超时，请重试!");
			break;

		// 获取可用网络失败
		case 2:
			LoginHelper.dismissProgress();
			// A null object means no network, and confirming that dialog closes both screens. A
			// text object is only shown as a message.
			if (msg == null || msg.obj == null) {
				App.showConfirmDialog(activity, "没有可用的网络连接 ",
						new NetworkDialogListener(this));
			} else {
				App.showMessage(activity, msg.obj.toString());
			}
			break;

		// 提交上传
		case 4:
			LoginHelper.dismissProgress();
			// The 'processing' progress opened here stays up while queryFaceCheckState runs, and
			// case 1 keeps it up across retries.
			LoginHelper.showProgress(activity, "提示信息", "受理中...");
			LocalTakePhotosAddActivity.queryFaceCheckState(activity);
			break;

		}
	}
}
