/*
 * Collects one customer's phone number and certificate details, together with the agent and
 * communica ids, and emits them as the ordered parameter list of the callGztInterface operation.
 * The agent id, the phone and the three certificate fields are each hex-encrypted with the
 * inherited secondaryKey. communicaID goes as given, and a fixed clientType plus the inherited
 * loginId and ruleCode close the list.
 */
package com.evberia.custinforegist.api.config;

import com.evberia.custinforegist.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public final class CallGztRequest extends SoapRequest {
    private String communicaId;
    private String agentId; // 营业员工号
    private String telephone;
    private String certificateName;
    private String certificateType; // 证件类型
    private String certificateNum; // 证件号码

    public CallGztRequest(String communicaId, String agentId, String telephone, String certificateName, String certificateType, String certificateNum) {
        // endpointType is inherited. This class sets 0, as do the other requests here whose
        // operation names do not start with ph; the ph-prefixed ones set 1.
        endpointType = 0;
        this.communicaId = communicaId;
        this.agentId = agentId;
        this.telephone = telephone;
        this.certificateName = certificateName;
        this.certificateType = certificateType;
        this.certificateNum = certificateNum;
    }

    @Override
    protected final String getOperationName() {
        return "callGztInterface";
    }

    @Override
    protected final String getResponseName() {
        return "callGztInterfaceResponse";
    }

    @Override
    protected final List buildParams() {
        // Entries are appended in a fixed order and each key string is passed to RequestParam
        // exactly as written, so reordering or respelling a key changes the request that is built.
        List list = new ArrayList();
        list.add(new RequestParam("communicaID", communicaId));
        list.add(new RequestParam("agentId", CommonUtils.encryptToHex(agentId, secondaryKey)));
        list.add(new RequestParam("telphone", CommonUtils.encryptToHex(telephone, secondaryKey)));
        list.add(new RequestParam("certificateName", CommonUtils.encryptToHex(certificateName, secondaryKey)));
        list.add(new RequestParam("certificateType", CommonUtils.encryptToHex(certificateType, secondaryKey)));
        list.add(new RequestParam("certificateNum", CommonUtils.encryptToHex(certificateNum, secondaryKey)));
        list.add(new RequestParam("clientType", "01"));
        list.add(new RequestParam("login_id", loginId));
        list.add(new RequestParam("rule", ruleCode));
        return list;
    }
}
