/*
 * Builds the getIdentifyID request: a fixed communicaID, the agent id hex-encrypted with
 * deviceKey, agentTelphone set to null, the "1."-prefixed version code and a fixed clientType. Its
 * parameters match GetIdentifyIdOneRequest; only the operation and response names differ.
 */
package com.evberia.custinforegist.api.config;

import com.evberia.custinforegist.CommonUtils;
import com.evberia.custinforegist.upload.DeviceInfo2;

import java.util.ArrayList;
import java.util.List;

public final class GetIdentifyIdRequest extends SoapRequest {
    private String agentId;

    public GetIdentifyIdRequest(String agentId) {
        endpointType = 0;
        this.agentId = agentId;
    }

    @Override
    protected final String getOperationName() {
        return "getIdentifyID";
    }

    @Override
    protected final String getResponseName() {
        return "getIdentifyIDResponse";
    }

    @Override
    protected final List buildParams() {
        List list = new ArrayList();
        list.add(new RequestParam("communicaID", "FFFF"));
        list.add(new RequestParam("agentId", CommonUtils.encryptToHex(agentId, deviceKey)));
        list.add(new RequestParam("agentTelphone", null));
        // Concatenation yields text, so a version code of 7 becomes "1.7".
        list.add(new RequestParam("versionCode", 1 + "." + DeviceInfo2.getVersionCode()));
        list.add(new RequestParam("clientType", "01"));
        return list;
    }
}
