/*
 * Builds the phOrderState parameter list, which asks about one business flow number. It carries
 * the same fixed header entries as PhOrderInquiryRequest, including the work id encrypted with
 * secondaryKey and login_id from logoutLoginId. The busFlowno and bpFlag values follow in clear,
 * then the fixed rule.
 */
package com.evberia.custinforegist.api.config;

import com.evberia.custinforegist.CommonUtils;
import com.evberia.custinforegist.base.App;
import com.evberia.custinforegist.upload.DeviceInfo2;

import java.util.ArrayList;
import java.util.List;

public final class PhOrderStateRequest extends SoapRequest {
    private String busFlowNo;
    private String bpFlag;

    public PhOrderStateRequest(String busFlowNo, String bpFlag) {
        endpointType = 1;
        this.busFlowNo = busFlowNo;
        this.bpFlag = bpFlag;
    }

    @Override
    protected final String getOperationName() {
        return "phOrderState";
    }

    @Override
    protected final String getResponseName() {
        return "phOrderStateResponse";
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
        // These two values are added as given, with no encryption or blank check, unlike the
        // optional fields in PhreOrderInquiryRequest.
        list.add(new RequestParam("busFlowno", busFlowNo));
        list.add(new RequestParam("bpFlag", bpFlag));
        list.add(new RequestParam("rule", "2"));
        return list;
    }
}
