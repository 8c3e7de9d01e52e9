/*
 * Handles the result of the verification-code request for ForgetPwdActivity. It cancels the timer,
 * stores the returned communicaID in accountId on success, and posts code 1 with the server
 * description. On any failure it posts code 2, with the description, a timeout text, or nothing.
 */
package com.evberia.custinforegist.activity.login;

import java.net.SocketTimeoutException;
import java.util.Map;

/**
 * 忘记密码：获取验证码业务响应回调类
 */
public final class ForgetPwdCallback implements com.octo.android.robospice.d.b.b_2 {
	private ForgetPwdActivity activity;
	
	public ForgetPwdCallback(ForgetPwdActivity activity) {
		this.activity = activity;
	}
	
	 /**
     * 处理响应结果
     *
     */
	@SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public void a() {
        try {
            activity.cancelTimer();
            // A null map or a non-string entry is caught below and reported as code 2 with no
            // text.
            Map result = activity.getCodeRequest.getResponseValues();
            String tradeState = (String)result.get("tradeState");
            String desc = (String)result.get("description");
            // Only "0000" is success. accountId is set before posting, so the handler's code 1
            // branch already sees it.
            if("0000".equals(tradeState)) {
                activity.accountId = (String)result.get("communicaID");
                activity.handler.obtainMessage(1, desc).sendToTarget();
            } else {
                activity.handler.obtainMessage(2, desc).sendToTarget();
            }
        } catch(Exception e) {
            e.printStackTrace();
            activity.handler.obtainMessage(2).sendToTarget();
        }
    }

    /**
     * 处理服务器异常
     *
     * @param exception 异常类，对应传入的异常类
     */
  	@Override
    public void a(com.octo.android.robospice.persistence.a.b_2 exception) {
        activity.cancelTimer();
        // Only a timeout cause carries text; the handler replaces missing text with its own
        // default.
        if(exception.getCause() instanceof SocketTimeoutException) {
            activity.handler.obtainMessage(2, "服务请求超时, 请重试！").sendToTarget();
        } else {
            activity.handler.obtainMessage(2).sendToTarget();
        }
    }
}
