/*
 * Builds the getIdentifyIDOne request from an agent id alone, with the same parameters as
 * GetIdentifyIdRequest. The agent id is hex-encrypted with deviceKey rather than secondaryKey, and
 * agentTelphone is added with a null value.
 */
package com.evberia.custinforegist.api.config;

import com.evberia.custinforegist.CommonUtils;
import com.evberia.custinforegist.upload.DeviceInfo2;

import java.util.ArrayList;
import java.util.List;

public final class GetIdentifyIdOneRequest extends SoapRequest {
    private String agentId;

    public GetIdentifyIdOneRequest(String agentId) {
        endpointType = 0;
        this.agentId = agentId;
    }

    @Override
    protected final String getOperationName() {
        return "getIdentifyIDOne";
    }

    @Override
    protected final String getResponseName() {
        return "getIdentifyIDOneResponse";
    }

    @Override
    protected final List buildParams() {
        List list = new ArrayList();
        list.add(new RequestParam("communicaID", "FFFF"));
        // Encrypts with deviceKey, not secondaryKey, so this request does not use the key that the
        // login requests regenerate.
        list.add(new RequestParam("agentId", CommonUtils.encryptToHex(agentId, deviceKey)));
        list.add(new RequestParam("agentTelphone", null));
        list.add(new RequestParam("versionCode", 1 + "." + DeviceInfo2.getVersionCode()));
        list.add(new RequestParam("clientType", "01"));
        return list;
    }
}
