/*
 * Collects the current, new and confirmation passwords and validates them in a fixed order. When
 * all checks pass and the network is up, it sends a password change request for the current work
 * ID. Validation stops at the first failure, reporting it through a dialog or toast and moving
 * focus to the field where that applies. The request goes through executeRequest with this
 * activity's handler, which onDestroy empties so no queued message arrives after the screen is
 * gone.
 */
package com.evberia.custinforegist.activity.main;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evberia.custinforegist.R;
import com.evberia.custinforegist.activity.BaseActivity;
import com.evberia.custinforegist.activity.login.LoginHelper;
import com.evberia.custinforegist.api.config.PhAlertPwdRequest;
import com.evberia.custinforegist.base.App;
import com.evberia.custinforegist.upload.DeviceInfo2;
import com.evberia.custinforegist.upload.ClickThrottle;
import com.evberia.custinforegist.upload.StringUtils2;

public class ModifyPwdActivity extends BaseActivity implements View.OnClickListener {
	private Button backButton;
	Button modifyButton;
	private EditText currentPwdEdit;
	EditText newPwdEdit;
	private EditText confirmPwdEdit;
	
	PhAlertPwdRequest request;
	/**
	 * Passed to executeRequest as the target for request results; each activity instance creates
	 * its own.
	 */
	Handler handler = new ModifyPwdHandler(this);
	
	private String currentPwd;
	private String newPwd;
	private String confirmPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_pwd);

		modifyButton = (Button) findViewById(R.id.btn_modify_pwd);
		modifyButton.setOnClickListener(this);
		backButton = (Button) findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);
		currentPwdEdit = (EditText) findViewById(R.id.et_current_pwd);
		newPwdEdit = (EditText) findViewById(R.id.et_modify_new_pwd);
		confirmPwdEdit = (EditText) findViewById(R.id.et_modify_new_pwd2);
	}

	@Override
	public void onClick(View arg0) {
		if(ClickThrottle.isRapidRepeat(arg0.getId(), 500L)) {
			return;
		}
		switch (arg0.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_modify_pwd:
			// Checks run field by field: the current password for empty, spaces and Chinese
			// characters, then the new password, then the confirmation. Only the first problem is
			// reported per tap.
			currentPwd = currentPwdEdit.getText().toString();
			if (TextUtils.isEmpty(currentPwd)) {
				App.showDialog(this, "请输入当前密码！", R.string.ok, null);
				currentPwdEdit.requestFocus();
			} else if (currentPwd.contains(" ")) {
				currentPwdEdit.requestFocus();
				App.showToast(this, "当前密码中不能包含空格！");
			} else if (StringUtils2.containsChinese(currentPwd)) {
				currentPwdEdit.requestFocus();
				App.showToast(this, "当前密码中不能包含中文！");
			} else {
				newPwd = newPwdEdit.getText().toString();
				if (TextUtils.isEmpty(newPwd)) {
					App.showDialog(this, "请输入新密码！", R.string.ok, null);
					newPwdEdit.requestFocus();
				} else if (newPwd.contains(" ")) {
					newPwdEdit.requestFocus();
					App.showToast(this, "新密码中不能包含空格！");
				} else if (StringUtils2.containsChinese(newPwd)) {
					newPwdEdit.requestFocus();
					App.showToast(this, "新密码中不能包含中文！");
				} else {
					confirmPwd = confirmPwdEdit.getText().toString();
					if (TextUtils.isEmpty(confirmPwd)) {
						App.showDialog(this, "请输入确认密码！", R.string.ok, null);
						confirmPwdEdit.requestFocus();
					} else if (confirmPwd.contains(" ")) {
						confirmPwdEdit.requestFocus();
						App.showToast(this, "确认密码中不能包含空格！");
					} else if (StringUtils2.containsChinese(confirmPwd)) {
						confirmPwdEdit.requestFocus();
						App.showToast(this, "确认密码中不能包含中文！");
					} else if (newPwdEdit.getText().toString().length() != 8) {
						App.showDialog(this, "请输入8位新密码！", R.string.ok, null);
					} else if (confirmPwdEdit.getText().toString().length() != 8) {
						App.showDialog(this, "请输入8位确认密码！", R.string.ok, null);
					} else if (!newPwdEdit.getText().toString()
							.equals(confirmPwdEdit.getText().toString())) {
						App.showDialog(this, "新密码与确认密码不一致, 请重新输入！", R.string.ok,
								null);

					} else {
						// The network is checked only after all local validation has passed.
						if (!DeviceInfo2.isNetworkAvailable()) {
							App.showToast(this, getString(R.string.network_exception));
						} else {
							LoginHelper.showProgress(this, "修改登录密码",
									"正在修改登录密码...");
							request = new PhAlertPwdRequest(App.getWorkId(), currentPwdEdit.getText()
									.toString(), newPwdEdit.getText().toString());
							// Uses request code 3 and a 45000 ms timeout; ModifyPwdRequestListener
							// receives the outcome.
							executeRequest(handler, 3,
									45000L,
									request, new ModifyPwdRequestListener(this));
						}
					}
				}
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A null token removes every pending callback and message before the reference is dropped.
		handler.removeCallbacksAndMessages(null);
		handler = null;
		LoginHelper.collectGarbage();
	}
}
