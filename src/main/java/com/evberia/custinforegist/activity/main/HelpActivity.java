/*
 * Shows a menu of help topics. Each of the eleven topic buttons opens HelpDesActivity with a
 * two-digit "help_type" code, and the back button closes the screen.
 */
package com.evberia.custinforegist.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evberia.custinforegist.R;
import com.evberia.custinforegist.activity.BaseActivity;
import com.evberia.custinforegist.activity.login.LoginHelper;
import com.evberia.custinforegist.upload.ClickThrottle;

public class HelpActivity extends BaseActivity implements View.OnClickListener {
	@Override
	public void onClick(View v) {
		int vId = v.getId();
		// Repeat taps on the same button within 1000 ms are dropped, a longer window than the 500
		// ms used on the other screens.
		if(ClickThrottle.isRapidRepeat(vId, 1000)){
			return;
		}
		switch (vId) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_help1:
		case R.id.btn_help2:
		case R.id.btn_help3:
		case R.id.btn_help4:
		case R.id.btn_help5:
		case R.id.btn_help6:
		case R.id.btn_help7:
		case R.id.btn_help8:
		case R.id.btn_help9:
		case R.id.btn_help10:
		case R.id.btn_help11:
			// One intent serves all eleven buttons; only the code put into it differs.
			Intent intent = new Intent(this, HelpDesActivity.class);
			// Codes are zero-padded to two digits, so btn_help7 sends "07". They must match the
			// strings HelpDesActivity compares against.
			if (R.id.btn_help1 == vId) {
				intent.putExtra("help_type", "01");
			} else if (R.id.btn_help2 == vId) {
				intent.putExtra("help_type", "02");
			} else if (R.id.btn_help3 == vId) {
				intent.putExtra("help_type", "03");
			} else if (R.id.btn_help4 == vId) {
				intent.putExtra("help_type", "04");
			} else if (R.id.btn_help5 == vId) {
				intent.putExtra("help_type", "05");
			} else if (R.id.btn_help6 == vId) {
				intent.putExtra("help_type", "06");
			} else if (R.id.btn_help7 == vId) {
				intent.putExtra("help_type", "07");
			} else if (R.id.btn_help8 == vId) {
				intent.putExtra("help_type", "08");
			} else if (R.id.btn_help9 == vId) {
				intent.putExtra("help_type", "09");
			} else if (R.id.btn_help10 == vId) {
				intent.putExtra("help_type", "10");
			} else if (R.id.btn_help11 == vId) {
				intent.putExtra("help_type", "11");
			}
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		// If any lookup returns null, the exception is caught and printed, and the buttons after
		// it get no listener.
		try {
			findViewById(R.id.btn_back).setOnClickListener(this);
			findViewById(R.id.btn_help1).setOnClickListener(this);
			findViewById(R.id.btn_help2).setOnClickListener(this);
			findViewById(R.id.btn_help3).setOnClickListener(this);
			findViewById(R.id.btn_help4).setOnClickListener(this);
			findViewById(R.id.btn_help5).setOnClickListener(this);
			findViewById(R.id.btn_help6).setOnClickListener(this);
			findViewById(R.id.btn_help7).setOnClickListener(this);
			findViewById(R.id.btn_help8).setOnClickListener(this);
			findViewById(R.id.btn_help9).setOnClickListener(this);
			findViewById(R.id.btn_help10).setOnClickListener(this);
			findViewById(R.id.btn_help11).setOnClickListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LoginHelper.collectGarbage();
	}
}
