/*
 * Builds one page of the queryRealName search for an agent's records within a time range. The
 * agent id, begin and end times, start index and page size are each hex-encrypted with
 * secondaryKey. The client type, version name, "1."-prefixed version code and fdChannel follow in
 * clear, then the inherited loginId and ruleCode.
 */
package com.evberia.custinforegist.api.config;

import android.util.Log;

import com.evberia.custinforegist.CommonUtils;
import com.evberia.custinforegist.upload.DeviceInfo2;

import java.util.ArrayList;
import java.util.List;

public final class QueryRealNameRequest extends SoapRequest {
    private String agentId; // 营业员工号
    private String beginTime; // 开始时间
    private String endTime; // 结束时间
    private int queryStart; // 开始返回的条数
    private int queryAll;
    private String fdChannel;

    public QueryRealNameRequest(String agentId, String beginTime, String endTime, int queryStart, String fdChannel) {
        endpointType = 0;
        this.agentId = agentId;
        this.beginTime = beginTime;
        this.endTime = endTime;
        this.queryStart = queryStart;
        // Page size is fixed at 15 here, compared with 10 in PhOverOrderRequest; callers choose
        // only where the page starts.
        queryAll = 15;
        this.fdChannel = fdChannel;
    }

    @Override
    protected final String getOperationName() {
        return "queryRealName";
    }

    @Override
    protected final String getResponseName() {
        return "queryRealNameResponse";
    }

    @Override
    protected final List buildParams() {
        List list = new ArrayList();
        Log.e("", "beginTime = " + beginTime);
        Log.e("", "endTime = " + endTime);
        list.add(new RequestParam("communicaID", "FFFF"));
        list.add(new RequestParam("agentId", CommonUtils.encryptToHex(agentId, secondaryKey)));
        list.add(new RequestParam("beginTime", CommonUtils.encryptToHex(beginTime, secondaryKey)));
        list.add(new RequestParam("endTime", CommonUtils.encryptToHex(endTime, secondaryKey)));
        // String.valueOf gives decimal text, so a start of 30 is encrypted as "30" and the size as
        // "15".
        list.add(new RequestParam("queryStart", CommonUtils.encryptToHex(String.valueOf(queryStart), secondaryKey)));
        list.add(new RequestParam("queryAll", CommonUtils.encryptToHex(String.valueOf(queryAll), secondaryKey)));
        list.add(new RequestParam("clientType", "01"));
        list.add(new RequestParam("versionName", DeviceInfo2.getVersionName()));
        list.add(new RequestParam("versionCode", 1 + "." + DeviceInfo2.getVersionCode()));
        list.add(new RequestParam("fdChanned", fdChannel));
        list.add(new RequestParam("login_id", loginId));
        list.add(new RequestParam("rule", ruleCode));
        return list;
    }
}
