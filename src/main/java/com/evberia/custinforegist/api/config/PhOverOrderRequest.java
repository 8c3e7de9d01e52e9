/*
 * Builds one page of the phOverOrder query over a time range. The work id, begin and end times,
 * start index and page size are each hex-encrypted with secondaryKey. login_id comes from
 * logoutLoginId and rule is the fixed "2"; no clientType or version entries are sent.
 */
package com.evberia.custinforegist.api.config;

import com.evberia.custinforegist.CommonUtils;
import com.evberia.custinforegist.base.App;

import java.util.ArrayList;
import java.util.List;

public final class PhOverOrderRequest extends SoapRequest {
    private String beginTime; // 开始时间
    private String endTime; // 结束时间
    private int queryStart; // 开始索引
    private int queryAll;

    public PhOverOrderRequest(String beginTime, String endTime, int queryStart) {
        endpointType = 1;
        this.beginTime = beginTime;
        this.endTime = endTime;
        this.queryStart = queryStart;
        // Page size is fixed at 10 for every instance; no constructor argument changes it.
        queryAll = 10;
    }

    @Override
    protected final String getOperationName() {
        return "phOverOrder";
    }

    @Override
    protected final String getResponseName() {
        return "phOverOrderResponse";
    }

    @Override
    protected final List buildParams() {
        List list = new ArrayList();
        list.add(new RequestParam("communicaID", "FFFF"));
        list.add(new RequestParam("login_id", logoutLoginId));
        list.add(new RequestParam("UserID", CommonUtils.encryptToHex(App.getWorkId(), secondaryKey)));
        list.add(new RequestParam("beginTime", CommonUtils.encryptToHex(beginTime, secondaryKey)));
        list.add(new RequestParam("endTime", CommonUtils.encryptToHex(endTime, secondaryKey)));
        // Both ints are turned into decimal text before encryption, so a queryStart of 20 is
        // encrypted as the string "20".
        list.add(new RequestParam("queryStart", CommonUtils.encryptToHex(queryStart + "", secondaryKey)));
        list.add(new RequestParam("queryAll", CommonUtils.encryptToHex(queryAll + "", secondaryKey)));
        list.add(new RequestParam("rule", "2"));
        return list;
    }
}
