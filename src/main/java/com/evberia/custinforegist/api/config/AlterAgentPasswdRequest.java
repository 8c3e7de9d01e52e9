/*
 * Builds the alterAgentPasswd SOAP call for endpoint type 0, which changes an agent password given
 * the old one. Besides its constructor arguments, it reads the static SoapRequest fields
 * secondaryKey, loginId and ruleCode when buildParams runs. Those fields must hold the session
 * values before the request executes.
 */
package com.evberia.custinforegist.api.config;

import com.evberia.custinforegist.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public final class AlterAgentPasswdRequest extends SoapRequest
{
    public AlterAgentPasswdRequest(String agentId, String oldPasswd, String newPasswd)
    {
        endpointType = 0;
        this.agentId = agentId;
        this.oldPasswd = oldPasswd;
        this.newPasswd = newPasswd;
    }

    @Override
    protected final String getOperationName()
    {
        return "alterAgentPasswd";
    }

    @Override
    protected final String getResponseName()
    {
        return "alterAgentPasswdResponse";
    }

    @Override
    protected final List buildParams()
    {
        ArrayList arraylist = new ArrayList();
        arraylist.add(new RequestParam("communicaID", "FFFF"));
        arraylist.add(new RequestParam("agentId", CommonUtils.encryptToHex(agentId, secondaryKey)));
        // Both passwords are encrypted twice: first with deviceKey, then that hex text again with
        // secondaryKey. The order of the two keys matters.
        arraylist.add(new RequestParam("oldPasswd", CommonUtils.encryptToHex(CommonUtils.encryptToHex(oldPasswd, deviceKey), secondaryKey)));
        arraylist.add(new RequestParam("newPasswd", CommonUtils.encryptToHex(CommonUtils.encryptToHex(newPasswd, deviceKey), secondaryKey)));
        arraylist.add(new RequestParam("clientType", "01"));
        arraylist.add(new RequestParam("login_id", loginId));
        arraylist.add(new RequestParam("rule", ruleCode));
        return arraylist;
    }

    private String agentId;
    private String oldPasswd;
    private String newPasswd;
}
