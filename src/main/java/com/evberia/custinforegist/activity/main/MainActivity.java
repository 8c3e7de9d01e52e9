/*
 * Serves as the home menu after login. onCreate sends every menu entry to the one onClick handler,
 * and it shows or hides the registration and query entries from the first three characters of
 * LoginHelper.menuFlag. onClick ignores a repeat tap on the same view within 500 ms, then either
 * starts the activity for that entry or opens the logout confirmation. onResume shows a pending
 * notice from LoginHelper once, clearing its flag first.
 */
package com.evberia.custinforegist.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.bluetooth.picker.BluetoothPickerDialog;
import com.evberia.custinforegist.R;
import com.evberia.custinforegist.activity.BaseActivity;
import com.evberia.custinforegist.activity.login.ChooseReadMethodActivity;
import com.evberia.custinforegist.activity.login.LoginHelper;
import com.evberia.custinforegist.activity.register.IccidActivity;
import com.evberia.custinforegist.activity.register.QueryEnrolmentActivity;
import com.evberia.custinforegist.activity.register.TelphoneActivity;
import com.evberia.custinforegist.base.App;
import com.evberia.custinforegist.upload.ClickThrottle;
import com.evberia.custinforegist.upload.StringUtils2;

public class MainActivity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout phoneRegisterLayout;
	private LinearLayout iccidRegisterLayout;
	private LinearLayout queryLayout;
	private LinearLayout msgLayout;
	private LinearLayout helpLayout;
	public MainActivity() {
		MainHandler2 mainHandler2 = new MainHandler2();
	}


	@Override
	public void onClick(View v) {
		// The throttle is keyed by view ID, so a second tap on the same entry within 500 ms is
		// ignored while a tap on a different entry still goes through.
		if(ClickThrottle.isRapidRepeat(v.getId(), 500L)) {
			return;
		}
		switch (v.getId()) {
		case R.id.btn_modify_pswd: // 修改密码
			startActivity(new Intent(this, ChangePwdActivity.class));
			break;
		// The message button and the mailbox icon share this branch and open the same message
		// list.
		case R.id.btn_msg:
		case R.id.mailbox:
			startActivity(new Intent(this, MsgActivity.class));
			break;
		case R.id.btn_logoff: // 注销
			App.showLogoutDialog(this, new LogoutConfirmListener(this));

			break;
		case R.id.btn_phone_register: // 号码登记
			Intent intent = new Intent(this, TelphoneActivity.class);
			intent.setFlags(885260288);
			// The "clear" extra is always true when the phone registration screen is opened from
			// this menu.
			intent.putExtra("clear", true);
			startActivity(intent);
			break;
		case R.id.btn_iccid_register: // ICCID登记
			startActivity(new Intent(this, IccidActivity.class));
			break;
		case R.id.btn_set_read_type:
			Intent intent2 = new Intent();
			intent2.setClass(this, ChooseReadMethodActivity.class);
			startActivity(intent2);
			break;
		case R.id.btn_query: // 工单查询
			startActivity(new Intent(this, QueryEnrolmentActivity.class));
			break;
		case R.id.btn_help:
			Intent intent3 = new Intent();
			intent3.setClass(this, HelpActivity.class);
			startActivity(intent3);
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		phoneRegisterLayout = (LinearLayout) findViewById(R.id.btn_phone_register);
		phoneRegisterLayout.setOnClickListener(this);
		iccidRegisterLayout = (LinearLayout) findViewById(R.id.btn_iccid_register);
		iccidRegisterLayout.setOnClickListener(this);
		queryLayout = (LinearLayout) findViewById(R.id.btn_query);
		queryLayout.setOnClickListener(this);
		msgLayout = (LinearLayout) findViewById(R.id.btn_msg);
		msgLayout.setOnClickListener(this);
		helpLayout = (LinearLayout) findViewById(R.id.btn_help);
		helpLayout.setOnClickListener(this);
		findViewById(R.id.btn_modify_pswd).setOnClickListener(this);
		findViewById(R.id.btn_logoff).setOnClickListener(this);
		findViewById(R.id.mailbox).setOnClickListener(this);
		findViewById(R.id.btn_set_read_type).setOnClickListener(this);
		// Each of the first three characters of menuFlag controls one entry: '1' shows it and
		// anything else hides it. With "101" the phone and query entries show and ICCID is hidden.
		// menuFlag must be non-null and at least three characters long, or this code throws.
		if("1".equals(LoginHelper.menuFlag.subSequence(0, 1))) {
			phoneRegisterLayout.setVisibility(View.VISIBLE);
		} else {
			phoneRegisterLayout.setVisibility(View.GONE);
		}
		if("1".equals(LoginHelper.menuFlag.subSequence(1, 2))) {
			iccidRegisterLayout.setVisibility(View.VISIBLE);
		} else {
			iccidRegisterLayout.setVisibility(View.GONE);
		}
		if("1".equals(LoginHelper.menuFlag.subSequence(2, 3))) {
			queryLayout.setVisibility(View.VISIBLE);
		} else {
			queryLayout.setVisibility(View.GONE);
		}
		BluetoothPickerDialog bluetoothPickerDialog = new BluetoothPickerDialog(this);

	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (LoginHelper.hasPendingNotice) {
			// The flag is cleared before the dialog is built, so the same notice is not shown
			// again on the next resume.
			LoginHelper.hasPendingNotice = false;

			// The dialog shows the title and a shortened message (limit 20); its detail button
			// hands off to OpenMessageListener.
			App.showTitledDialog(this, LoginHelper.pendingNoticeTitle,
					StringUtils2.truncate(LoginHelper.pendingNoticeMsg, 20),
					R.string.detail, new OpenMessageListener(this),
					R.string.skip);
		}
	}
}
