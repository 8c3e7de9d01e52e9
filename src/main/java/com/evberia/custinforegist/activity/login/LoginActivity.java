/*
 * Login screen with two tabs: an agent code with a 6-character password, and a staff work number
 * with an 8-character password. Each login checks the typed fields and the network, shows a
 * progress dialog, and hands a request and a listener to executeRequest. The replies come back
 * through the shared LoginHandler. onCreate may start a login by itself from credentials stored in
 * App, when auto-login is on for the last used login type. onResume refills the fields, checkboxes
 * and active tab from the same stored values, and the two one-element holder arrays keep cell info
 * between attempts.
 */
package com.evberia.custinforegist.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evberia.custinforegist.R;
import com.evberia.custinforegist.activity.BaseActivity;
import com.evberia.custinforegist.activity.main.WorkNoHelpActivity;
import com.evberia.custinforegist.api.model.ContactAddress;
import com.evberia.custinforegist.api.config.MobileClientLoginRequest;
import com.evberia.custinforegist.api.config.PhLoginRequest;
import com.evberia.custinforegist.base.App;
import com.evberia.custinforegist.ui.dialog.EnvSetDialog;
import com.evberia.custinforegist.ui.dialog.HeartbeatDialog;
import com.evberia.custinforegist.ui.view.SelectTextView;
import com.evberia.custinforegist.upload.ClickThrottle;
import com.evberia.custinforegist.upload.DeviceInfo2;
import org.apache.commons.lang3.StringUtils;

public class LoginActivity extends BaseActivity implements OnClickListener, OnCheckedChangeListener {

	CheckBox autoLoginCheck1;
	CheckBox autoLoginCheck2;
	String workPassword;
	String workNo;
	String agentNo;
	String password;
	MobileClientLoginRequest loginRequest;
	PhLoginRequest workLoginRequest;
	private LinearLayout contentLayout1;
	private LinearLayout contentLayout2;
	/**
	 * 管理员登录按钮
	 */
	private Button workLoginButton;
	/**
	 * 发展人登录按钮
	 */
	private Button loginButton;
	private EditText agentNoEdit;
	private EditText passwordEdit;
	private EditText workNoEdit;
	private EditText workPasswordEdit;
	/**
	 * 新版本信息
	 */
	ContactAddress versionInfo;
	private SelectTextView tabSelect1;
	private SelectTextView tabSelect2;
	private String workLoginExtra = "";
	/**
	 * One-element arrays used as out parameters: DeviceInfo2.readCellInfo fills slot 0 of each.
	 * Later logins reuse the values and read them again only while either one is blank.
	 */
	private String[] returnAddressHolder = new String[1];
	private String[] photoAddressHolder = new String[1];

	/**
	 * Receives the results of the login requests; onDestroy clears its queue and then nulls it.
	 */
	Handler handler = new LoginHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		tabSelect1 = (SelectTextView) findViewById(R.id.stv_select1);
		tabSelect2 = (SelectTextView) findViewById(R.id.stv_select2);
		tabSelect1.setSelected(true);
		tabSelect1.redraw();

		contentLayout1 = (LinearLayout) findViewById(R.id.ll_logincontent1);
		contentLayout2 = (LinearLayout) findViewById(R.id.ll_logincontent2);
		tabSelect1.setOnClickListener(this);
		tabSelect2.setOnClickListener(this);

		agentNoEdit = (EditText) findViewById(R.id.et_agent_no);
		passwordEdit = (EditText) findViewById(R.id.et_pswd);
		passwordEdit.setText("");
		workNoEdit = (EditText) findViewById(R.id.et_work_no);
		workPasswordEdit = (EditText) findViewById(R.id.et_work_pswd);
		workPasswordEdit.setText("");

