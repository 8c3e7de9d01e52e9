/*
 * Builds the phOrderReport parameter list for one business flow number, passing the check type,
 * static check and bp flag in clear. The user id from App.getWorkId is the only encrypted value,
 * using secondaryKey, and login_id comes from logoutLoginId. The two constructors differ only in
 * whether bodyCheck is set.
 */
package com.evberia.custinforegist.api.config;

import com.evberia.custinforegist.CommonUtils;
import com.evberia.custinforegist.base.App;
import com.evberia.custinforegist.upload.DeviceInfo2;
import com.evberia.custinforegist.upload.StringUtils2;

import java.util.ArrayList;
import java.util.List;

public final class PhOrderReportRequest extends SoapRequest {
    private String busFlowNo;
    private String checkType;
    private String staticCheck;
    private String bpFlag;
    private String bodyCheck;

    public PhOrderReportRequest(String busFlowNo, String checkType, String staticCheck, String bpFlag) {
        endpointType = 1;
        this.busFlowNo = busFlowNo;
        this.checkType = checkType;
        this.staticCheck = staticCheck;
        this.bpFlag = bpFlag;
    }

    /**
     * Use this form to send bodyCheck; the four-argument constructor leaves it null.
     */
    public PhOrderReportRequest(String busFlowNo, String checkType, String staticCheck, String bpFlag, String bodyCheck) {
        endpointType = 1;
        this.busFlowNo = busFlowNo;
        this.checkType = checkType;
        this.staticCheck = staticCheck;
        this.bpFlag = bpFlag;
        this.bodyCheck = bodyCheck;
    }

    @Override
    protected final String getOperationName() {
        return "phOrderReport";
    }

    @Override
    protected final String getResponseName() {
        return "phOrderReportResponse";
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
        list.add(new RequestParam("busFlowno", busFlowNo));
        list.add(new RequestParam("StaticCheck", staticCheck));
        list.add(new RequestParam("CheckType", checkType));
        list.add(new RequestParam("bpFlag", bpFlag));
        list.add(new RequestParam("rule", "2"));
        // bodyCheck is appended after rule, and only when StringUtils2.isBlank returns false for
        // it, so the list has either eleven or twelve entries.
        if (!StringUtils2.isBlank(bodyCheck))
            list.add(new RequestParam("bodyCheck", bodyCheck));
        return list;
    }
}
