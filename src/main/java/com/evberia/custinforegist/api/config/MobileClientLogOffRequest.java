/*
 * Builds the mobileClientLogOff parameter list, with the agent id hex-encrypted under secondaryKey
 * and the current inherited loginId. Building the list also sets loginId to an empty string.
 */
package com.evberia.custinforegist.api.config;

import com.evberia.custinforegist.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public final class MobileClientLogOffRequest extends SoapRequest {
    private String agentId; // 营业员工号

    public MobileClientLogOffRequest(String agentId) {
        endpointType = 0;
        this.agentId = agentId;
    }

    @Override
    protected final String getOperationName() {
        return "mobileClientLogOff";
    }

    @Override
    protected final String getResponseName() {
        return "mobileClientLogOffResponse";
    }

    @Override
    protected final List buildParams() {
        List list = new ArrayList();
        list.add(new RequestParam("communicaID", "FFFF"));
        list.add(new RequestParam("agentId", CommonUtils.encryptToHex(agentId, secondaryKey)));
        list.add(new RequestParam("clientType", "01"));
        list.add(new RequestParam("login_id", new String(loginId)));
        list.add(new RequestParam("rule", ruleCode));
        // This runs only after the login_id entry has taken its value, so the log-off request
        // still carries the id that was held before it.
        loginId = "";
        return list;
    }
}
