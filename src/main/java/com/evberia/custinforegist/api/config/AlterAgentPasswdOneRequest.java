/*
 * Builds the alterAgentPasswdOne SOAP call for endpoint type 0, which sets a new agent password
 * without the old one. The constructor keeps four strings. buildParams, called from
 * SoapRequest.e(), turns them into parameters in a fixed order and encrypts agent id, new password
 * and identify id with deviceKey.
 */
package com.evberia.custinforegist.api.config;

import com.evberia.custinforegist.CommonUtils;
import com.evberia.custinforegist.upload.DeviceInfo2;

import java.util.ArrayList;
import java.util.List;

public final class AlterAgentPasswdOneRequest extends SoapRequest
	{
	    public AlterAgentPasswdOneRequest(String agentId, String newPasswd, String identifyId, String communicationId)
	    {
	        endpointType = 0;
	        this.agentId = agentId;
	        this.newPasswd = newPasswd;
	        this.identifyId = identifyId;
	        this.communicationId = communicationId;
	    }

	    @Override
	    protected final String getOperationName()
	    {
	        return "alterAgentPasswdOne";
	    }

	    @Override
	    protected final String getResponseName()
	    {
	        return "alterAgentPasswdOneResponse";
	    }

	    @Override
	    protected final List buildParams()
	    {
	        ArrayList arraylist = new ArrayList();
	        arraylist.add(new RequestParam("communicaID", communicationId));
	        arraylist.add(new RequestParam("agentId", CommonUtils.encryptToHex(agentId, deviceKey)));
	        // oldPasswd is listed with a null value on every call, so the element keeps its place
	        // in the parameter sequence.
	        arraylist.add(new RequestParam("oldPasswd", null));
	        arraylist.add(new RequestParam("newPasswd", CommonUtils.encryptToHex(newPasswd, deviceKey)));
	        arraylist.add(new RequestParam("identifyId", CommonUtils.encryptToHex(identifyId, deviceKey)));
	        // Uses the same "1." plus version code form as agentActivate, so a code of 7 is sent
	        // as "1.7".
	        arraylist.add(new RequestParam("versionCode", (new StringBuilder("1.")).append(DeviceInfo2.getVersionCode()).toString()));
	        arraylist.add(new RequestParam("clientType", "01"));
	        return arraylist;
	    }

	    private String agentId;
	    private String newPasswd;
	    private String identifyId;
	    private String communicationId;
	}
