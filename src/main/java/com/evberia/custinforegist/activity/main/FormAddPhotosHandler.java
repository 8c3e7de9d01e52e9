/*
 * Turns the order query result into UI state on the main thread: message 1 parses the record
 * strings that OrderRequestListener left in static SoapRequest fields, message 2 shows a server or
 * generic failure, and message 3 shows a timeout. Every branch empties infoList and checkList
 * before refilling them or leaving them empty, so the list never keeps stale rows. Parsed
 * OrderRecord rows go to infoList, which OrderListAdapter displays. Parsed CardBiometricData goes
 * to checkList.
 */
package com.evberia.custinforegist.activity.main;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.evberia.custinforegist.CommonUtils;
import com.evberia.custinforegist.activity.login.LoginHelper;
import com.evberia.custinforegist.api.config.SoapRequest;
import com.evberia.custinforegist.api.model.CardBiometricData;
import com.evberia.custinforegist.api.model.OrderRecord;
import com.evberia.custinforegist.base.App;
import com.evberia.custinforegist.upload.StringUtils2;

final class FormAddPhotosHandler extends Handler {
	private FormAddPhotosActivity activity;

	FormAddPhotosHandler(FormAddPhotosActivity formAddPhotosActivity) {
		activity = formAddPhotosActivity;
	}

