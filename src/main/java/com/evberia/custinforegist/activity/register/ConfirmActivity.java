package com.evberia.custinforegist.activity.register;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evberia.custinforegist.CommonUtils;
import com.evberia.custinforegist.R;
import com.evberia.custinforegist.activity.BaseActivity;
import com.evberia.custinforegist.activity.login.LoginHelper;
import com.evberia.custinforegist.activity.main.HelpDesActivity;
import com.evberia.custinforegist.api.config.SoapRequest;
import com.evberia.custinforegist.api.config.UploadCerInfoNewRequest;
import com.evberia.custinforegist.api.config.UploadCertificateInfoRequest;
import com.evberia.custinforegist.api.model.ConnectFactory;
import com.evberia.custinforegist.api.model.IdentityCard;
import com.evberia.custinforegist.base.App;
import com.evberia.custinforegist.upload.ClickThrottle;
import com.evberia.custinforegist.upload.DeviceInfo2;
import com.evberia.custinforegist.upload.StringUtils2;

import scan.idcard.reg.PreferencesBCR;

/**
 * 确认证件信息页
 */
public class ConfirmActivity extends BaseActivity implements View.OnClickListener {

	String uploadType;
	private String communicaId;
	private String typeFlag;

	private String ip;
	private String similar;

	private TextView titleText;
	private ImageView statusIcon;
	private TextView statusText;
	private TextView typeText;
	private TextView telText;
	private TextView nameText;
	private TextView noText;
	ImageView addressTipIcon;
	private EditText addressEdit;
	private TextView addressDiffTip;
	private TextView contactNameText;
	private TextView contactPhoneText;
	private TextView contactAddressText;

	IdentityCard identityCard;
	UploadCertificateInfoRequest phoneRegisterRequest;
	UploadCerInfoNewRequest cardRegisterRequest;
	
	Handler handler = new ConfirmHandler(this);

