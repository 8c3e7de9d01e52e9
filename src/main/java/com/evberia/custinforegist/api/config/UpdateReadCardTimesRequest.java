/*
 * Builds the updateReadCardTimes SOAP call for endpoint type 0, reporting an agent's attempted and
 * successful card reads together with a factory code. Each of those values is encrypted with the
 * static secondaryKey. login_id and rule come from SoapRequest.loginId and ruleCode at send time.
 */
package com.evberia.custinforegist.api.config;

import com.evberia.custinforegist.CommonUtils;
import com.evberia.custinforegist.upload.DeviceInfo2;

import java.util.ArrayList;
import java.util.List;

public final class UpdateReadCardTimesRequest extends SoapRequest {

	public UpdateReadCardTimesRequest(String agentId, int readTimes, int succTimes, String factoryId2) {
		endpointType = 0;
		this.agentId = agentId;
		this.readTimes = readTimes;
		this.succTimes = succTimes;
		factoryCode = factoryId2;
	}

	@Override
	protected final String getOperationName() {
		return "updateReadCardTimes";
	}

	@Override
	protected final String getResponseName() {
		return "updateReadCardTimesResponse";
	}

	@Override
	protected final List buildParams() {
		ArrayList arraylist = new ArrayList();
		arraylist.add(new RequestParam("communicaID", "FFFF"));
		arraylist.add(new RequestParam("agentId", CommonUtils.encryptToHex(agentId, secondaryKey)));
		arraylist.add(new RequestParam("versionCode", (new StringBuilder("1.")).append(DeviceInfo2.getVersionCode()).toString()));
		arraylist.add(new RequestParam("versionName", DeviceInfo2.getVersionName()));
		arraylist.add(new RequestParam("clientType", "01"));
		arraylist.add(new RequestParam("terminalType", "00"));
		arraylist.add(new RequestParam("login_id", loginId));
		arraylist.add(new RequestParam("rule", ruleCode));
		// The counts are turned into decimal text before encryption, so 12 becomes "12".
		// String.valueOf on a null factoryCode yields the text "null", which is then encrypted
		// like any other value.
		arraylist.add(new RequestParam("read_times", CommonUtils.encryptToHex(String.valueOf(readTimes), secondaryKey)));
		arraylist.add(new RequestParam("succ_times", CommonUtils.encryptToHex(String.valueOf(succTimes), secondaryKey)));
		arraylist.add(new RequestParam("factory_code", CommonUtils.encryptToHex(String.valueOf(factoryCode), secondaryKey)));
		return arraylist;
	}

	private String agentId;
	private int readTimes;
	private int succTimes;
	private String factoryCode;
}
