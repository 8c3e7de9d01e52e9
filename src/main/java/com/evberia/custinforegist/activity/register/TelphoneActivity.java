/*
 * Collects a phone number, checks it locally, then sends it to the server for validation. The
 * allowed prefixes and lengths come from SoapRequest.reservedTextG2: onCreate uses them to size
 * the input limit, and isUnicomNumber uses them to accept or reject the number. checkPhoneNumber
 * reports failures through showError and sends a CheckTelphoneRequest via executeRequest with
 * uiHandler. The cached images directory is deleted in both onCreate and onDestroy.
 */
package com.evberia.custinforegist.activity.register;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.evberia.custinforegist.CommonUtils;
import com.evberia.custinforegist.R;
import com.evberia.custinforegist.activity.BaseActivity;
import com.evberia.custinforegist.activity.login.LoginHelper;
import com.evberia.custinforegist.activity.main.HelpDesActivity;
import com.evberia.custinforegist.api.config.CheckTelphoneRequest;
import com.evberia.custinforegist.api.config.SoapRequest;
import com.evberia.custinforegist.base.App;
import com.evberia.custinforegist.upload.ClickThrottle;
import com.evberia.custinforegist.upload.DeviceInfo2;

import java.io.File;
import java.io.IOException;

public class TelphoneActivity extends BaseActivity implements View.OnClickListener {
	EditText phoneEdit;

	ImageView phoneTipIcon;

	String phoneNumber;

	String communicaId;

	String uploadType;
	
	private ImageView statusImage;

	CheckTelphoneRequest checkRequest;
	
	Handler uiHandler = new TelphoneHandler(this);
	
