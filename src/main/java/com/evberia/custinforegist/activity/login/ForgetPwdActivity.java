/*
 * Resets an agent's login password in two steps on one screen. Step one takes the agent number and
 * requests a verification code. Step two takes the code and a new password entered twice, checks
 * them locally, and sends AlterAgentPasswdOneRequest. Both requests go through
 * BaseActivity.executeRequest on the shared handler, and their replies reach ForgetPwdCallback and
 * ForgetPwdQueryCallback. The static helpers restartTimer and switchForm let those classes drive
 * this activity's countdown and visible panel.
 */
package com.evberia.custinforegist.activity.login;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evberia.custinforegist.R;
import com.evberia.custinforegist.activity.BaseActivity;
import com.evberia.custinforegist.api.config.AlterAgentPasswdOneRequest;
import com.evberia.custinforegist.api.config.GetIdentifyIdOneRequest;
import com.evberia.custinforegist.base.App;
import com.evberia.custinforegist.upload.ClickThrottle;
import com.evberia.custinforegist.upload.DeviceInfo2;

public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener {

	protected EditText agentNoEdit;
	protected String agentNo;
	RelativeLayout personLayout;
	GetIdentifyIdOneRequest getCodeRequest;
	
	protected EditText identifyIdEdit;
	protected String identifyId;
	RelativeLayout identifyLayout;
	
	protected EditText pswdEdit;
	protected String newPassword;
	
	protected EditText newPswdEdit;
	protected String confirmPassword;
	RelativeLayout modifyPwdLayout;
	AlterAgentPasswdOneRequest modifyPwdRequest;
	protected String accountId;
	
	protected TextView timeText ;
	protected ImageView tipNoImage ;
	protected ImageView tipIdentifyIdImage ;
	protected ImageView tipPswdImage ;
	protected ImageView tipNewPswdImage ;
	
	/**
	 * Countdown shown next to the get-code button; it is restarted through restartTimer and
	 * cancelled on a new request and in onDestroy.
	 */
	CountDownTimer codeTimer = new ResendCountDownTimer(this);
	Handler handler = new ForgetPwdHandler(this);
	
	/**
	 * 重新开始倒计时
	 */
	static void restartTimer(ForgetPwdActivity activity) {
		// Cancelling first ensures only one countdown runs and the restart begins from the full
		// duration.
		activity.codeTimer.cancel();
		activity.codeTimer.start();
	}
	
	/**
	 * 在获取校验码界面与修改密码界面之间切换
	 */
	static void switchForm(ForgetPwdActivity activity, boolean showCodeForm) {
		// true shows the agent number and code panels and hides the password panel; false does the
		// reverse.
		if (showCodeForm) {
			activity.modifyPwdLayout.setVisibility(View.GONE);
			activity.personLayout.setVisibility(View.VISIBLE);
			activity.identifyLayout.setVisibility(View.VISIBLE);
		} else {
			activity.modifyPwdLayout.setVisibility(View.VISIBLE);
			activity.personLayout.setVisibility(View.GONE);
			activity.identifyLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 判断表单，获取校验码
	 */
	protected void requestCode(){
		//做判断
		agentNo = agentNoEdit.getText().toString();
		if (isNull(agentNo)) {
			App.showDialog(this, "请输入发展人编码！", R.string.ok, null);
			agentNoEdit.requestFocus();
		} else {
			// The agent id is stored in App before the network check, so it is kept even when the
			// request is not sent.
			App.setAgentId(agentNo);
			if (!DeviceInfo2.isNetworkAvailable()) {
				App.showNetworkError(this);
			} else {
				LoginHelper.showProgress(this, "获取校验码", "正在获取校验码...");
				getCodeRequest = new GetIdentifyIdOneRequest(agentNo);
				// 45000L is the timeout in milliseconds.
				executeRequest(handler, 3, 45000L,
						getCodeRequest, new ForgetPwdCallback(this));
			}
		}
	}
	
	/**
	 * 判断条件，提交修改密码
	 */
	protected void submitPasswordChange(){
		//做判断
		agentNo = agentNoEdit.getText().toString();
		// Checks run in a fixed order and the first failure shows its message and returns, so only
		// one error is reported per press.
		if (isNull(agentNo)) {
			App.showMessage(this, "请输入发展人编码！");
			return ;
		} 
		identifyId = identifyIdEdit.getText().toString();
		if(isNull(identifyId)){
			App.showMessage(this, "请输入验证码！");
			return ;
		}
		// Length counts characters, not digits: both 123456 and abcdef pass this check.
		if(identifyId.length()!=6){
			App.showMessage(this, "请正确输入验证码！");
			return ;
		}
		newPassword = pswdEdit.getText().toString();
		if(isNull(newPassword)){
			App.showMessage(this,"请输入新密码！");
			return ;
		}
		if(newPassword.length()!=6){
			App.showMessage(this,"请正确输入新密码！");
			return ;
		}
		confirmPassword = newPswdEdit.getText().toString();
		if(isNull(confirmPassword)){
			App.showMessage(this,"请输入确认密码！");
			return ;
		}
		if(confirmPassword.length()!=6){
			App.showMessage(this,"请正确输入确认密码！");
			return ;
		}
		// Equality is checked before strength, so for 123456 typed twice the outcome depends only
		// on LoginHelper.isWeakPassword.
		if(!newPassword.equals(confirmPassword)){
			App.showMessage(this,"新密码与确认密码不一致, 请重新输入！");
			return ;
		}else{
			if(LoginHelper.isWeakPassword(confirmPassword)){
				App.showMessage(this,"您输入的新密码过于简单，请重新输入！");
				return ;
			}
		}
		
		//提交修改密码
		if (!DeviceInfo2.isNetworkAvailable()) {
			App.showNetworkError(this);
		} else {
			LoginHelper.showProgress(this, "修改密码", "正在修改登录密码...");
			// Arguments are agent number, new password, verification code and account id, in that
			// order.
			modifyPwdRequest = new AlterAgentPasswdOneRequest(agentNo, newPassword, identifyId, accountId);
			executeRequest(handler, 6, 45000L,
					modifyPwdRequest, new ForgetPwdQueryCallback(this));
		}
		
	}
	
	
	protected final void initViews() {
		tipNoImage = (ImageView) findViewById(R.id.iv_tip_no);
		agentNoEdit = (EditText) findViewById(R.id.et_agent_no);
		agentNoEdit.addTextChangedListener(new PhoneInputWatcher(this));
		
		tipIdentifyIdImage = (ImageView) findViewById(R.id.iv_tip_identify_id);
		identifyIdEdit = (EditText) findViewById(R.id.et_identify_id);
		identifyIdEdit.addTextChangedListener(new VerifyCodeWatcher(this));
		
		tipPswdImage = (ImageView) findViewById(R.id.iv_tip_pswd);
		pswdEdit = (EditText) findViewById(R.id.et_pswd);
		pswdEdit.addTextChangedListener(new NewPasswordWatcher(this));
		
		tipNewPswdImage = (ImageView) findViewById(R.id.iv_tip_new_pswd);
		newPswdEdit = (EditText) findViewById(R.id.et_new_pswd);
		newPswdEdit.addTextChangedListener(new ConfirmPasswordWatcher(this));
		
		personLayout = (RelativeLayout) findViewById(R.id.layout_rec_person);
		// The screen starts on the code-request form; switchForm changes it later.
		personLayout.setVisibility(View.VISIBLE);
		identifyLayout = (RelativeLayout) findViewById(R.id.layout_get_identify_id);
		identifyLayout.setVisibility(View.VISIBLE);
		modifyPwdLayout = (RelativeLayout) findViewById(R.id.layout_modify_pswd);
		modifyPwdLayout.setVisibility(View.GONE);
		timeText = (TextView) findViewById(R.id.text_time);
		
		//注册事件
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_get_identify_id).setOnClickListener(this);
		findViewById(R.id.btn_modify_pswd).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Taps on the same view less than 500 ms apart are dropped, which keeps a double tap from
		// sending a request twice.
		if (!ClickThrottle.isRapidRepeat(view.getId(), 500L)) {
			
			switch(view.getId()){
			case R.id.btn_back:
				finish();
				break;
			case R.id.btn_get_identify_id:
				// A new code request hides the password panel and stops the old countdown before
				// sending.
				modifyPwdLayout.setVisibility(View.GONE);
				codeTimer.cancel();
				requestCode();
				break;
			case R.id.btn_modify_pswd:
				submitPasswordChange();
				break;
			}
		
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_getpwd);
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending handler messages are removed and the timer is cancelled so no reply or tick
		// reaches the destroyed activity.
		handler.removeCallbacksAndMessages(null);
		handler = null;
		codeTimer.cancel();
		LoginHelper.collectGarbage();
	}
}
