/*
 * Builds the phOrderInquiry parameter list, which takes no arguments from its caller. The user id
 * comes from App.getWorkId and is hex-encrypted with secondaryKey, login_id comes from
 * logoutLoginId, and versionCode carries the version name rather than the numeric code.
 */
package com.evberia.custinforegist.api.config;

import com.evberia.custinforegist.CommonUtils;
import com.evberia.custinforegist.base.App;
import com.evberia.custinforegist.upload.DeviceInfo2;

import java.util.ArrayList;
import java.util.List;

public final class PhOrderInquiryRequest extends SoapRequest {

    public PhOrderInquiryRequest() {
        // No fields are stored; every value is read when buildParams runs.
        endpointType = 1;
    }

    @Override
    protected final String getOperationName() {
        return "phOrderInquiry";
    }

    @Override
    protected final String getResponseName() {
        return "phOrderInquiryResponse";
    }

    @Override
    protected final List buildParams() {
        List list = new ArrayList();
        list.add(new RequestParam("communicaID", "FFFF"));
        list.add(new RequestParam("clientType", "01"));
        list.add(new RequestParam("versionCode", DeviceInfo2.getVersionName()));
        list.add(new RequestParam("terminalType", "00"));
        list.add(new RequestParam("login_id", logoutLoginId));
        list.add(new RequestParam("UserID", CommonUtils.encryptToHex(App.getWorkId(), secondaryKey)));
        list.add(new RequestParam("rule", "2"));
        return list;
    }
}
