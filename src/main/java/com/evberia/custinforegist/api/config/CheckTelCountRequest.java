/*
 * Builds the parameter list for the checkTelCount operation from an agent id and one certificate's
 * name, type and number. communicaID is sent as given and the other four values are each
 * hex-encrypted with the inherited secondaryKey. Unlike most requests here, it adds no clientType,
 * login_id or rule entries.
 */
package com.evberia.custinforegist.api.config;

import com.evberia.custinforegist.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public final class CheckTelCountRequest extends SoapRequest {
    private String communicaId;
    private String agentId; // 营业员工号
    private String certificateType; // 证件类型
    private String certificateName; // 证件姓名
    private String certificateNum; // 证件号码

    public CheckTelCountRequest(String communicaId, String agentId, String certificateType, String certificateName, String certificateNum) {
        endpointType = 0;
        this.communicaId = communicaId;
        this.agentId = agentId;
        this.certificateType = certificateType;
        this.certificateName = certificateName;
        this.certificateNum = certificateNum;
    }

    @Override
    protected final String getOperationName() {
        return "checkTelCount";
    }

    @Override
    protected final String getResponseName() {
        return "checkTelCountResponse";
    }

    @Override
    protected final List buildParams() {
        List list = new ArrayList();
        list.add(new RequestParam("communicaID", communicaId));
        list.add(new RequestParam("agentId", CommonUtils.encryptToHex(agentId, secondaryKey)));
        // The list appends the certificate name before the type, although the constructor takes
        // the type first, so callers must follow the constructor's order and not this one.
        list.add(new RequestParam("certificateName", CommonUtils.encryptToHex(certificateName, secondaryKey)));
        list.add(new RequestParam("certificateType", CommonUtils.encryptToHex(certificateType, secondaryKey)));
        list.add(new RequestParam("certificateNum", CommonUtils.encryptToHex(certificateNum, secondaryKey)));
        return list;
    }
}