	@Override
	public void onClick(View v) {
		if (ClickThrottle.isRapidRepeat(v.getId(), 500L)) {
			return;
		}
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_submit:
			String addr = addressEdit.getText().toString();
			if(StringUtils2.isBlank(addr)) {
				addressEdit.requestFocus();
				
				addressTipIcon.setVisibility(View.VISIBLE);
				addressTipIcon.setImageResource(R.drawable.ic_error);
				
				App.showMessage(this, "请输入证件地址！");
				break;
			}
			if (CommonUtils.getNameCheckLevel(identityCard.o(),
					addr) != 0) {
				addressEdit.requestFocus();
				
				addressTipIcon.setVisibility(View.VISIBLE);
				addressTipIcon.setImageResource(R.drawable.ic_error);
				
				App.showMessage(this, "您输入的证件地址不合规, 请重新输入！");
				break;
			}
			identityCard.k(addr);
			identityCard.m(addr);
			if (DeviceInfo2.isNetworkAvailable()) {
				LoginHelper.showProgress(ConfirmActivity.this, "提示信息",
						"正在提交证件信息...");
			} else {
				App.showMessage(this, getString(R.string.network_exception));
				break;
			}

			// 读卡
			if (!identityCard.o().equals("01")
					|| (!(identityCard.q().equals("4")) && !LoginHelper.cardSwitch.equals("1"))) {
				if (PreferencesBCR.getLastReadMethod(getApplicationContext()) != null
						&& !TextUtils.isEmpty(PreferencesBCR
								.getLastReadMethod(getApplicationContext()))) {
					ConnectFactory mTheLastConnetedFactory = PreferencesBCR
							.getLastConnectFactory(getApplicationContext());
					String lastReadMethod = PreferencesBCR
							.getLastReadMethod(getApplicationContext());

					if (lastReadMethod.equals("SEPARATE_BLUETOOTH")) {// 独立蓝牙读卡

						if (mTheLastConnetedFactory != null) {
							phoneRegisterRequest = new UploadCertificateInfoRequest(
									communicaId, App.getAgentId(),
									identityCard.c(),
									identityCard.g(), identityCard.h(),
									identityCard.o(), identityCard.k(),
									identityCard.d(),
									identityCard.e(), identityCard.f(),
									identityCard.q(),
									mTheLastConnetedFactory.a(), ip,
									similar, SoapRequest.reservedTextT);
						}
					} else if (lastReadMethod.equals("NFC")) {// NFC读卡

						phoneRegisterRequest = new UploadCertificateInfoRequest(
								communicaId, App.getAgentId(),
								identityCard.c(),
								identityCard.g(), identityCard.h(),
								identityCard.o(), identityCard.k(),
								identityCard.d(),
								identityCard.e(), identityCard.f(),
								identityCard.q(), "03", ip,
								similar,
								SoapRequest.reservedTextT);
					} else if (lastReadMethod.equals("INTERGRATION_BLUETOOTH")) {// （蓝牙读卡）

						phoneRegisterRequest = new UploadCertificateInfoRequest(
								communicaId, App.getAgentId(),
								identityCard.c(),
								identityCard.g(), identityCard.h(),
								identityCard.o(), identityCard.k(),
								identityCard.d(),
								identityCard.e(), identityCard.f(),
								identityCard.q(), "04", ip,
								similar,
								SoapRequest.reservedTextT);
					}
				}
				executeRequest(handler,
						3, 45000L,
						phoneRegisterRequest, new ConfirmRequestListener(this));
			} else {
				if (PreferencesBCR.getLastReadMethod(getApplicationContext()) != null
						&& !TextUtils.isEmpty(PreferencesBCR
								.getLastReadMethod(getApplicationContext()))) {
					ConnectFactory mTheLastConnetedFactory = PreferencesBCR
							.getLastConnectFactory(getApplicationContext());
					String lastReadMethod = PreferencesBCR
							.getLastReadMethod(getApplicationContext());

					if (lastReadMethod.equals("SEPARATE_BLUETOOTH")) {// 独立蓝牙读卡

						if (mTheLastConnetedFactory != null) {
							cardRegisterRequest = new UploadCerInfoNewRequest(
									communicaId, App.getAgentId(),
									identityCard.c(),
									identityCard.g(), identityCard.o(),
									identityCard.h(), identityCard.m(),
									identityCard.l(),
									identityCard.d(),
									identityCard.e(), identityCard.f(),
									identityCard.q(),
									mTheLastConnetedFactory.a(), ip,
									similar, SoapRequest.reservedTextT);
						}
					} else if (lastReadMethod.equals("NFC")) {// NFC读卡

						cardRegisterRequest = new UploadCerInfoNewRequest(
								communicaId, App.getAgentId(),
								identityCard.c(),
								identityCard.g(), identityCard.o(),
								identityCard.h(), identityCard.m(),
								identityCard.l(),
								identityCard.d(),
								identityCard.e(), identityCard.f(),
								identityCard.q(), "03", ip,
								similar, SoapRequest.reservedTextT);
					} else if (lastReadMethod.equals("INTERGRATION_BLUETOOTH")) {// （蓝牙读卡）

						cardRegisterRequest = new UploadCerInfoNewRequest(
								communicaId, App.getAgentId(),
								identityCard.c(),
								identityCard.g(), identityCard.o(),
								identityCard.h(), identityCard.m(),
								identityCard.l(),
								identityCard.d(),
								identityCard.e(), identityCard.f(),
								identityCard.q(), "04", ip,
								similar, SoapRequest.reservedTextT);
					}
				}
				executeRequest(handler,
						3, 45000L,
						cardRegisterRequest, new ConfirmRequestListener(this));
			}
			break;
		case R.id.btn_help:
			Intent intent = new Intent(this, HelpDesActivity.class);
			intent.putExtra("help_type", "f4");
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_phone_step4);
		uploadType = getIntent().getExtras().getString("uploadType");
		communicaId = getIntent().getExtras().getString("communicaId");
		identityCard = getIntent().getExtras().getParcelable("card");
		typeFlag = getIntent().getStringExtra("typeFlag");
		ip = getIntent().getExtras().getString("ip");
		similar = getIntent().getExtras().getString("similar");

