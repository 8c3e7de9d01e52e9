/*
 * Builds the phSetNewPwd SOAP call for endpoint type 1, which sets a user's new password. The
 * constructor stores a communication id, user id, new password and identify id. buildParams
 * encrypts the last three with the static userKey, the same key PhGetAuthCodeRequest uses, and
 * sends the communication id as given.
 */
package com.evberia.custinforegist.api.config;

import com.evberia.custinforegist.CommonUtils;
import com.evberia.custinforegist.upload.DeviceInfo2;

import java.util.ArrayList;
import java.util.List;

public final class PhSetNewPwdRequest extends SoapRequest
{
    public PhSetNewPwdRequest(String communicationId, String userId, String newPasswd, String identifyId)
    {
        endpointType = 1;
        this.communicationId = communicationId;
        this.userId = userId;
        this.newPasswd = newPasswd;
        this.identifyId = identifyId;
    }

    @Override
    protected final String getOperationName()
    {
        return "phSetNewPwd";
    }

    @Override
    protected final String getResponseName()
    {
        return "phSetNewPwdResponse";
    }

    @Override
    protected final List buildParams()
    {
        ArrayList arraylist = new ArrayList();
        arraylist.add(new RequestParam("communicaID", communicationId));
        arraylist.add(new RequestParam("UserID", CommonUtils.encryptToHex(userId, userKey)));
        arraylist.add(new RequestParam("newPasswd", CommonUtils.encryptToHex(newPasswd, userKey)));
        arraylist.add(new RequestParam("identifyId", CommonUtils.encryptToHex(identifyId, userKey)));
        // Like PhGetAuthCodeRequest, this sends the version name, terminalType "00" and a fixed
        // rule of "2", independent of SoapRequest.ruleCode.
        arraylist.add(new RequestParam("versionCode", DeviceInfo2.getVersionName()));
        arraylist.add(new RequestParam("terminalType", "00"));
        arraylist.add(new RequestParam("clientType", "01"));
        arraylist.add(new RequestParam("rule", "2"));
        return arraylist;
    }

    private String communicationId;
    private String userId;
    private String newPasswd;
    private String identifyId;
}
