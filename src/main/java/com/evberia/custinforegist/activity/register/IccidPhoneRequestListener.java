/*
 * Handles the result of the phone-number check started by IccidHandler case 1 and copies the
 * server's settings into static fields before posting code 5. On tradeState "0000" it saves
 * communicaID and the decrypted uploadType on IccidActivity. It also writes input type, certify
 * flag, card switch, face-check, photo-name, date, channel and network values into LoginHelper and
 * SoapRequest. Then it rebuilds LoginHelper.noticeList from ser_ip_prot and stores it through
 * CommonUtils. Other states, exceptions and request failures post code 7 instead.
 */
package com.evberia.custinforegist.activity.register;

import android.util.Log;

import java.net.SocketTimeoutException;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import com.evberia.custinforegist.CommonUtils;
import com.evberia.custinforegist.activity.login.LoginHelper;
import com.evberia.custinforegist.api.model.ConnectFactory;
import com.evberia.custinforegist.api.config.SoapRequest;
import com.evberia.custinforegist.upload.StringUtils2;

final class IccidPhoneRequestListener implements com.octo.android.robospice.d.b.b_2 {

    private IccidActivity activity;

    private IccidPhoneRequestListener(IccidActivity activity) {
        this.activity = activity;
    }

    /**
     * The byte argument is ignored; IccidHandler passes (byte) 0.
     */
    IccidPhoneRequestListener(IccidActivity activity, byte ignored) {
        this(activity);
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void a() {
        try {
            activity.cancelTimer();
            Map<String, Object> resultInfos = (Map<String, Object>) activity.cardRequest
                    .getResponseValues();
            // Notices are handled before tradeState is checked, so failing responses get them too.
            LoginHelper.handleNewNotices(activity, resultInfos, false);

            String tradeState = (String) resultInfos.get("tradeState");
            if ("0000".equals(tradeState)) {
                activity.savedIccid = (String) resultInfos
                        .get("communicaID");
                String uploadType = (String) resultInfos
                        .get("uploadType");
                // savedTel holds the decrypted uploadType; IccidHandler case 5 passes it on as the
                // uploadType extra.
                activity.savedTel = CommonUtils.decryptToString(uploadType,
                        SoapRequest.secondaryKey);
                LoginHelper.applyInputType(resultInfos);
                LoginHelper.applyCertifyFlag(resultInfos);
                LoginHelper.cardSwitch = (String) resultInfos
                        .get("gztFlag");
                Log.e("", "国政通开关: " + LoginHelper.cardSwitch);

                // faceCheck holds five '|'-separated values; the last one may carry
                // the body check type and the action count as further segments
                SoapRequest.reservedTextN = (String) resultInfos
                        .get("faceCheck");
                // The limit of 5 keeps any further '|' inside checks[4]: "a|b|c|d|e|f|2" gives
                // checks[4] = "e|f|2", later split into S "e", T "f" and U "2". Fewer than five
                // segments, or a null faceCheck, throws, and the catch block posts code 7.
                String[] checks = SoapRequest.reservedTextN.split(
                        "\\|", 5);
                SoapRequest.reservedTextO = checks[0];
                SoapRequest.reservedTextP = checks[1];
                SoapRequest.reservedTextQ = checks[2];
                SoapRequest.reservedTextR = checks[3];
                if (checks[4].indexOf("|") == -1) {
                    // In this branch reservedTextT and reservedTextU keep whatever values they
                    // held before.
                    SoapRequest.reservedTextS = checks[4];
                } else {
                    String[] string = checks[4].split("\\|");
                    SoapRequest.reservedTextS = string[0];
                    SoapRequest.reservedTextT = string[1];
                    Log.v("11111",
                            "BaseRequest.bodyCheckType = " + SoapRequest.reservedTextT);
                    SoapRequest.reservedTextU = string[2];
                    // The action count is clamped to 1..3: "0" or "-2" becomes "1", "7" becomes
                    // "3", "2" stays. A non-number or a missing third segment throws and ends in
                    // code 7.
                    if (Integer.valueOf(SoapRequest.reservedTextU) <= 0) {
                    	SoapRequest.reservedTextU = "1";
                    } else if (Integer.valueOf(SoapRequest.reservedTextU) > 3) {
                    	SoapRequest.reservedTextU = "3";
                    }
                    Log.v("11111",
                            "BaseRequest.actionNum = " + SoapRequest.reservedTextU);
                }

                SoapRequest.reservedTextL = (String) resultInfos
                        .get("isCheckNum");
                SoapRequest.reservedTextI = (String) resultInfos
                        .get("photoName");
                SoapRequest.reservedTextJ = (String) resultInfos
                        .get("photoName1");
                SoapRequest.reservedTextK = (String) resultInfos
                        .get("photoName2");
                // The age check and the photo upload read these as on the phone-number path.
                SoapRequest.reservedTextM = (String) resultInfos.get("CurrDate");
                SoapRequest.reservedTextV = (String) resultInfos.get("channelCode");

                LoginHelper.defaultUpdateType = (String) resultInfos
                        .get("netType");
                // An absent or empty netType defaults to "02".
                if (LoginHelper.defaultUpdateType == null || LoginHelper.defaultUpdateType.equals("")) {
                	LoginHelper.defaultUpdateType = "02";
                }
                LoginHelper.reservedFlag = (String) resultInfos
                        .get("relation_4Gflag");

                String ipPort = (String) resultInfos.get("ser_ip_prot");
                // The list is cleared even when ser_ip_prot is empty, so an empty list is then
                // passed to updateLastConnectFactory.
                LoginHelper.noticeList.clear();
                if (StringUtils.isNotEmpty(ipPort)) {
                    // Newlines are removed before splitting. Each '|' entry needs at least four
                    // '-' parts, the fourth an integer: "h-a-b-8080" gives ConnectFactory("h",
                    // "a", "b", 8080). A shorter entry throws with the list partly filled, and
                    // code 7 is posted without storing it.
                    ipPort = ipPort.replace("\n", "").trim();
                    String[] ipArr = ipPort.split("\\|");
                    for (String ip : ipArr) {
                        String[] ips = ip.split("\\-");
                        LoginHelper.noticeList.add(new ConnectFactory(ips[0],
                                ips[1], ips[2], Integer.valueOf(ips[3])));
                    }
                }
                
                CommonUtils.updateLastConnectFactory(LoginHelper.noticeList, activity.getApplicationContext());
                
                // Code 5 carries savedIccid as obj, but IccidHandler case 5 reads the saved fields
                // from the activity.
                activity.handler.obtainMessage(5,
                        activity.savedIccid).sendToTarget();

            } else {
                String message = (String) resultInfos.get("description");
                String detailLink = (String) resultInfos.get("rec_desc");
                activity.handler.obtainMessage(
                        7,
                        StringUtils2.wrapDetailLink(message,
                                detailLink)).sendToTarget();
            }
        } catch (Exception e) {
            e.printStackTrace();
            activity.handler
                    .obtainMessage(7, "该手机号未验证通过，请勿销售(序号：29001)")
                    .sendToTarget();
        }
    }

    @Override
	public final void a(com.octo.android.robospice.persistence.a.b_2 exception) {
		activity.cancelTimer();
		// A timeout cause sends code 7 with a null obj, which IccidHandler shows as the 29003
		// timeout text; a null exception or any other cause sends the 29001 text.
		if (exception != null
				&& exception.getCause() instanceof SocketTimeoutException) {
			activity.handler.obtainMessage(7).sendToTarget();
		} else {
			activity.handler
					.obtainMessage(7,
							"该手机号未验证通过，请勿销售(序号：29001)")
					.sendToTarget();
		}

	}
}
