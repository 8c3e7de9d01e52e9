/*
 * Builds the checkTelphone parameter list for checking one phone number on behalf of an agent. The
 * agent id and the number are hex-encrypted with secondaryKey. The app version from DeviceInfo2,
 * the caller's fdType and several fixed codes are sent in clear, followed by the inherited loginId
 * and ruleCode.
 */
package com.evberia.custinforegist.api.config;

import android.util.Log;

import com.evberia.custinforegist.CommonUtils;
import com.evberia.custinforegist.upload.DeviceInfo2;

import java.util.ArrayList;
import java.util.List;

public final class CheckTelphoneRequest extends SoapRequest {
    private String agentId; // 营业员工号
    private String telephone; // 号码
    private String fdType;

    public CheckTelphoneRequest(String agentId, String telephone, String fdType) {
        endpointType = 0;
        this.agentId = agentId;
        this.telephone = telephone;
        this.fdType = fdType;
    }

    @Override
    protected final String getOperationName() {
        return "checkTelphone";
    }

    @Override
    protected final String getResponseName() {
        return "checkTelphoneResponse";
    }

    @Override
    protected final List buildParams() {
        List list = new ArrayList();
        // Only the presence of the agent id and number is logged, never their values.
        Log.e("", "agentId set = " + (agentId != null));
        Log.e("", "telephone set = " + (telephone != null));
        // communicaID is the fixed "FFFF" here, not a caller-supplied id as in CallGztRequest.
        list.add(new RequestParam("communicaID", "FFFF"));
        list.add(new RequestParam("agentId", CommonUtils.encryptToHex(agentId, secondaryKey)));
        list.add(new RequestParam("telplone", CommonUtils.encryptToHex(telephone, secondaryKey)));
        // versionCode puts "1." in front of the build number, so a version code of 42 is sent as
        // "1.42".
        list.add(new RequestParam("versionCode", 1 + "." + DeviceInfo2.getVersionCode()));
        list.add(new RequestParam("versionName", DeviceInfo2.getVersionName()));
        list.add(new RequestParam("clientType", "01"));
        list.add(new RequestParam("fdType", fdType));
        list.add(new RequestParam("channelID", "0001"));
        list.add(new RequestParam("terminalType", "00"));
        list.add(new RequestParam("login_id", loginId));
        list.add(new RequestParam("rule", ruleCode));
        return list;
    }
}
