/*
 * Builds the uploadCertificateInfo SOAP call for endpoint type 0. It carries the same certificate
 * and relation fields as uploadCerInfoNew, but without a signature or second device id. Every
 * personal field is encrypted with the static secondaryKey, and login_id and rule come from
 * SoapRequest.loginId and ruleCode at send time.
 */
package com.evberia.custinforegist.api.config;

import com.evberia.custinforegist.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public final class UploadCertificateInfoRequest extends SoapRequest
{
    /**
     * Positional arguments run name, number, type, unlike UploadCerInfoNewRequest. Moving a call
     * site from one class to the other means reordering those middle arguments.
     */
    public UploadCertificateInfoRequest(String communicationId, String agentId, String telephone, String certificateName, String certificateNum, 
            String certificateType, String certificateAddr, String relationName, String relationTel, String relationAddr, 
            String realInputType, String factoryId, String tradeIp, String checkValue, String bodyCheck)
    {
        endpointType = 0;
        this.communicationId = communicationId;
        this.agentId = agentId;
        this.telephone = telephone;
        this.certificateName = certificateName;
        this.certificateNum = certificateNum;
        this.certificateType = certificateType;
        this.certificateAddr = certificateAddr;
        this.relationName = relationName;
        this.relationTel = relationTel;
        this.relationAddr = relationAddr;
        this.realInputType = realInputType;
        this.factoryId = factoryId;
        this.tradeIp = tradeIp;
        this.checkValue = checkValue;
        this.bodyCheck = bodyCheck;
    }

    @Override
    protected final String getOperationName()
    {
        return "uploadCertificateInfo";
    }

    @Override
    protected final String getResponseName()
    {
        return "uploadCertificateInfoResponse";
    }

    @Override
    protected final List buildParams()
    {
        ArrayList arraylist = new ArrayList();
        // The communication id comes from the caller, not the fixed "FFFF" that some other
        // requests send.
        arraylist.add(new RequestParam("communicaID", communicationId));
        arraylist.add(new RequestParam("agentId", CommonUtils.encryptToHex(agentId, secondaryKey)));
        arraylist.add(new RequestParam("telplone", CommonUtils.encryptToHex(telephone, secondaryKey)));
        arraylist.add(new RequestParam("certificateName", CommonUtils.encryptToHex(certificateName, secondaryKey)));
        arraylist.add(new RequestParam("certificateType", CommonUtils.encryptToHex(certificateType, secondaryKey)));
        arraylist.add(new RequestParam("certificateNum", CommonUtils.encryptToHex(certificateNum, secondaryKey)));
        arraylist.add(new RequestParam("certificateAdd", CommonUtils.encryptToHex(certificateAddr, secondaryKey)));
        arraylist.add(new RequestParam("clientType", "01"));
        // The relation fields are encrypted whatever their value. There is no empty-string case as
        // in UploadCerInfoNewRequest, so encryptToHex receives exactly what the caller passed.
        arraylist.add(new RequestParam("relationName", CommonUtils.encryptToHex(relationName, secondaryKey)));
        arraylist.add(new RequestParam("relationTel", CommonUtils.encryptToHex(relationTel, secondaryKey)));
        arraylist.add(new RequestParam("relationAddr", CommonUtils.encryptToHex(relationAddr, secondaryKey)));
        arraylist.add(new RequestParam("realInputType", CommonUtils.encryptToHex(realInputType, secondaryKey)));
        arraylist.add(new RequestParam("login_id", loginId));
        arraylist.add(new RequestParam("rule", ruleCode));
        // Fcatory_ID and tradeIP are added even when null. checkValue is added only when non-null,
        // and bodyCheck is always added.
        arraylist.add(new RequestParam("Fcatory_ID", factoryId));
        arraylist.add(new RequestParam("tradeIP", tradeIp));
        if(checkValue != null)
            arraylist.add(new RequestParam("checkValue", checkValue));
        arraylist.add(new RequestParam("bodyCheck", bodyCheck));
        return arraylist;
    }

    private String communicationId;
    private String agentId;
    private String telephone;
    private String certificateName;
    private String certificateNum;
    private String certificateType;
    private String certificateAddr;
    private String relationName;
    private String relationTel;
    private String relationAddr;
    private String realInputType;
    private String factoryId;
    private String tradeIp;
    private String checkValue;
    private String bodyCheck;
}
