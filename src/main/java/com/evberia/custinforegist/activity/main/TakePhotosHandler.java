/*
 * Dispatches UI messages for LocaleTakePhotosActivity by their what code: closing the progress
 * dialog and showing text, polling the order state, per-slot status labels for four photo slots,
 * starting the compare and upload steps of each slot, and submitting the combined similarity
 * report. Slots 2 and 4 each have two image and label pairs that are always updated together.
 * Messages run on the looper this handler is bound to, so the view updates happen there.
 */
package com.evberia.custinforegist.activity.main;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.evberia.custinforegist.activity.login.LoginHelper;
import com.evberia.custinforegist.api.config.PhOrderReportRequest;
import com.evberia.custinforegist.api.config.SoapRequest;
import com.evberia.custinforegist.base.App;
import com.evberia.custinforegist.upload.StringUtils2;

/**
 * 拍照Handler
 * 
 */
final class TakePhotosHandler extends Handler
{
	/**
	 * Package-visible so the listeners and runnables built here can reach the activity through the
	 * handler.
	 */
	LocaleTakePhotosActivity activity;

	TakePhotosHandler(LocaleTakePhotosActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		switch (msg.what)
		{
		case 1:
		{// 查询结果返回，为"1"时10秒后重新处理
			// msg.obj must be non-null here; while the state string stays "1", each pass schedules
			// RetryTakePhotosRunnable, which queries the order state again, so the query repeats
			// every 10000 ms until another string arrives.
			String responseStr = msg.obj.toString();
			if ("1".equals(responseStr))
			{
				postDelayed(new RetryTakePhotosRunnable(this), 1000 * 10);
			}
			else
			{
				LoginHelper.dismissProgress();

				App.showConfirmDialog(activity, responseStr, new FinishDialogListener(this));
			}
			break;
		}
		case 2:
		{// 查询失败(隐藏进度条提示)
			LoginHelper.dismissProgress();
			// A null obj, as sent by sendEmptyMessage, only closes the progress dialog without
			// showing text.
			if (msg.obj != null)
			{
				App.showMessage(activity, msg.obj.toString());
			}
			break;
		}
		case 3:
		{ // 隐藏进度条并提示
			LoginHelper.dismissProgress();
			if (msg.obj != null)
			{
				App.showMessage(activity, msg.obj.toString());
			}
			break;
		}
		case 4:// 开始上传图片
		{
			LoginHelper.dismissProgress();
			// The old progress dialog is closed before a new one opens, then the order state query
			// starts.
			LoginHelper.showProgress(activity, "提示信息", "受理中...");// 显示进度条提示
			LocaleTakePhotosActivity.queryOrderState(activity);
			break;
		}
		case 5:// 提示后关闭页面
		{
			LoginHelper.dismissProgress();

			// Only a non-null text shows the confirm dialog, whose button closes this activity and
			// PhotoListActivity through FinishDialogListener3; a null obj just closes the progress
			// dialog.
			if (msg.obj != null)
			{
				App.showConfirmDialog(activity, msg.obj.toString(), new FinishDialogListener3(this));
			}
			break;
		}
		case 6:
		{// 隐藏进度条并提示
			LoginHelper.dismissProgress();
			if (msg.obj != null)
			{
				App.showMessage(activity, msg.obj.toString());
			}
			break;
		}
		case 9:
		{// 图片上传超时
			LoginHelper.dismissProgress();
			App.showMessage(activity, "图片上传请求超时，请重试!");
			break;
		}
		case 7:
		{// 提交比对结果
			// reservedTextA is read as whole seconds, e.g. "30" gives a 30000 ms timeout.
			int timeOut = Integer.parseInt(SoapRequest.reservedTextA) * 1000;
			// The four slot similarities are joined with "|" in slot order, e.g. "0.91", "0.88",
			// "" and "0.95" give "0.91|0.88||0.95", so an empty slot keeps its place.
			String averageSimilarity = activity.similarity1 + "|" + activity.similarity2 + "|" + activity.similarity3 + "|" + activity.similarity4;
			activity.queryRequest = new PhOrderReportRequest(activity.userId, activity.sessionId, averageSimilarity, "", activity.bodyCheck);
			activity.executeRequest(activity.uploadHandler, 6, timeOut, activity.queryRequest, new UploadResultCallback(
					activity));
			break;
		}
		case 8:// 提示错误信息
		{
			LoginHelper.dismissProgress();
			// obj must be a String of the form "N:text" with N a single digit and at least two
			// characters, e.g. "3:上传失败，请重试" gives slot 3 and the text after the colon.
			String content = (String) msg.obj;
			String numStr = content.substring(0, 1);
			String cont = content.substring(2);

			// If the first character is not a digit, num stays -1 and no label is changed.
			int num = -1;
			try
			{
				num = Integer.parseInt(numStr);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}

			if (num == 1)
			{
				activity.newUserText.setVisibility(View.VISIBLE);
				activity.newUserText.setTextColor(0xffff0000);
				activity.newUserText.setText(cont);// 显示错误信息
			}
			else if (num == 2)// 两张显示
			{
				activity.newGuardianText.setVisibility(View.VISIBLE);
				activity.newGuardianText.setTextColor(0xffff0000);
				activity.newGuardianText.setText(cont);// 显示错误信息

				activity.newGuardian2Text.setVisibility(View.VISIBLE);
				activity.newGuardian2Text.setTextColor(0xffff0000);
				activity.newGuardian2Text.setText(cont);// 显示错误信息
			}
			else if (num == 3)
			{
				activity.oldUserText.setVisibility(View.VISIBLE);
				activity.oldUserText.setTextColor(0xffff0000);
				activity.oldUserText.setText(cont);// 显示错误信息
			}
			else if (num == 4)// 两张显示
			{
				activity.oldGuardianText.setVisibility(View.VISIBLE);
				activity.oldGuardianText.setTextColor(0xffff0000);
				activity.oldGuardianText.setText(cont);// 显示错误信息

				activity.oldGuardian2Text.setVisibility(View.VISIBLE);
				activity.oldGuardian2Text.setTextColor(0xffff0000);
				activity.oldGuardian2Text.setText(cont);// 显示错误信息
			}
			break;
		}
		case 16:
		{// 图片上传成功
			// obj must be an Integer slot number from 1 to 4; any other number changes nothing.
			int number = (Integer) msg.obj;

			if (number == 1)
			{
				activity.newUserImage.setEnabled(false);// 设置不可选
				activity.newUserText.setVisibility(View.VISIBLE);
				activity.newUserText.setTextColor(0xff00ff00);
				// An empty similarity string means only an upload took place, so the label reads
				// as already uploaded instead of face comparison success.
				if ("".equals(activity.similarity1))
					activity.newUserText.setText("已上传");
				else
					activity.newUserText.setText("人脸比对成功");
			}
			else if (number == 2)
			{
				activity.newGuardianImage.setEnabled(false);// 设置不可选
				activity.newGuardianText.setVisibility(View.VISIBLE);
				activity.newGuardianText.setTextColor(0xff00ff00);
				if ("".equals(activity.similarity2))
					activity.newGuardianText.setText("已上传");
				else
					activity.newGuardianText.setText("人脸比对成功");

				activity.newGuardian2Image.setEnabled(false);// 设置不可选
				activity.newGuardian2Text.setVisibility(View.VISIBLE);
				activity.newGuardian2Text.setTextColor(0xff00ff00);
				if ("".equals(activity.similarity2))
					activity.newGuardian2Text.setText("已上传");
				else
					activity.newGuardian2Text.setText("人脸比对成功");
			}
			else if (number == 3)
			{
				activity.oldUserImage.setEnabled(false);// 设置不可选
				activity.oldUserText.setVisibility(View.VISIBLE);
				activity.oldUserText.setTextColor(0xff00ff00);
				if ("".equals(activity.similarity3))
					activity.oldUserText.setText("已上传");
				else
					activity.oldUserText.setText("人脸比对成功");
			}
			else if (number == 4)
			{
				activity.oldGuardianImage.setEnabled(false);// 设置不可选
				activity.oldGuardianText.setVisibility(View.VISIBLE);
				activity.oldGuardianText.setTextColor(0xff00ff00);
				if ("".equals(activity.similarity4))
					activity.oldGuardianText.setText("已上传");
				else
					activity.oldGuardianText.setText("人脸比对成功");

				activity.oldGuardian2Image.setEnabled(false);// 设置不可选
				activity.oldGuardian2Text.setVisibility(View.VISIBLE);
				activity.oldGuardian2Text.setTextColor(0xff00ff00);
				if ("".equals(activity.similarity4))
					activity.oldGuardian2Text.setText("已上传");
				else
					activity.oldGuardian2Text.setText("人脸比对成功");
			}
			break;
		}
		// Cases 19, 23, 33 and 37 mark slots 1 to 4 as passing the liveness check and lock their
		// images; 20, 24, 34 and 38 start the compare task for slots 1 to 4.
		case 19:
		{
			activity.newUserImage.setEnabled(false);// 设置不可选
			activity.newUserText.setVisibility(View.VISIBLE);
			activity.newUserText.setTextColor(0xff00ff00);
			activity.newUserText.setText("活体检测成功");
			break;
		}
		case 20:
		{
			LocaleTakePhotosActivity.startCompareTask(activity, 1);
			break;
		}
		// Each slot has two upload codes whose second argument is 1 or 2: slot 1 uses 21 and 22,
		// slot 2 uses 25 and 32, slot 3 uses 35 and 36, slot 4 uses 39 and 40.
		case 21:
		{
			LocaleTakePhotosActivity.startUpload(activity, 1, 1);
			break;
		}
		case 22:
		{
			LocaleTakePhotosActivity.startUpload(activity, 1, 2);
			break;
		}
		case 23:
		{
			activity.newGuardianImage.setEnabled(false);// 设置不可选
			activity.newGuardianText.setVisibility(View.VISIBLE);
			activity.newGuardianText.setTextColor(0xff00ff00);
			activity.newGuardianText.setText("活体检测成功");
			activity.newGuardian2Image.setEnabled(false);// 设置不可选
			activity.newGuardian2Text.setVisibility(View.VISIBLE);
			activity.newGuardian2Text.setTextColor(0xff00ff00);
			activity.newGuardian2Text.setText("活体检测成功");
			break;
		}
		case 24:
		{
			LocaleTakePhotosActivity.startCompareTask(activity, 2);
			break;
		}
		case 25:
		{
			LocaleTakePhotosActivity.startUpload(activity, 2, 1);
			break;
		}
		case 32:
		{
			LocaleTakePhotosActivity.startUpload(activity, 2, 2);
			break;
		}
		case 33:
		{
			activity.oldUserImage.setEnabled(false);// 设置不可选
			activity.oldUserText.setVisibility(View.VISIBLE);
			activity.oldUserText.setTextColor(0xff00ff00);
			activity.oldUserText.setText("活体检测成功");
			break;
		}
		case 34:
		{
			LocaleTakePhotosActivity.startCompareTask(activity, 3);
			break;
		}
		case 35:
		{
			LocaleTakePhotosActivity.startUpload(activity, 3, 1);
			break;
		}
		case 36:
		{
			LocaleTakePhotosActivity.startUpload(activity, 3, 2);
			break;
		}
		case 37:
		{
			activity.oldGuardianImage.setEnabled(false);// 设置不可选
			activity.oldGuardianText.setVisibility(View.VISIBLE);
			activity.oldGuardianText.setTextColor(0xff00ff00);
			activity.oldGuardianText.setText("活体检测成功");
			activity.oldGuardian2Image.setEnabled(false);// 设置不可选
			activity.oldGuardian2Text.setVisibility(View.VISIBLE);
			activity.oldGuardian2Text.setTextColor(0xff00ff00);
			activity.oldGuardian2Text.setText("活体检测成功");
			break;
		}
		case 38:
		{
			LocaleTakePhotosActivity.startCompareTask(activity, 4);
			break;
		}
		case 39:
		{
			LocaleTakePhotosActivity.startUpload(activity, 4, 1);
			break;
		}
		case 40:
		{
			LocaleTakePhotosActivity.startUpload(activity, 4, 2);
			break;
		}
		case 18:
		{
			LoginHelper.dismissProgress();

			// The cast requires obj to be a String or null; blank text only closes the progress
			// dialog.
			String errorInfo = (String) msg.obj;
			if (!StringUtils2.isBlank(errorInfo))
			{
				App.showMessage(activity, errorInfo);
			}
			break;
		}
		// These codes are handled exactly like 18.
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
		{
			LoginHelper.dismissProgress();

			String errorInfo = (String) msg.obj;
			if (!StringUtils2.isBlank(errorInfo))
			{
				App.showMessage(activity, errorInfo);
			}
			break;
		}
		// Unknown codes are ignored.
		default:
			break;
		}
	}
}