		loginButton = (Button) findViewById(R.id.btn_login);
		loginButton.setOnClickListener(this);
		workLoginButton = (Button) findViewById(R.id.btn_work_login);
		workLoginButton.setOnClickListener(this);
		autoLoginCheck1 = (CheckBox) findViewById(R.id.cb_autologin1);
		autoLoginCheck1.setOnCheckedChangeListener(this);
		autoLoginCheck2 = (CheckBox) findViewById(R.id.cb_autologin2);

		autoLoginCheck2.setOnCheckedChangeListener(this);

		autoLoginCheck1.setOnCheckedChangeListener(new AutoLoginCheckListener(this));
		autoLoginCheck2.setOnCheckedChangeListener(new RememberCheckListener(this));

		TextView tvForgetPswd = (TextView) findViewById(R.id.tv_forget_pswd);
		tvForgetPswd.setOnClickListener(this);
		tvForgetPswd.setText("忘记密码");

		TextView tvFirst = (TextView) findViewById(R.id.tv_first);
		tvFirst.setOnClickListener(this);
		tvFirst.setText("激活");

		TextView tvHelp = (TextView) findViewById(R.id.tv_help);
		tvHelp.setOnClickListener(this);
		tvHelp.setText("帮助");

		// 管理员登录时的忘记密码
		TextView tvWorkNoForgetPassword = (TextView) findViewById(R.id.tv_workno_forget_password);
		tvWorkNoForgetPassword.setOnClickListener(this);
		tvWorkNoForgetPassword.setText("忘记密码");

		isNeedCheckTimeout = false;

		Log.e("", "返档地址：" + App.getAccessEnv() + "app拍照地址：" + App.getAppAccessEnv());

		Intent intent = getIntent();
		// A missing extra leaves firstLaunch null, so agent auto-login below is skipped; an empty
		// extra counts as "true".
		String firstLaunch = intent.getStringExtra("first_launch");
		if ("".equals(firstLaunch)) {
			firstLaunch = "true";
		}

		//发展人登录
		if (App.getLastLoginType() == 1 && App.isAutoLogin() && "true".equals(firstLaunch)) {
			agentNo = App.getAgentId();
			password = App.getAgentPwd();
			//若参数存在则发起登录请求
			if (StringUtils.isBlank(agentNo) || StringUtils.isBlank(password)) {
				return;
			}

			// Cell info is read only while a holder is still blank. Here that happens before the
			// network check; in onClick it happens after it.
			if (StringUtils.isBlank(returnAddressHolder[0]) || StringUtils.isBlank(photoAddressHolder[0])) {
				DeviceInfo2.readCellInfo(returnAddressHolder, photoAddressHolder);
			}

			if (!DeviceInfo2.isNetworkAvailable()) {
				App.showMessage(LoginActivity.this, getString(R.string.network_exception));
				return;
			}
			LoginHelper.showProgress(this, "登录", "正在登录...");
			//请求分为两类access_env返档地址和app_access_env拍照地址
			loginRequest = new MobileClientLoginRequest(agentNo.trim(), password.trim(), "1",
					returnAddressHolder[0], photoAddressHolder[0]);
			executeRequest(handler, 6, 45000L, loginRequest,
					new LoginRequestListener2(this));
		}

		//管理员登录
		if (App.getLastLoginType() == 2 && App.isWorkNoAutoLogin()) {
			workNo = App.getWorkId();
			workPassword = App.getWorkPwd();
			//若参数存在则发起登录请求
			if (StringUtils.isBlank(workNo) || StringUtils.isBlank(workPassword)) {
				return;
			}

			if (StringUtils.isBlank(returnAddressHolder[0]) || StringUtils.isBlank(photoAddressHolder[0])) {
				DeviceInfo2.readCellInfo(returnAddressHolder, photoAddressHolder);
			}

			if (!DeviceInfo2.isNetworkAvailable()) {
				App.showMessage(LoginActivity.this, getString(R.string.network_exception));
				return;
			}

			LoginHelper.showProgress(this, "登录", "正在登录...");
			workLoginRequest = new PhLoginRequest(workNo, workPassword, workLoginExtra);
			executeRequest(handler, 9, 45000L, workLoginRequest,
					new LoginRequestListener(this));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any queued messages and callbacks so that no login result is handled after
		// destruction.
		handler.removeCallbacksAndMessages(null);
		handler = null;
	}