	@Override
	public final void handleMessage(Message msg) {

		// Runs before the switch, so the progress indicator closes even for a what value that no
		// case handles.
		LoginHelper.dismissProgress();

		switch (msg.what) {
		case 1: {

			// Clearing first makes a repeated query replace the lists instead of appending to
			// them.
			activity.infoList.clear();
			activity.checkList.clear();

			// 每条记录以 "^" 分隔, 字段以 "|" 分隔
			String[] infoListTemp = SoapRequest.reservedTextE.split("\\^");

			for (String group : infoListTemp) {
				// The limit of 19 caps the result at 19 items and keeps any extra '|' inside the
				// last one, e.g. a trailing 's|extra' stays whole. A record with fewer than 19
				// fields makes the index access below throw, which stops the parse with the lists
				// only partly filled.
				String[] infocList = group.split("\\|", 19);

				// 第 11 个字段只取 "|" 之前的部分
				String businessNumber = infocList[10];
				if (infocList[10].indexOf("|") != -1) {
					businessNumber = infocList[10].substring(0,
							infocList[10].indexOf("|"));
				}

				// Fields 2, 3 and 5 arrive encrypted and are decrypted with
				// SoapRequest.secondaryKey. Field 10 is passed in its trimmed form, and every
				// other field is stored as sent.
				OrderRecord temp = new OrderRecord(infocList[0], infocList[1],
						CommonUtils.decryptToString(infocList[2],
								SoapRequest.secondaryKey),
						CommonUtils.decryptToString(infocList[3],
								SoapRequest.secondaryKey), infocList[4],
						CommonUtils.decryptToString(infocList[5],
								SoapRequest.secondaryKey), infocList[6],
						infocList[7], infocList[8], infocList[9],
						businessNumber, infocList[11], infocList[12],
						infocList[13], infocList[14], infocList[15],
						infocList[16], infocList[17], infocList[18]);

				activity.infoList.add(temp);
			}

			// Refreshed before the check records are parsed, so a failure in the loop below still
			// leaves the new orders on screen.
			activity.adapter.notifyDataSetChanged();

			// 每组标志为 "0" 时, 其后两项数据不解密
			String[] checkListTemp = SoapRequest.reservedTextF.split("\\^");

			for (String text : checkListTemp) {
				// Limit 18 gives indices 0 to 17. Field 0 is never passed on. Fields 6, 9, 12 and
				// 15 are flags, and each one governs the two fields after it.
				String[] infocList = text.split("\\|", 18);

				byte frontPhoto[] = null;
				byte backPhoto[] = null;
				byte userPhoto[] = null;
				byte signPhoto[] = null;
				byte thumb0[] = null;
				byte finger0[] = null;
				byte thumb1[] = null;
				byte finger1[] = null;

				// A flag of '0' leaves both following images null without reading them. Otherwise
				// a blank field also yields null. Example: flag '1' with field 7 blank and field 8
				// filled gives a null front image and a decrypted back image.
				if ("0".equals(infocList[6])) {
					frontPhoto = null;
					backPhoto = null;
				} else {
					if (StringUtils2.isBlank(infocList[7])) {
						frontPhoto = null;
					} else {
						frontPhoto = CommonUtils.decryptToBytes(infocList[7],
								SoapRequest.secondaryKey);
					}
					if (StringUtils2.isBlank(infocList[8])) {
						backPhoto = null;
					} else {
						backPhoto = CommonUtils.decryptToBytes(infocList[8],
								SoapRequest.secondaryKey);
					}
				}

				if ("0".equals(infocList[9])) {
					userPhoto = null;
					signPhoto = null;
				} else {
					if (StringUtils2.isBlank(infocList[10])) {
						userPhoto = null;
					} else {
						userPhoto = CommonUtils.decryptToBytes(infocList[10],
								SoapRequest.secondaryKey);
					}
					if (StringUtils2.isBlank(infocList[11])) {
						signPhoto = null;
					} else {
						signPhoto = CommonUtils.decryptToBytes(infocList[11],
								SoapRequest.secondaryKey);
					}
				}

				if ("0".equals(infocList[12])) {
					thumb0 = null;
					finger0 = null;
				} else {
					if (StringUtils2.isBlank(infocList[13])) {
						thumb0 = null;
					} else {
						thumb0 = CommonUtils.decryptToBytes(infocList[13],
								SoapRequest.secondaryKey);
					}
					if (StringUtils2.isBlank(infocList[14])) {
						finger0 = null;
					} else {
						finger0 = CommonUtils.decryptToBytes(infocList[14],
								SoapRequest.secondaryKey);
					}
				}

				if ("0".equals(infocList[15])) {
					thumb1 = null;
					finger1 = null;
				} else {
					if (StringUtils2.isBlank(infocList[16])) {
						thumb1 = null;
					} else {
						thumb1 = CommonUtils.decryptToBytes(infocList[16],
								SoapRequest.secondaryKey);
					}
					if (StringUtils2.isBlank(infocList[17])) {
						finger1 = null;
					} else {
						// 最后一个字段可能带有多余的 "|" 内容
						int index = infocList[17].indexOf("|");
						if (index != -1) {
							String finger1String = infocList[17].substring(0,
									index);
							finger1 = CommonUtils.decryptToBytes(finger1String,
									SoapRequest.secondaryKey);
						} else {
							finger1 = CommonUtils.decryptToBytes(infocList[17],
									SoapRequest.secondaryKey);
						}
					}
				}

				// The raw flag strings are stored next to the decoded bytes, so a pair skipped by
				// a '0' flag can be told apart from a pair that was simply blank.
				CardBiometricData cardtemp = new CardBiometricData(
						infocList[1], infocList[2], infocList[3], infocList[4],
						infocList[5], infocList[6], frontPhoto,
						backPhoto, infocList[9], userPhoto, signPhoto,
						infocList[12], thumb0, finger0,
						infocList[15], thumb1, finger1);

				activity.checkList.add(cardtemp);
			}

			break;
		}

		case 2: {

			// errorMessage指服务器返回的错误信息
			String errorMessage = (String) msg.obj;

			activity.infoList.clear();
			activity.checkList.clear();
			activity.adapter.notifyDataSetChanged();

			// Null, empty and the literal 'anyType{}' are all treated as carrying no usable server
			// text.
			if (TextUtils.isEmpty(errorMessage)
					|| "anyType{}".equals(errorMessage)) {
				App.showConfirmDialog(activity, "获取失败, 请重试!", new FailDialogListener());
			} else {
				App.showConfirmDialog(activity, new StringBuilder().append(errorMessage)
						.toString(), new ErrorDialogListener());
			}

			break;
		}

		// Same reset as case 2, but with a fixed timeout text. OrderRequestListener's own timeout
		// path sends message 2 with a text instead.
		case 3:

			activity.infoList.clear();
			activity.checkList.clear();
			activity.adapter.notifyDataSetChanged();

			App.showConfirmDialog(activity, "获取请求超时, 请重试!", new TimeoutDialogListener());

			break;
		}
	}
}
