/*
 * Activation flow built on ForgetPwdActivity: it swaps in the activation layout, then overrides
 * two steps. requestCode checks the agent number and the network, then asks for a verification
 * code with GetIdentifyIdRequest. submitPasswordChange validates the code and a six-character new
 * password, then sends AgentActivateRequest with the inherited accountId. Both show a progress
 * dialog and go through executeRequest with a 45 s timeout, whose messages are 3 and 6
 * respectively.
 */
package com.evberia.custinforegist.activity.login;

import android.content.Context;
import android.os.Bundle;

import com.evberia.custinforegist.R;
import com.evberia.custinforegist.api.config.AgentActivateRequest;
import com.evberia.custinforegist.api.config.GetIdentifyIdRequest;
import com.evberia.custinforegist.base.App;
import com.evberia.custinforegist.upload.DeviceInfo2;

/**
  * 激活界面（修改密码）
  */
public class ActivateActivityNew extends ForgetPwdActivity {
	GetIdentifyIdRequest checkCodeRequest;
	AgentActivateRequest changePasswordRequest;
	/**
	 * Holds this activity for the progress dialogs.
	 */
	private Context context = this;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set after the parent's onCreate and before initViews, so initViews runs against the
		// activation layout.
		setContentView(com.evberia.custinforegist.R.layout.activity_activate_new);
		initViews();
	}

    /**
     * 获取校验码
     */
	@Override
	protected final void requestCode() {
		agentNo = agentNoEdit.getText().toString();
			// isNull treats whitespace-only text as empty, so "  " is rejected here.
			if (isNull(agentNo)) {
				App.showDialog(this, "请输入发展人编码！", R.string.ok, null);
				agentNoEdit.requestFocus();// 获取焦点
			}else{
				if(!DeviceInfo2.isNetworkAvailable())
					App.showNetworkError(this);
				else {
					LoginHelper.showProgress(context, "获取校验码", "正在获取校验码...");
					checkCodeRequest = new GetIdentifyIdRequest(agentNo);
					executeRequest(this.handler, 3, 45000L,
							checkCodeRequest, new ActivateCallback(ActivateActivityNew.this));
				}
			}
				
	}
	
	/**
	 * 激活/提交
	 */
	@Override
	protected final void submitPasswordChange() {				
		agentNo = agentNoEdit.getText().toString();
		if (isNull(agentNo))
			App.showMessage(this,"请输入发展人编码！");		
			
		else{
			identifyId = identifyIdEdit.getText().toString();
			if (isNull(identifyId))
				App.showMessage(this,"请输入验证码！");
			else if(identifyId.length()!=6)
				App.showMessage(this,"请正确输入验证码！");
			else{
				newPassword = pswdEdit.getText().toString();
				if (isNull(newPassword))
					App.showMessage(this,"请输入新密码！");
				else if(newPassword.length()!=6)
					App.showMessage(this,"请正确输入新密码！");
				else{
					confirmPassword = newPswdEdit.getText().toString();
					if (isNull(confirmPassword))
						App.showMessage(this,"请输入确认密码！");
					else if(confirmPassword.length()!=6)
						App.showMessage(this,"请正确输入确认密码！");
					else if (!newPassword.equals(confirmPassword))
						App.showMessage(this,"新密码与确认密码不一致, 请重新输入！");
					else if (LoginHelper.isWeakPassword(confirmPassword))
						App.showMessage(this,"您输入的新密码过于简单，请重新输入！");
					else {
						if(!DeviceInfo2.isNetworkAvailable())
							App.showNetworkError(this);
						else{
							LoginHelper.showProgress(context, "修改密码", "正在修改登录密码...");
							// accountId is inherited and is not read from any field on this
							// screen.
							changePasswordRequest = new AgentActivateRequest(accountId, agentNo, identifyId, newPassword);
							executeRequest(this.handler, 6, 45000L,
									changePasswordRequest, new ActivateQueryCallback(
											ActivateActivityNew.this));
						}
					}
				}
			}
		}

	}
}
