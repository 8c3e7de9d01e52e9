/*
 * Builds the phGetAuthCode SOAP call for endpoint type 1, which goes to App.getAppAccessEnv(),
 * from a user id and a province id. Only the user id is encrypted, with the static userKey; the
 * province id goes as given. The rule is fixed at "2" rather than taken from SoapRequest.ruleCode.
 */
package com.evberia.custinforegist.api.config;

import com.evberia.custinforegist.CommonUtils;
import com.evberia.custinforegist.upload.DeviceInfo2;

import java.util.ArrayList;
import java.util.List;

public final class PhGetAuthCodeRequest extends SoapRequest
{
    public PhGetAuthCodeRequest(String userId, String provinceId)
    {
        endpointType = 1;
        this.userId = userId;
        this.provinceId = provinceId;
    }

    @Override
    protected final String getOperationName()
    {
        return "phGetAuthCode";
    }

    @Override
    protected final String getResponseName()
    {
        return "phGetAuthCodeResponse";
    }

    @Override
    protected final List buildParams()
    {
        ArrayList arraylist = new ArrayList();
        arraylist.add(new RequestParam("communicaID", "FFFF"));
        arraylist.add(new RequestParam("UserID", CommonUtils.encryptToHex(userId, userKey)));
        // This endpoint gets the version name, not the "1." plus version code form that the type 0
        // requests send.
        arraylist.add(new RequestParam("versionCode", DeviceInfo2.getVersionName()));
        arraylist.add(new RequestParam("terminalType", "00"));
        arraylist.add(new RequestParam("clientType", "01"));
        arraylist.add(new RequestParam("ProvinceID", provinceId));
        arraylist.add(new RequestParam("rule", "2"));
        return arraylist;
    }

    private String userId;
    private String provinceId;
}
