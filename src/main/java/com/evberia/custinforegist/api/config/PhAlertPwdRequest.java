/*
 * Builds the phAlertPwd request, which changes a user's password from oldPwd to newPwd. The user
 * id and both passwords are hex-encrypted with secondaryKey. login_id comes from the inherited
 * logoutLoginId field instead of loginId, and rule is the fixed "2" that every ph-prefixed request
 * here uses in place of ruleCode.
 */
package com.evberia.custinforegist.api.config;

import com.evberia.custinforegist.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public final class PhAlertPwdRequest extends SoapRequest {
    private String userId; // 用户名
    private String oldPwd; // 旧密码
    private String newPwd; // 新密码

    public PhAlertPwdRequest(String userId, String oldPwd, String newPwd) {
        // Sets endpointType to 1, the value shared by the ph-prefixed requests.
        endpointType = 1;
        this.userId = userId;
        this.oldPwd = oldPwd;
        this.newPwd = newPwd;
    }

    @Override
    protected final String getOperationName() {
        return "phAlertPwd";
    }

    @Override
    protected final String getResponseName() {
        return "phAlertPwdResponse";
    }

    @Override
    protected final List buildParams() {
        List list = new ArrayList();
        list.add(new RequestParam("communicaID", "FFFF"));
        list.add(new RequestParam("UserID", CommonUtils.encryptToHex(userId, secondaryKey)));
        list.add(new RequestParam("OldPwd", CommonUtils.encryptToHex(oldPwd, secondaryKey)));
        list.add(new RequestParam("NewPwd", CommonUtils.encryptToHex(newPwd, secondaryKey)));
        list.add(new RequestParam("login_id", logoutLoginId));
        list.add(new RequestParam("rule", "2"));
        return list;
    }
}
