/*
 * Turns callback message codes into UI changes on ForgetPwdActivity. Every message, known or not,
 * dismisses the progress dialog first. Code 1 restarts the resend timer; 2, 3 and 6 show short
 * messages; 4 saves the new credentials and shows the success dialog; 5 shows a failure dialog.
 * Codes 5 and 6 call switchForm with true, the same call the resend timer makes when it finishes;
 * code 1 calls it with false.
 */
package com.evberia.custinforegist.activity.login;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.evberia.custinforegist.R;
import com.evberia.custinforegist.base.App;

/**
 * 忘记密码UI处理类
 */
final class ForgetPwdHandler extends Handler {
	ForgetPwdActivity activity;
	
	ForgetPwdHandler(ForgetPwdActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
        // 隐藏进度对话框
    	LoginHelper.dismissProgress();
        
        switch (msg.what) {
            case 1:
            	// Clears the code and both password fields so new input is needed for the new
            	// code.
            	ForgetPwdActivity.switchForm(activity, false);
            	activity.identifyIdEdit.requestFocus();
				activity.identifyIdEdit.setText("");
				activity.pswdEdit.setText("");
				activity.newPswdEdit.setText("");
				
				ForgetPwdActivity.restartTimer(activity);
            	
                App.showMessage(activity, (String) msg.obj);
                break;

            case 2:
                String content = (String) msg.obj;
                // Missing text, or the literal "anyType{}", is replaced with the default failure
                // message.
                if (TextUtils.isEmpty(content) || "anyType{}".equals(content)) {
                    content = "您本次获取验证码失败, 请重新获取！";
                }
                App.showMessage(activity, content + "");
                break;

            case 3:
                App.showMessage(activity, "服务请求超时, 请重试！");
                break;
                
            case 4:
            	// Saves the agent number and the new password in App before showing the dialog.
            	App.setAgentId(activity.agentNo);
                App.setAgentPwd(activity.newPassword);
                App.showDialog(activity, "您的登录密码已修改成功，请您妥善保存修改后的密码！", R.string.ok, new FinishOnClickListener(this));
                break;
                
            case 5:
                content = (String) msg.obj;
                // Both branches show the same dialog; only the text differs.
                if (TextUtils.isEmpty(content) || "anyType{}".equals(content)) {
                    content = "请求失败, 请重试！";
                    App.showDialog(activity, content + "", R.string.ok, null);
                } else {
                    App.showDialog(activity, content + "", R.string.ok, null);
                }
                // 设置重发按钮可点击
                ForgetPwdActivity.switchForm(activity, true);
                break;
                
            case 6:
                App.showMessage(activity, "服务请求超时, 请重试！");
                // 设置重发按钮可点击
                ForgetPwdActivity.switchForm(activity, true);
                break;
        }
    }
}
