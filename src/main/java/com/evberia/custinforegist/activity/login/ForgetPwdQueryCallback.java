/*
 * Handles the result of the modify-password request for ForgetPwdActivity. It cancels the timer
 * and posts code 4 on "0000", which leads to the success dialog. Otherwise it posts code 5 with
 * the server description, the timeout text, or nothing, which leads to a failure dialog and
 * re-enables resending.
 */
package com.evberia.custinforegist.activity.login;

import java.net.SocketTimeoutException;
import java.util.Map;

/**
 * 忘记密码：业务查询响应回调类
 */
public final class ForgetPwdQueryCallback implements com.octo.android.robospice.d.b.b_2 {
	private ForgetPwdActivity activity;
	
	public ForgetPwdQueryCallback(ForgetPwdActivity activity) {
		this.activity = activity;
	}
	
	@SuppressWarnings("rawtypes")
	@Override
	public void a() {
		try {
            activity.cancelTimer();
            // A null map or a non-string entry is caught below and reported as code 5 with no
            // text, so the handler shows "请求失败, 请重试！".
            Map result = activity.modifyPwdRequest.getResponseValues();
            String tradeState = (String)result.get("tradeState");
            
            if("0000".equals(tradeState)) {
                activity.handler.obtainMessage(4).sendToTarget();
            } else {
                String desc = (String)result.get("description");
                activity.handler.obtainMessage(5, desc).sendToTarget();
            }
        } catch(Exception e) {
            e.printStackTrace();
            activity.handler.obtainMessage(5).sendToTarget();
        }
	}

	@Override
	public void a(com.octo.android.robospice.persistence.a.b_2 exception) {
		activity.cancelTimer();
        if(exception.getCause() instanceof SocketTimeoutException) {
        	activity.handler.obtainMessage(5, "服务请求超时, 请重试！").sendToTarget();
        } else {
        	activity.handler.obtainMessage(5).sendToTarget();
        }
	}
}
