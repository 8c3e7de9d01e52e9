/*
 * Builds the agentActivate SOAP call for endpoint type 0. The constructor stores the ids and the
 * password, and SoapRequest.e() later calls buildParams to append them after the deviceID
 * parameter. Agent id, identify id and password pass through CommonUtils.encryptToHex with the
 * shared static deviceKey, while the communication id goes as given.
 */
package com.evberia.custinforegist.api.config;

import com.evberia.custinforegist.CommonUtils;
import com.evberia.custinforegist.upload.DeviceInfo2;

import java.util.ArrayList;
import java.util.List;

public final class AgentActivateRequest extends SoapRequest
{
    public AgentActivateRequest(String communicationId, String agentId, String identifyId, String agentPasswd)
    {
        endpointType = 0;
        this.communicationId = communicationId;
        this.agentId = agentId;
        this.identifyId = identifyId;
        this.agentPasswd = agentPasswd;
    }

    @Override
    protected final String getOperationName()
    {
        return "agentActivate";
    }

    @Override
    protected final String getResponseName()
    {
        return "agentActivateResponse";
    }

    @Override
    protected final List buildParams()
    {
        ArrayList arraylist = new ArrayList();
        arraylist.add(new RequestParam("communicaID", communicationId));
        arraylist.add(new RequestParam("agentId", CommonUtils.encryptToHex(agentId, deviceKey)));
        arraylist.add(new RequestParam("identifyId", CommonUtils.encryptToHex(identifyId, deviceKey)));
        // The version is "1." followed by DeviceInfo2.getVersionCode(), so a code of 7 is sent as
        // "1.7".
        arraylist.add(new RequestParam("versionCode", (new StringBuilder("1.")).append(DeviceInfo2.getVersionCode()).toString()));
        arraylist.add(new RequestParam("agentPasswd", CommonUtils.encryptToHex(agentPasswd, deviceKey)));
        arraylist.add(new RequestParam("clientType", "01"));
        return arraylist;
    }

    private String communicationId;
    private String agentId;
    private String identifyId;
    private String agentPasswd;
}
