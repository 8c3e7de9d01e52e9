/*
 * Builds the NetCardFind parameter list, which looks up a card by ICCID for an agent. The agent id
 * and the ICCID are hex-encrypted with secondaryKey. The version name, clientType and phone-number
 * tail are sent in clear, followed by the inherited loginId and ruleCode.
 */
package com.evberia.custinforegist.api.config;

import com.evberia.custinforegist.CommonUtils;
import com.evberia.custinforegist.upload.DeviceInfo2;

import java.util.ArrayList;
import java.util.List;

public final class NetCardFindRequest extends SoapRequest {
    private String agentId; // 营业员工号
    private String iccidNumber; // ICCID
    private String telphoneTail;

    public NetCardFindRequest(String agentId, String iccidNumber, String telphoneTail) {
        endpointType = 0;
        this.agentId = agentId;
        this.iccidNumber = iccidNumber;
        this.telphoneTail = telphoneTail;
    }

    @Override
    protected final String getOperationName() {
        return "NetCardFind";
    }

    @Override
    protected final String getResponseName() {
        return "NetCardFindResponse";
    }

    @Override
    protected final List buildParams() {
        List list = new ArrayList();
        list.add(new RequestParam("communicaID", "FFFF"));
        list.add(new RequestParam("agentId", CommonUtils.encryptToHex(agentId, secondaryKey)));
        list.add(new RequestParam("iccidnumber", CommonUtils.encryptToHex(iccidNumber, secondaryKey)));
        list.add(new RequestParam("versionName", DeviceInfo2.getVersionName()));
        list.add(new RequestParam("clientType", "01"));
        // Unlike the full numbers in the other requests, the telphoneTail value is passed without
        // encryption.
        list.add(new RequestParam("telphoneTail", telphoneTail));
        list.add(new RequestParam("login_id", loginId));
        list.add(new RequestParam("rule", ruleCode));
        return list;
    }
}
