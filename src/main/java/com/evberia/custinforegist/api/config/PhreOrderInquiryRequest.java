/*
 * Builds the phreOrderInquiry parameter list, which looks up orders by the ident value, a phone
 * number, or both. The shared header comes first: fixed codes, the version name, logoutLoginId and
 * the work id encrypted with secondaryKey. Ident and telephone follow, each sent as an empty
 * string when blank and hex-encrypted otherwise.
 */
package com.evberia.custinforegist.api.config;

import com.evberia.custinforegist.CommonUtils;
import com.evberia.custinforegist.base.App;
import com.evberia.custinforegist.upload.DeviceInfo2;
import com.evberia.custinforegist.upload.StringUtils2;

import java.util.ArrayList;
import java.util.List;

public final class PhreOrderInquiryRequest extends SoapRequest {
    private String telephone;
    private String ident;

    public PhreOrderInquiryRequest(String telephone, String ident) {
        endpointType = 1;
        this.telephone = telephone;
        this.ident = ident;
    }

    @Override
    protected final String getOperationName() {
        return "phreOrderInquiry";
    }

    @Override
    protected final String getResponseName() {
        return "phreOrderInquiryResponse";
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
        // Blank values are sent as "" rather than being encrypted or dropped, so both keys are
        // always present and the list always has nine entries.
        if (StringUtils2.isBlank(ident))
            list.add(new RequestParam("Ident", ""));
        else
            list.add(new RequestParam("Ident", CommonUtils.encryptToHex(ident, secondaryKey)));
        if (StringUtils2.isBlank(telephone))
            list.add(new RequestParam("telephone", ""));
        else
            list.add(new RequestParam("telephone", CommonUtils.encryptToHex(telephone, secondaryKey)));
        list.add(new RequestParam("rule", "2"));
        return list;
    }
}