	@Override
	public void onClick(View v) {
		// Clicks on the same view id that ClickThrottle reports as a rapid repeat within 500L are
		// ignored, so a double tap cannot send two login requests.
		if (ClickThrottle.isRapidRepeat(v.getId(), 500L)) {
			return;
		}
		switch (v.getId()) {
			// 发展人登录
			case R.id.btn_login:
				agentNo = agentNoEdit.getText().toString();
				if (TextUtils.isEmpty(agentNo)) {
					agentNoEdit.requestFocus();
					App.showMessage(LoginActivity.this, "请输入发展人编码！");
					return;
				}

				// 特殊编码打开隐藏的设置对话框
				if("971538".equals(agentNo)){
					new EnvSetDialog(this).show();
					return;
				}

				if("478329".equals(agentNo)){
					new HeartbeatDialog(this).show();
					return;
				}

				// The password must be exactly six characters: "12345" and "1234567" are both
				// rejected with a prompt, and focus moves back to the field.
				password = passwordEdit.getText().toString();
				if (isNull(password)) {
					passwordEdit.requestFocus();
					App.showMessage(LoginActivity.this, "请输入发展人密码！");
					return;
				} else if (password.length() != 6) {
					passwordEdit.requestFocus();
					App.showMessage(LoginActivity.this, "请输入6位发展人密码！");
					return;
				}


				if (!DeviceInfo2.isNetworkAvailable()) {
					App.showMessage(LoginActivity.this, getString(R.string.network_exception));
					return;
				}

				if (StringUtils.isBlank(returnAddressHolder[0]) || StringUtils.isBlank(photoAddressHolder[0])) {
					DeviceInfo2.readCellInfo(returnAddressHolder, photoAddressHolder);
				}

				LoginHelper.showProgress(this, "登录", "正在登录...");
				//请求分为两类access_env返档地址和app_access_env拍照地址
				loginRequest = new MobileClientLoginRequest(agentNo.trim(), password.trim(), "1",
						returnAddressHolder[0], photoAddressHolder[0]);
				// The agent code and password are trimmed before sending, and the reply goes to
				// LoginRequestListener2 through the shared handler.
				executeRequest(handler, 6, 45000L, loginRequest,
						new LoginRequestListener2(this));
				break;
			// 管理员登录
			case R.id.btn_work_login:
				workNo = workNoEdit.getText().toString();
				if (TextUtils.isEmpty(workNo)) {
					workNoEdit.requestFocus();
					App.showMessage(LoginActivity.this, "请输入工号！");
					return;
				}
				// Any space in the work number is refused, so this path sends the work number as
				// typed, without trimming.
				if (workNo.contains(" ")) {
					workNoEdit.requestFocus();
					App.showMessage(LoginActivity.this, "工号中不能包含空格！");
					return;
				}
				workPassword = workPasswordEdit.getText()
						.toString();
				// Work passwords must be exactly eight characters; a seven-character entry is
				// rejected and the field gets focus.
				if (isNull(workPassword)) {
					workPasswordEdit.requestFocus();
					App.showMessage(LoginActivity.this, "请输入工号密码！");
					return;
				} else if (workPassword.length() != 8) {
					workPasswordEdit.requestFocus();
					App.showMessage(LoginActivity.this, "请输入8位工号密码！");
					return;
				}


				if (!DeviceInfo2.isNetworkAvailable()) {
					App.showMessage(LoginActivity.this, getString(R.string.network_exception));
					return;
				}

				LoginHelper.showProgress(this, "登录", "正在登录...");

				workLoginRequest = new PhLoginRequest(workNo, workPassword, workLoginExtra);
				executeRequest(handler, 6, 45000L, workLoginRequest,
						new LoginRequestListener(this));
				break;
			case R.id.tv_help:
				startActivity(new Intent(this, WorkNoHelpActivity.class));
				break;
			case R.id.tv_workno_forget_password:
				startActivity(new Intent(this, WorkNoActivateActivity.class));
				break;
			case R.id.tv_first:
				startActivity(new Intent(this, ActivateActivityNew.class));
				break;
			case R.id.tv_forget_pswd:
				startActivity(new Intent(this, ForgetPwdActivity.class));
				break;
			// Agent tab: shows its form and hides the other one with INVISIBLE, which keeps its
			// layout space. If a saved agent password exists, focus goes to the password field
			// with the cursor at its end.
			case R.id.stv_select1:
				contentLayout1.setVisibility(View.VISIBLE);
				contentLayout2.setVisibility(View.INVISIBLE);
				tabSelect1.setSelected(true);
				tabSelect1.redraw();
				tabSelect2.setSelected(false);
				tabSelect2.redraw();
				if (!StringUtils.isBlank(App.getAgentPwd())) {
					passwordEdit.requestFocus();
					passwordEdit.setSelection(
							passwordEdit.getText().toString().length());
				}
				break;
			// Mirror of the agent tab for the work-number form, keyed on the saved work password.
			case R.id.stv_select2:
				contentLayout1.setVisibility(View.INVISIBLE);
				contentLayout2.setVisibility(View.VISIBLE);
				tabSelect1.setSelected(false);
				tabSelect1.redraw();
				tabSelect2.setSelected(true);
				tabSelect2.redraw();
				if (!StringUtils.isBlank(App.getWorkPwd())) {
					workPasswordEdit.requestFocus();
					workPasswordEdit.setSelection(
							workPasswordEdit.getText().toString().length());
				}
				break;
			default:
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sends the "exit" broadcast action and then still lets the default back handling
		// run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 直接退出应用
			sendBroadcast(new Intent("exit"));
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		App.setAutoLogin(!isChecked);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Runs on every resume, so stored credentials replace whatever was typed before the
		// activity was paused.
		agentNoEdit.setText(App.getAgentId());
		passwordEdit.setText(App.getAgentPwd());
		workNoEdit.setText(App.getWorkId());
		workPasswordEdit.setText(App.getWorkPwd());

		// setChecked notifies the listeners set in onCreate only when the checked state actually
		// changes.
		if (App.isAutoLogin()) {
			this.autoLoginCheck1.setChecked(true);
		} else {
			this.autoLoginCheck1.setChecked(false);
		}
		if (App.isWorkNoAutoLogin()) {
			this.autoLoginCheck2.setChecked(true);
		} else {
			this.autoLoginCheck2.setChecked(false);
		}

		// A last login type of 0 keeps the tab state from onCreate. Type 1 selects the agent tab,
		// any other value selects the work-number tab, and both use the same focus handling as the
		// tab clicks.
		if (App.getLastLoginType() != 0) {
			if (App.getLastLoginType() == 1) {
				contentLayout1.setVisibility(View.VISIBLE);
				contentLayout2.setVisibility(View.INVISIBLE);
				tabSelect1.setSelected(true);
				tabSelect1.redraw();
				tabSelect2.setSelected(false);
				tabSelect2.redraw();
				if (!StringUtils.isBlank(App.getAgentPwd())) {
					passwordEdit.requestFocus();
					passwordEdit.setSelection(
							passwordEdit.getText().toString().length());
				}
			} else {
				contentLayout1.setVisibility(View.INVISIBLE);
				contentLayout2.setVisibility(View.VISIBLE);
				tabSelect1.setSelected(false);
				tabSelect1.redraw();
				tabSelect2.setSelected(true);
				tabSelect2.redraw();
				if (!StringUtils.isBlank(App.getWorkPwd())) {
					workPasswordEdit.requestFocus();
					workPasswordEdit.setSelection(
							workPasswordEdit.getText().toString().length());
				}
			}
		}
	}

}