		// 初始化UI
		titleText = (TextView) findViewById(R.id.tvTitle);
		titleText.setText(typeFlag.equals("iccid") ? getString(R.string.register_iccid) :
				getString(R.string.register_phone));
		statusIcon = (ImageView) findViewById(R.id.iv_status);
		statusText = (TextView) findViewById(R.id.tv_status);

		if ("1000000".equals(LoginHelper.certifyFlag)) {
			statusIcon.setImageResource(R.drawable.image_step3_new);
			statusText.setText(R.string.phone_step3_without_certify_type);
		} else {
			statusIcon.setImageResource(R.drawable.image_step4);
			statusText.setText(R.string.phone_step4_with_certify_type);
		}

		typeText = (TextView) findViewById(R.id.tv_type);
		if(!TextUtils.isEmpty(identityCard.p())) {
			typeText.setText(identityCard.p());
		}
		telText = (TextView) findViewById(R.id.tv_tel);
		if(!TextUtils.isEmpty(identityCard.c())) {
			telText.setText(identityCard.c());
		}
		nameText = (TextView) findViewById(R.id.tv_name);
		if(!TextUtils.isEmpty(identityCard.g())) {
			nameText.setText(identityCard.g());
		}
		noText = (TextView) findViewById(R.id.tv_no);
		if(!TextUtils.isEmpty(identityCard.h())) {
			noText.setText(identityCard.h());
		}
        addressTipIcon = (ImageView) findViewById(R.id.iv_tip_address);
		addressEdit = (EditText) findViewById(R.id.et_address);
		addressDiffTip = (TextView) findViewById(R.id.tv_addrdifftip);
		
		addressEdit.addTextChangedListener(new ConfirmInputWatcher(this));

		if (identityCard.o().equals("01")
				&& LoginHelper.cardSwitch.equals("1")) {
			if (!StringUtils2.isBlank(identityCard.m())) {
				if (!StringUtils2.isBlank(identityCard.k())
						&& !(identityCard.k().equals(identityCard
								.m()))) {
					addressDiffTip.setVisibility(View.VISIBLE);
				}
				addressEdit
						.setText(identityCard.m());
				addressEdit.setSelection(identityCard.m().length());
			} else if (!StringUtils2.isBlank(identityCard.k())) {
				addressDiffTip.setVisibility(View.VISIBLE);
				addressEdit.setText(identityCard
						.k());
				addressEdit.setSelection(identityCard
						.k().length());
			}

			if(StringUtils2.isBlank(identityCard.m())) {
				identityCard.m(identityCard.k());
			}
			if (identityCard.m().length() < 8) {
				App.showMessage(this,
						"您的身份证地址不足8位，请手工补充后提交返档。");
			}
		} else {
			if (!StringUtils2.isBlank(identityCard.k())) {
				addressEdit.setText(identityCard.k());
				addressEdit.setSelection(identityCard.k().length());
			}
			if (identityCard.k().length() < 8) {
				App.showMessage(this,
						"您的身份证地址不足8位，请手工补充后提交返档。");
			}
		}

		contactNameText = (TextView) findViewById(R.id.tv_contact_name);
		contactNameText.setText(identityCard.d());
		contactPhoneText = (TextView) findViewById(R.id.tv_contact_phone);
		contactPhoneText.setText(identityCard.e());
		contactAddressText = (TextView) findViewById(R.id.tv_contact_address);
		contactAddressText.setText(identityCard.f());

		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_submit).setOnClickListener(this);
		findViewById(R.id.btn_help).setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LoginHelper.collectGarbage();
	}
}
