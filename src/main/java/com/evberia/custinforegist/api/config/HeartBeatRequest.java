/*
 * Builds the HeartBeat parameter list for a signed-in agent, carrying the agent id and password
 * plus the lac and ci values given by the caller. Unlike the other requests here, it also
 * hex-encrypts clientType and both version fields with secondaryKey. Only communicaID, lac, ci,
 * terminalType, login_id and rule are left in clear.
 */
package com.evberia.custinforegist.api.config;

import com.evberia.custinforegist.CommonUtils;
import com.evberia.custinforegist.upload.DeviceInfo2;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds HeartBeat. No endpointType is set, so it goes to the endpoint of the last request that
 * named one.
 */
public final class HeartBeatRequest extends SoapRequest {
    private String agentId; // 营业员工号
    private String agentPasswd; // 营业员密码
    private String lac;
    private String ci;

    public HeartBeatRequest(String agentId, String agentPasswd, String lac, String ci) {
        this.agentId = agentId;
        this.agentPasswd = agentPasswd;
        this.lac = lac;
        this.ci = ci;
    }

    @Override
    protected final String getOperationName() {
        return "HeartBeat";
    }

    @Override
    protected final String getResponseName() {
        return "HeartBeatResponse";
    }

    @Override
    protected final List buildParams() {
        List list = new ArrayList();
        list.add(new RequestParam("communicaID", "FFFF"));
        list.add(new RequestParam("agentId", CommonUtils.encryptToHex(agentId, secondaryKey)));
        // The password is encrypted twice: first with deviceKey, as MobileClientLoginRequest does
        // inside its login XML, and then that hex text is encrypted again with secondaryKey.
        list.add(new RequestParam("agentPasswd", CommonUtils.encryptToHex(CommonUtils.encryptToHex(agentPasswd, deviceKey), secondaryKey)));
        list.add(new RequestParam("clientType", CommonUtils.encryptToHex("01", secondaryKey)));
        list.add(new RequestParam("versionCode", CommonUtils.encryptToHex(1 + "." + DeviceInfo2.getVersionCode(), secondaryKey)));
        list.add(new RequestParam("versionName", CommonUtils.encryptToHex(DeviceInfo2.getVersionName(), secondaryKey)));
        list.add(new RequestParam("lac", lac));
        list.add(new RequestParam("ci", ci));
        list.add(new RequestParam("terminalType", "00"));
        list.add(new RequestParam("login_id", loginId));
        list.add(new RequestParam("rule", ruleCode));
        return list;
    }
}
