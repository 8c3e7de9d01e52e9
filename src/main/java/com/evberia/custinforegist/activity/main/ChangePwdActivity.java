/*
 * Lets the signed-in agent change a six-digit numeric login password. A tap on submit runs a fixed
 * chain of checks in this order: old password, new password, confirmation, match, weakness, then
 * network. Each failing check shows a dialog and stops, so only one problem is reported per tap.
 * When every check passes, a progress dialog opens and an AlterAgentPasswdRequest is sent through
 * executeRequest. The outcome comes back through the handler and ChangePwdCallback.
 */
package com.evberia.custinforegist.activity.main;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evberia.custinforegist.CommonUtils;
import com.evberia.custinforegist.R;
import com.evberia.custinforegist.activity.BaseActivity;
import com.evberia.custinforegist.activity.login.LoginHelper;
import com.evberia.custinforegist.api.config.AlterAgentPasswdRequest;
import com.evberia.custinforegist.base.App;
import com.evberia.custinforegist.upload.ClickThrottle;
import com.evberia.custinforegist.upload.DeviceInfo2;

public class ChangePwdActivity extends BaseActivity implements View.OnClickListener {
	/** 新密码输入框 */
	EditText newPwdEdit;
	private Button backButton;
	/** 重复新密码输入框 */
	EditText confirmPwdEdit;
	Button submitButton;
	/** 新密码输入框右边的正负标记 */
	ImageView newPwdTip,
	/** 重复新密码输入框右边的正负标记 */
	confirmPwdTip,
	/** 原密码输入框右边的正负标记 */
	oldPwdTip;
	/** 原密码输入框 */
	private EditText oldPwdEdit;
	/** 显示当前登录的发展人编码 */
	private TextView recPersonText;

	AlterAgentPasswdRequest changePwdRequest;
	/**
	 * Receives the request's result messages. onDestroy clears its queue and then nulls it, so it
	 * must not be used after the screen is destroyed.
	 */
	Handler handler = new ChangePwdHandler(this);

	@Override
	public void onClick(View v) {
		// A second tap on the same view within 500 ms is ignored, so a double tap cannot send two
		// change requests.
		if (ClickThrottle.isRapidRepeat(v.getId(), 500)) {
			return;
		}
		switch (v.getId()) {
		case R.id.btn_submit:
			// 原密码为空
			if (TextUtils.isEmpty(oldPwdEdit.getText().toString())) {
				App.showDialog(this, "请输入原密码！", R.string.ok, null);
				oldPwdEdit.requestFocus();
				oldPwdTip.setVisibility(View.VISIBLE);
				oldPwdTip.setImageResource(R.drawable.ic_error);
				return;
			}
			//原密码不是6位
			if(!oldPwdEdit.getText().toString().matches("\\d{6}")){
				App.showDialog(this, "原密码位数有误！", R.string.ok, null);
				oldPwdEdit.requestFocus();
				oldPwdTip.setVisibility(View.VISIBLE);
				oldPwdTip.setImageResource(R.drawable.ic_error);
				return;				
			}
			// 新密码为空
			if (TextUtils.isEmpty(newPwdEdit.getText().toString())) {
				App.showDialog(this, "请输入新密码！", R.string.ok, null);
				newPwdEdit.requestFocus();
				newPwdTip.setVisibility(View.VISIBLE);
				newPwdTip.setImageResource(R.drawable.ic_error);
				return;
			}
			// 新密码不是6位数字
			if(!newPwdEdit.getText().toString().matches("\\d{6}")){
				App.showDialog(this, "新密码输入有误！", R.string.ok, null);
				newPwdEdit.requestFocus();
				newPwdTip.setVisibility(View.VISIBLE);
				newPwdTip.setImageResource(R.drawable.ic_error);
				return;
			}
			// 确认密码为空
			if (TextUtils.isEmpty(confirmPwdEdit.getText().toString())) {
				App.showDialog(this, "请重新输入新密码！", R.string.ok, null);
				confirmPwdEdit.requestFocus();
				confirmPwdTip.setVisibility(View.VISIBLE);
				confirmPwdTip.setImageResource(R.drawable.ic_error);
				return;
			}
			//两次密码输入不一致
			if(!newPwdEdit.getText().toString().equals(confirmPwdEdit.getText().toString())){
				  App.showDialog(this, "您重复输入的新密码不一致，请重新输入！", R.string.ok, null);
				  return;
			}
          // 新密码过于简单
          if(LoginHelper.isWeakPassword(newPwdEdit.getText().toString().trim())) {
          	App.showDialog(this, "您输入的新密码过于简单，请重新输入！", R.string.ok, null);
              return;
          }
			// Connectivity is tested only after every input check passes, so input errors are
			// still reported while offline.
			if (!DeviceInfo2.isNetworkAvailable()) {
				App.showMessage(this, getString(R.string.network_exception));
				return;
			}
			LoginHelper.showProgress(this, "修改登录密码", "正在修改登录密码...");
			// The old and new passwords go out exactly as typed, together with the agent id held
			// by App.
			changePwdRequest = new AlterAgentPasswdRequest(App.getAgentId(),
					oldPwdEdit.getText().toString(), newPwdEdit.getText()
							.toString());
			executeRequest(handler, 3,
					45000L, changePwdRequest,
					new ChangePwdCallback(ChangePwdActivity.this));
			break;

		case R.id.btn_back:
			CommonUtils.exitToLogin(ChangePwdActivity.this, "false");
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_pwd);
		submitButton = (Button) findViewById(R.id.btn_submit);
		submitButton.setOnClickListener(this);
		backButton = (Button) findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);
		newPwdTip = (ImageView) findViewById(R.id.iv_tip_new_pwd);
		confirmPwdTip = (ImageView) findViewById(R.id.iv_tip_new_pwd2);
		oldPwdTip = (ImageView) findViewById(R.id.iv_tip_old_pwd);
		newPwdEdit = (EditText) findViewById(R.id.et_new_pwd);
		newPwdEdit.addTextChangedListener(new ChangePwdTextWatcher(this));
		confirmPwdEdit = (EditText) findViewById(R.id.et_new_pwd2);
		confirmPwdEdit.addTextChangedListener(new ConfirmPwdWatcher(this));
		oldPwdEdit = (EditText) findViewById(R.id.et_old_pwd);
		oldPwdEdit.addTextChangedListener(new NewPwdWatcher(this));
		recPersonText = (TextView) findViewById(R.id.text_rec_person);
		recPersonText.setText(App.getAgentId());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending messages are dropped before the reference is cleared, so a late reply is never
		// delivered to the destroyed screen.
		handler.removeCallbacksAndMessages(null);
		handler = null;
		LoginHelper.collectGarbage();
	}
}
