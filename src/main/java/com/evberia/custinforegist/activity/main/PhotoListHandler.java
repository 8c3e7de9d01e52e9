/*
 * Turns the order query result into list data on the handler's thread. PhotoListRequestListener
 * writes the response to static SoapRequest fields before sending code 4, so those fields must be
 * set before this handler runs. Codes 5 and 6 show a failure or timeout message. Every message
 * first ends the refresh, hides progress and empties infos and checks, so the list stays empty
 * until a success refills it.
 */
package com.evberia.custinforegist.activity.main;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.evberia.custinforegist.CommonUtils;
import com.evberia.custinforegist.activity.login.LoginHelper;
import com.evberia.custinforegist.api.config.SoapRequest;
import com.evberia.custinforegist.api.model.CardRegistrationData;
import com.evberia.custinforegist.api.model.OrderRecord;
import com.evberia.custinforegist.base.App;
import com.evberia.custinforegist.upload.StringUtils2;

final class PhotoListHandler extends Handler {

	private PhotoListActivity activity;

	PhotoListHandler(PhotoListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		activity.listView.onRefreshComplete();
		LoginHelper.dismissProgress();
		activity.infos.clear();
		activity.checks.clear();
		switch (msg.what) {
		case 4:
			// 获取数据成功
			String[] dataE = SoapRequest.reservedTextE.split("\\^");
			for (int i = 0; i < dataE.length; i++) {
				String[] subDataE = dataE[i].split("\\|", 17);
				OrderRecord order = new OrderRecord(subDataE[0],
						PhotoListActivity.decodeGbk(subDataE[1]), subDataE[2],
						subDataE[3], subDataE[4], subDataE[5], subDataE[6],
						subDataE[7], subDataE[8], subDataE[9], subDataE[10],
						subDataE[11], subDataE[12], subDataE[13], subDataE[14],
						subDataE[15], subDataE[16]);
				activity.infos.add(order);
			}
			// Only infos feeds this adapter; checks is rebuilt after this call.
			activity.adapter.notifyDataSetChanged();
			// reservedTextF holds one check per '^' record, split into 18 fields. The limit of 18
			// keeps every later '|' inside field 17, which also carries the customer name and id.
			String[] dataF = SoapRequest.reservedTextF.split("\\^");
			for (int i = 0; i < dataF.length; i++) {
				String[] subDataF = dataF[i].split("\\|", 18);
				byte[] frontBytes = null;
				byte[] backBytes = null;
				byte[] signPictureBytes = null;
				byte[] signInputBytes = null;
				byte[] picturesBytes = null;
				byte[] authenBytes = null;
				byte[] bindingMaterialsBytes = null;
				byte[] materialsExtraBytes = null;

				// Fields 6, 9, 12 and 15 are flags for the field pairs 7-8, 10-11, 13-14 and
				// 16-17. A flag of "0" leaves both byte arrays null; otherwise each non-blank
				// field is decrypted with SoapRequest.secondaryKey, and a blank one stays null.
				if ("0".equals(subDataF[6])) {
					frontBytes = null;
					backBytes = null;
				} else {
					if (StringUtils2.isBlank(subDataF[7])) {
						frontBytes = null;
					} else {
						frontBytes = CommonUtils.decryptToBytes(subDataF[7],
								SoapRequest.secondaryKey);
					}
					if (StringUtils2.isBlank(subDataF[8])) {
						backBytes = null;
					} else {
						backBytes = CommonUtils.decryptToBytes(subDataF[8],
								SoapRequest.secondaryKey);
					}
				}

				if ("0".equals(subDataF[9])) {
					signPictureBytes = null;
					signInputBytes = null;
				} else {
					if (StringUtils2.isBlank(subDataF[10])) {
						signPictureBytes = null;
					} else {
						signPictureBytes = CommonUtils.decryptToBytes(
								subDataF[10], SoapRequest.secondaryKey);
					}
					if (StringUtils2.isBlank(subDataF[11])) {
						signInputBytes = null;
					} else {
						signInputBytes = CommonUtils.decryptToBytes(
								subDataF[11], SoapRequest.secondaryKey);
					}
				}

				if ("0".equals(subDataF[12])) {
					picturesBytes = null;
					authenBytes = null;
				} else {
					if (StringUtils2.isBlank(subDataF[13])) {
						picturesBytes = null;
					} else {
						picturesBytes = CommonUtils.decryptToBytes(
								subDataF[13], SoapRequest.secondaryKey);
					}
					if (StringUtils2.isBlank(subDataF[14])) {
						authenBytes = null;
					} else {
						authenBytes = CommonUtils.decryptToBytes(subDataF[14],
								SoapRequest.secondaryKey);
					}
				}

				if ("0".equals(subDataF[15])) {
					bindingMaterialsBytes = null;
					materialsExtraBytes = null;
				} else {
					if (StringUtils2.isBlank(subDataF[16])) {
						bindingMaterialsBytes = null;
					} else {
						bindingMaterialsBytes = CommonUtils.decryptToBytes(
								subDataF[16], SoapRequest.secondaryKey);
					}
					if (StringUtils2.isBlank(subDataF[17])) {
						materialsExtraBytes = null;
					} else {
						// Field 17 may be "data|name|id", and only the part before the first '|'
						// is decrypted: "X|A|B" decrypts "X".
						int index = subDataF[17].indexOf("|");
						if (index != -1) {
							materialsExtraBytes = CommonUtils.decryptToBytes(
									subDataF[17].substring(0, index),
									SoapRequest.secondaryKey);
						} else {
							materialsExtraBytes = CommonUtils.decryptToBytes(
									subDataF[17], SoapRequest.secondaryKey);
						}
					}
				}
				String customerName = "";
				String customerId = "";
				// Name and id are read from field 17 whatever flag 15 holds. "X|A|B" gives name
				// "A" and id "B", and no '|' leaves both empty. A single value after the bar, as
				// in "X|A", makes info[1] throw.
				if (subDataF[17].indexOf("|") != -1) {
					String[] info = subDataF[17].substring(
							subDataF[17].indexOf("|") + 1).split("\\|");
					customerName = info[0];
					customerId = info[1];
				}
				// Field 0 of the check record is not passed on; each flag is kept as a string
				// beside its decrypted bytes.
				CardRegistrationData cardData = new CardRegistrationData(
						subDataF[1], subDataF[2], subDataF[3], subDataF[4],
						subDataF[5], subDataF[6], frontBytes, backBytes,
						subDataF[9], signPictureBytes, signInputBytes,
						subDataF[12], picturesBytes, authenBytes,
						subDataF[15], bindingMaterialsBytes, materialsExtraBytes,
						customerName, customerId);
				activity.checks.add(cardData);
			}
			break;
		case 5:
			String promptAlert = (String) msg.obj;
			// The adapter is notified even on failure, so the list that was just cleared is
			// redrawn empty.
			activity.adapter.notifyDataSetChanged();
			// An empty description, or the literal "anyType{}", falls back to the generic failure
			// text.
			if (!TextUtils.isEmpty(promptAlert)
					&& !"anyType{}".equals(promptAlert)) {
				App.showMessage(activity, promptAlert + "");
			} else {
				App.showMessage(activity, "获取失败, 请重试!");
			}
			break;
		case 6:
			activity.adapter.notifyDataSetChanged();
			App.showMessage(activity, "获取请求超时, 请重试!");
			break;
		default:
			break;
		}
	}
}