	private void checkPhoneNumber() {
		// The number is trimmed before any check, and empty input stops here with an error.
		phoneNumber = phoneEdit.getText().toString().trim();
		if (isNull(phoneNumber)) {
			showError("\u8bf7\u8f93\u5165\u624b\u673a\u53f7\uff01");
			return;
		}
		try {
			byte[] bytes = phoneNumber.getBytes();
			// The first 11 bytes must be ASCII digits 48 to 57, and bytes past 11 are not checked.
			// A shorter number throws an index exception, which the catch turns into the same
			// error.
			for (int i = 0; i < 11; i++) {
				if (((bytes[i] < 48) || (bytes[i] > 57))) {
					showError("\u60a8\u8f93\u5165\u7684\u53f7\u7801\u6709\u8bef\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165\uff01");
					return;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			showError("\u60a8\u8f93\u5165\u7684\u53f7\u7801\u6709\u8bef\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165\uff01");
			return;
		}
		// After the local checks, the network is tested, and the request carries the agent id, the
		// number and type 01.
		if (!isUnicomNumber(phoneNumber)) {
			showError("\u975e\u8054\u901a\u53f7\u7801\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165\uff01");
			return;
		}
		if (!DeviceInfo2.isNetworkAvailable()) {
			App.showToast(this, getString(R.string.network_exception));
			return;
		}
		LoginHelper.showProgress(this, "\u53f7\u7801\u6821\u9a8c", "\u6b63\u5728\u6821\u9a8c\u53f7\u7801...");
		checkRequest = new CheckTelphoneRequest(App.getAgentId(), phoneNumber, "01");
		executeRequest(uiHandler, 4, 45000L, checkRequest, new PhoneRequestListener(this));
	}
	
	/**
	 * Shows a dialog with an OK button and switches the tip icon to the error image.
	 */
	private void showError(String errorMsg) {
		App.showDialog(this, errorMsg, R.string.ok, null);
		phoneTipIcon.setVisibility(View.VISIBLE);
		phoneTipIcon.setImageResource(R.drawable.ic_error);
	}

	// 号段配置格式为 "前缀|长度^前缀|长度..."
	static boolean isUnicomNumber(String phoneNumber) {
		try {
			String[] arrayG2 = SoapRequest.reservedTextG2.split("\\^");
			for (int i = 0; i < arrayG2.length; i++) {
				String stringTemp = arrayG2[i];
				String[] arrayOfStringi = stringTemp.split("\\|");
				System.out.println(arrayOfStringi[0] + "\u957f\u5ea6" + Integer.parseInt(arrayOfStringi[1]));
				// An entry matches when the first three characters equal its prefix and the whole
				// length equals its length. For example, entry P|11 accepts any 11-character
				// number starting with P. A malformed entry or a number under three characters
				// throws and yields false.
				if (!phoneNumber.substring(0, 3).equals(arrayOfStringi[0])) {
					continue;
				}
				if (phoneNumber.length() != Integer.parseInt(arrayOfStringi[1])) {
					continue;
				}
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		if (ClickThrottle.isRapidRepeat(v.getId(), (long)500)) {
			return;
		}
		switch (v.getId()) {
		case R.id.btn_check_telphone: {
			checkPhoneNumber();
			return;
		}
		case R.id.btn_back: {
			finish();
			return;
		}
		case R.id.btn_help: {
			Intent intent = new Intent(this, HelpDesActivity.class);
			intent.putExtra("help_type", "f1");
			startActivity(intent);
			return;
		} }
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_phone_step1);
		
		statusImage = (ImageView) findViewById(R.id.iv_status);
		// The step image depends on whether LoginHelper.certifyFlag equals 1000000.
		if ("1000000".equals(LoginHelper.certifyFlag)) {
			statusImage.setImageResource(R.drawable.image_step1_new);
		} else {
			statusImage.setImageResource(R.drawable.image_step1);
		}
		
		phoneTipIcon = (ImageView) findViewById(R.id.iv_tip_tel);
		phoneEdit = (EditText) findViewById(R.id.et_tel_no);
		String[] phoneLengthUpperLimits = SoapRequest.reservedTextG2.split("\\^");
		// The input limit is the largest configured length and never below 11. For example,
		// entries with lengths 11 and 13 give 13.
		int phoneNumberLength = 11;
		for (int i = 0; i < phoneLengthUpperLimits.length; i++) {
			String phoneOfLength = phoneLengthUpperLimits[i];
			String[] phoneNumberOfLengthi = phoneOfLength.split("\\|");
			System.out.println(phoneNumberOfLengthi[0] + "\u957f\u5ea6" + Integer.parseInt(phoneNumberOfLengthi[1]));
			if(Integer.parseInt(phoneNumberOfLengthi[1])>phoneNumberLength){
				phoneNumberLength = Integer.parseInt(phoneNumberOfLengthi[1]);
			}
		}
		InputFilter inputFilter[] = {
				new InputFilter.LengthFilter(phoneNumberLength) };
		phoneEdit.setFilters(inputFilter);
		phoneEdit.addTextChangedListener(new PhoneTextWatcher(this));
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_check_telphone).setOnClickListener(this);
		findViewById(R.id.btn_help).setOnClickListener(this);
		// 初始化后删除相关缓存文件
		try {
			CommonUtils.deleteRecursively(new File(App.getImagesDir()));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending messages are dropped before the handler is cleared, and cached images are
		// removed again on exit.
		uiHandler.removeCallbacksAndMessages(null);
		uiHandler = null;
		try {
			CommonUtils.deleteRecursively(new File(App.getImagesDir()));
		} catch (IOException e) {
			e.printStackTrace();
		}
		LoginHelper.collectGarbage();
	}
	
	@Override
	protected void onNewIntent(Intent newIntent) {
		super.onNewIntent(newIntent);
		// A true clear extra empties the number. The tip icon is hidden on every new intent.
		if ((newIntent != null) && (newIntent.getExtras() != null) && (newIntent.getExtras().getBoolean("clear"))) {
			phoneEdit.setText("");
		}
		phoneTipIcon.setVisibility(View.GONE);
	}

}
