/*
 * Builds the parameter list for a getFactoryInfo SOAP call. SoapRequest, the base class, supplies
 * the endpoint field and the keys and login fields read here, and uses the two overridden names to
 * form the call and to find its answer.
 */
package com.bluetooth.picker;

import com.evberia.custinforegist.CommonUtils;
import com.evberia.custinforegist.api.config.RequestParam;
import com.evberia.custinforegist.api.config.SoapRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the reader vendors on endpoint 0; the answer's ser_ip_prot lists them as
 * "id-name-host-port|...".
 */
public final class FactoryInfoRequest extends SoapRequest {
	private String agentId;
	private String clientType;

	public FactoryInfoRequest(String agentId, String clientType) {
		endpointType = 0;
		this.agentId = agentId;
		this.clientType = clientType;
	}

	@Override
	protected final String getOperationName() {
		return "getFactoryInfo";
	}

	@Override
	protected final String getResponseName() {
		return "getFactoryInfoResponse";
	}

	@Override
	protected final List buildParams() {
		List list = new ArrayList();
		// communicaID is the fixed value FFFF; the agent id is the only parameter sent encrypted,
		// as hex under secondaryKey, while the others go as given.
		list.add(new RequestParam("communicaID", "FFFF"));
		list.add(new RequestParam("agentId", CommonUtils.encryptToHex(agentId, secondaryKey)));
		list.add(new RequestParam("clientType", clientType));
		list.add(new RequestParam("login_id", loginId));
		list.add(new RequestParam("rule", ruleCode));
		return list;
	}
}
