/*
 * Looks up orders by user number and/or credential number, then shows them in a non-scrolling
 * list. Submitting validates the input, checks the network and sends a PhreOrderInquiryRequest,
 * with replies handled by FormAddPhotosHandler and OrderRequestListener. infoList and checkList
 * are parallel lists read by the same position. Tapping a row opens one of two photo-taking
 * activities, depending on the row's order flags, and passes both records along.
 */
package com.evberia.custinforegist.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import com.evberia.custinforegist.R;
import com.evberia.custinforegist.activity.BaseActivity;
import com.evberia.custinforegist.activity.login.LoginHelper;
import com.evberia.custinforegist.api.config.PhreOrderInquiryRequest;
import com.evberia.custinforegist.api.model.CardBiometricData;
import com.evberia.custinforegist.api.model.OrderRecord;
import com.evberia.custinforegist.base.App;
import com.evberia.custinforegist.ui.view.ScrollDisabledListView;
import com.evberia.custinforegist.upload.ClickThrottle;
import com.evberia.custinforegist.upload.DeviceInfo2;
import com.evberia.custinforegist.upload.StringUtils2;

import java.util.ArrayList;
import java.util.List;

public class FormAddPhotosActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private EditText userNumberEdit;
	private EditText credentialNumberEdit;
	private Button submitButton;
	private Button backButton;
	private ScrollDisabledListView listView;
	/** 网络请求结果订单信息 */
	List infoList;
	/** 活体验证订单信息 */
	List checkList;
	OrderListAdapter adapter;

	/**
	 * Points at the most recently created instance of this screen and is assigned in onCreate.
	 */
	public static FormAddPhotosActivity instance;
	PhreOrderInquiryRequest orderRequest;
	Handler handler = new FormAddPhotosHandler(this);

	@Override
	public void onClick(View v) {
		if (ClickThrottle.isRapidRepeat(v.getId(), 500)) {
			return;
		}
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_submit:
			// 提交用户号码和证件号码查询
			String userNumber = userNumberEdit.getText().toString();
			String credentialNumber = credentialNumberEdit.getText().toString();
			// 用户号码 证件号 不允许都为空
			if (StringUtils2.isBlank(userNumber)
					&& StringUtils2.isBlank(credentialNumber)) {
				App.showMessage(this, "请输入用户号码或证件号码");
				return;
			}
			// 网络连接异常
			if (!DeviceInfo2.isNetworkAvailable()) {
				App.showMessage(this, getString(R.string.network_exception));
				return;
			}
			LoginHelper.showProgress(this, "", "正在获取订单...");
			// Both values are sent as typed, including a blank one when only the other was filled
			// in.
			orderRequest = new PhreOrderInquiryRequest(userNumber,
					credentialNumber);
			executeRequest(handler, 3,
					45000L, orderRequest,
					new OrderRequestListener(this));
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_form_add_photos);
		userNumberEdit = (EditText) findViewById(R.id.et_user_number);
		credentialNumberEdit = (EditText) findViewById(R.id.et_credential_number);
		backButton = (Button) findViewById(R.id.btn_back);
		submitButton = (Button) findViewById(R.id.btn_submit);
		listView = (ScrollDisabledListView) findViewById(R.id.sdlv);
		infoList = new ArrayList();
		checkList = new ArrayList();
		instance = this;
		adapter = new OrderListAdapter(this, (byte) 0);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		backButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// Both lists must hold an entry at the tapped position. The raw lists are cast to
		// OrderRecord and CardBiometricData here.
		OrderRecord info = (OrderRecord) infoList.get(position);
		CardBiometricData check = (CardBiometricData) checkList.get(position);
		// 订单标识有数据
		if ("1".equals(info.getNewUserIdsFlag()) || "1".equals(info.getNewUserGuardianIdsFlag())
				|| "1".equals(info.getOldUserIdsFlag()) || "1".equals(info.getOldUserGuardianIdsFlag())) {
			Intent intent = new Intent(this,
					LocaleTakePhotosAddAndIdsActivity.class);
			// Both branches use the same flags and the same "info" and "check" extras; only the
			// target class differs.
			intent.setFlags(885260288);
			intent.putExtra("info", info);
			intent.putExtra("check", check);
			startActivity(intent);
		} else {
			Intent intent = new Intent(this,
					LocalTakePhotosAddActivity.class);
			intent.setFlags(885260288);
			intent.putExtra("info", info);
			intent.putExtra("check", check);
			startActivity(intent);
		}
	}
}
