/*
 * Shows identity and contact data passed in from an earlier registration step and lets the user
 * correct the address before submitting. onCreate reads the card and the request context from the
 * intent, fills the views, and pre-fills the address field. Submitting checks the address and the
 * network, then builds one of two upload requests, chosen by card type code, card status and
 * LoginHelper.cardSwitch. The read-method code in that request comes from the last method saved in
 * PreferencesBCR. Either request is passed to executeRequest together with the shared handler and
 * a ConfirmRequestListener.
 */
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

	/**
	 * Taken from the "card" extra. The screen shows getPhotoFront in tv_tel, and getPhotoBack,
	 * getAddressCode and getSerialNumber in the three contact views; the same getters fill the
	 * matching request arguments.
	 */
	IdentityCard identityCard;
	UploadCertificateInfoRequest phoneRegisterRequest;
	UploadCerInfoNewRequest cardRegisterRequest;
	
	/**
	 * Built once per activity and passed to every executeRequest call from onClick.
	 */
	Handler handler = new ConfirmHandler(this);

	@Override
	public void onClick(View v) {
		// Clicks that ClickThrottle.isRapidRepeat flags for this view id, with 500L, are dropped
		// before any handling.
		if (ClickThrottle.isRapidRepeat(v.getId(), 500L)) {
			return;
		}
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_submit:
			// A blank address stops submission: the field gets focus, the tip icon shows an error,
			// and a message is displayed.
			String addr = addressEdit.getText().toString();
			if(StringUtils2.isBlank(addr)) {
				addressEdit.requestFocus();
				
				addressTipIcon.setVisibility(View.VISIBLE);
				addressTipIcon.setImageResource(R.drawable.ic_error);
				
				App.showMessage(this, "请输入证件地址！");
				break;
			}
			// Any nonzero level from CommonUtils.getNameCheckLevel for this card type and address
			// rejects the submission the same way.
			if (CommonUtils.getNameCheckLevel(identityCard.getCardTypeCode(),
					addr) != 0) {
				addressEdit.requestFocus();
				
				addressTipIcon.setVisibility(View.VISIBLE);
				addressTipIcon.setImageResource(R.drawable.ic_error);
				
				App.showMessage(this, "您输入的证件地址不合规, 请重新输入！");
				break;
			}
			// The edited address is stored in both address and issueDate.
			// UploadCertificateInfoRequest reads getAddress, while UploadCerInfoNewRequest takes
			// getIssueDate in that position.
			identityCard.setAddress(addr);
			identityCard.setIssueDate(addr);
			// Progress is shown before the request is built; without a network, a message is shown
			// and nothing is sent.
			if (DeviceInfo2.isNetworkAvailable()) {
				LoginHelper.showProgress(ConfirmActivity.this, "提示信息",
						"正在提交证件信息...");
			} else {
				App.showMessage(this, getString(R.string.network_exception));
				break;
			}

			// 读卡
			if (!identityCard.getCardTypeCode().equals("01")
					|| (!(identityCard.getStatus().equals("4")) && !LoginHelper.cardSwitch.equals("1"))) {
				// Reached when the card type code is not "01", or when the status is not "4" and
				// cardSwitch is not "1". For example, type "02" always lands here, while type "01"
				// with status "4" goes to the other branch.
				if (PreferencesBCR.getLastReadMethod(getApplicationContext()) != null
						&& !TextUtils.isEmpty(PreferencesBCR
								.getLastReadMethod(getApplicationContext()))) {
					ConnectFactory mTheLastConnetedFactory = PreferencesBCR
							.getLastConnectFactory(getApplicationContext());
					String lastReadMethod = PreferencesBCR
							.getLastReadMethod(getApplicationContext());

					// A separate Bluetooth reader sends its factory's a() value as the read-method
					// code. NFC sends "03", integrated Bluetooth sends "04", and no saved method
					// sends an empty code.
					if (lastReadMethod.equals("SEPARATE_BLUETOOTH")) {// 独立蓝牙读卡

						if (mTheLastConnetedFactory != null) {
							phoneRegisterRequest = new UploadCertificateInfoRequest(
									communicaId, App.getAgentId(),
									identityCard.getPhotoFront(),
									identityCard.getName(), identityCard.getCardNumber(),
									identityCard.getCardTypeCode(), identityCard.getAddress(),
									identityCard.getPhotoBack(),
									identityCard.getAddressCode(), identityCard.getSerialNumber(),
									identityCard.getStatus(),
									mTheLastConnetedFactory.a(), ip,
									similar, SoapRequest.reservedTextT);
						}
					} else if (lastReadMethod.equals("NFC")) {// NFC读卡

						phoneRegisterRequest = new UploadCertificateInfoRequest(
								communicaId, App.getAgentId(),
								identityCard.getPhotoFront(),
								identityCard.getName(), identityCard.getCardNumber(),
								identityCard.getCardTypeCode(), identityCard.getAddress(),
								identityCard.getPhotoBack(),
								identityCard.getAddressCode(), identityCard.getSerialNumber(),
								identityCard.getStatus(), "03", ip,
								similar,
								SoapRequest.reservedTextT);
					} else if (lastReadMethod.equals("INTERGRATION_BLUETOOTH")) {// （蓝牙读卡）

						phoneRegisterRequest = new UploadCertificateInfoRequest(
								communicaId, App.getAgentId(),
								identityCard.getPhotoFront(),
								identityCard.getName(), identityCard.getCardNumber(),
								identityCard.getCardTypeCode(), identityCard.getAddress(),
								identityCard.getPhotoBack(),
								identityCard.getAddressCode(), identityCard.getSerialNumber(),
								identityCard.getStatus(), "04", ip,
								similar,
								SoapRequest.reservedTextT);
					}
				} else {// 未选择读卡方式（手工录入或拍照）
					phoneRegisterRequest = new UploadCertificateInfoRequest(
							communicaId, App.getAgentId(),
							identityCard.getPhotoFront(),
							identityCard.getName(), identityCard.getCardNumber(),
							identityCard.getCardTypeCode(), identityCard.getAddress(),
							identityCard.getPhotoBack(),
							identityCard.getAddressCode(), identityCard.getSerialNumber(),
							identityCard.getStatus(), "", ip,
							similar, SoapRequest.reservedTextT);
				}
				// The phone-style request is sent with 3 and 45000L; results come back through the
				// handler and ConfirmRequestListener.
				executeRequest(handler,
						3, 45000L,
						phoneRegisterRequest, new ConfirmRequestListener(this));
			} else {
				// Reached for type "01" cards whose status is "4" or when cardSwitch is "1"; the
				// read-method codes follow the same rules as the other branch.
				if (PreferencesBCR.getLastReadMethod(getApplicationContext()) != null
						&& !TextUtils.isEmpty(PreferencesBCR
								.getLastReadMethod(getApplicationContext()))) {
					ConnectFactory mTheLastConnetedFactory = PreferencesBCR
							.getLastConnectFactory(getApplicationContext());
					String lastReadMethod = PreferencesBCR
							.getLastReadMethod(getApplicationContext());

					if (lastReadMethod.equals("SEPARATE_BLUETOOTH")) {// 独立蓝牙读卡

						if (mTheLastConnetedFactory != null) {
							// This request puts the type code before the card number and passes
							// issueDate and remark where the other request passes the address.
							cardRegisterRequest = new UploadCerInfoNewRequest(
									communicaId, App.getAgentId(),
									identityCard.getPhotoFront(),
									identityCard.getName(), identityCard.getCardTypeCode(),
									identityCard.getCardNumber(), identityCard.getIssueDate(),
									identityCard.getRemark(),
									identityCard.getPhotoBack(),
									identityCard.getAddressCode(), identityCard.getSerialNumber(),
									identityCard.getStatus(),
									mTheLastConnetedFactory.a(), ip,
									similar, SoapRequest.reservedTextT);
						}
					} else if (lastReadMethod.equals("NFC")) {// NFC读卡

						cardRegisterRequest = new UploadCerInfoNewRequest(
								communicaId, App.getAgentId(),
								identityCard.getPhotoFront(),
								identityCard.getName(), identityCard.getCardTypeCode(),
								identityCard.getCardNumber(), identityCard.getIssueDate(),
								identityCard.getRemark(),
								identityCard.getPhotoBack(),
								identityCard.getAddressCode(), identityCard.getSerialNumber(),
								identityCard.getStatus(), "03", ip,
								similar, SoapRequest.reservedTextT);
					} else if (lastReadMethod.equals("INTERGRATION_BLUETOOTH")) {// （蓝牙读卡）

						cardRegisterRequest = new UploadCerInfoNewRequest(
								communicaId, App.getAgentId(),
								identityCard.getPhotoFront(),
								identityCard.getName(), identityCard.getCardTypeCode(),
								identityCard.getCardNumber(), identityCard.getIssueDate(),
								identityCard.getRemark(),
								identityCard.getPhotoBack(),
								identityCard.getAddressCode(), identityCard.getSerialNumber(),
								identityCard.getStatus(), "04", ip,
								similar, SoapRequest.reservedTextT);
					}
				} else {// 未选择读卡方式
					cardRegisterRequest = new UploadCerInfoNewRequest(
							communicaId, App.getAgentId(),
							identityCard.getPhotoFront(),
							identityCard.getName(), identityCard.getCardTypeCode(),
							identityCard.getCardNumber(), identityCard.getIssueDate(),
							identityCard.getRemark(),
							identityCard.getPhotoBack(),
							identityCard.getAddressCode(), identityCard.getSerialNumber(),
							identityCard.getStatus(), "", ip,
							similar, SoapRequest.reservedTextT);
				}
				// Sent with the same arguments as the phone-style request, only the request object
				// differs.
				executeRequest(handler,
						3, 45000L,
						cardRegisterRequest, new ConfirmRequestListener(this));
			}
			break;
		case R.id.btn_help:
			Intent intent = new Intent(this, HelpDesActivity.class);
			// The "f4" help type selects the help content for this step.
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
		// The intent must carry extras, and typeFlag must be present, because it is compared
		// without a null check below.
		uploadType = getIntent().getExtras().getString("uploadType");
		communicaId = getIntent().getExtras().getString("communicaId");
		identityCard = getIntent().getExtras().getParcelable("card");
		typeFlag = getIntent().getStringExtra("typeFlag");
		ip = getIntent().getExtras().getString("ip");
		similar = getIntent().getExtras().getString("similar");

		// 初始化UI
		titleText = (TextView) findViewById(R.id.tvTitle);
		// "iccid" selects the ICCID registration title; any other value gets the phone
		// registration title.
		titleText.setText(typeFlag.equals("iccid") ? getString(R.string.register_iccid) :
				getString(R.string.register_phone));
		statusIcon = (ImageView) findViewById(R.id.iv_status);
		statusText = (TextView) findViewById(R.id.tv_status);

		// A certifyFlag of "1000000" shows the step-3 image and text; all other values show step
		// 4.
		if ("1000000".equals(LoginHelper.certifyFlag)) {
			statusIcon.setImageResource(R.drawable.image_step3_new);
			statusText.setText(R.string.phone_step3_without_certify_type);
		} else {
			statusIcon.setImageResource(R.drawable.image_step4);
			statusText.setText(R.string.phone_step4_with_certify_type);
		}

		typeText = (TextView) findViewById(R.id.tv_type);
		if(!TextUtils.isEmpty(identityCard.getCardTypeName())) {
			typeText.setText(identityCard.getCardTypeName());
		}
		telText = (TextView) findViewById(R.id.tv_tel);
		if(!TextUtils.isEmpty(identityCard.getPhotoFront())) {
			telText.setText(identityCard.getPhotoFront());
		}
		nameText = (TextView) findViewById(R.id.tv_name);
		if(!TextUtils.isEmpty(identityCard.getName())) {
			nameText.setText(identityCard.getName());
		}
		noText = (TextView) findViewById(R.id.tv_no);
		if(!TextUtils.isEmpty(identityCard.getCardNumber())) {
			noText.setText(identityCard.getCardNumber());
		}
        addressTipIcon = (ImageView) findViewById(R.id.iv_tip_address);
		addressEdit = (EditText) findViewById(R.id.et_address);
		addressDiffTip = (TextView) findViewById(R.id.tv_addrdifftip);
		
		// ConfirmInputWatcher observes edits to the address field.
		addressEdit.addTextChangedListener(new ConfirmInputWatcher(this));

		// For type "01" with cardSwitch "1", issueDate is preferred for pre-filling. The
		// difference tip appears when the address is non-blank and differs from it, or when only
		// the address exists. For example, an empty issueDate with address "ABCDEFG" pre-fills
		// "ABCDEFG" and shows the tip.
		if (identityCard.getCardTypeCode().equals("01")
				&& LoginHelper.cardSwitch.equals("1")) {
			if (!StringUtils2.isBlank(identityCard.getIssueDate())) {
				if (!StringUtils2.isBlank(identityCard.getAddress())
						&& !(identityCard.getAddress().equals(identityCard
								.getIssueDate()))) {
					addressDiffTip.setVisibility(View.VISIBLE);
				}
				addressEdit
						.setText(identityCard.getIssueDate());
				// The cursor is placed at the end of the pre-filled text.
				addressEdit.setSelection(identityCard.getIssueDate().length());
			} else if (!StringUtils2.isBlank(identityCard.getAddress())) {
				addressDiffTip.setVisibility(View.VISIBLE);
				addressEdit.setText(identityCard
						.getAddress());
				addressEdit.setSelection(identityCard
						.getAddress().length());
			}

			// A blank issueDate is backfilled from the address, so the length check below also
			// covers cards that have only an address.
			if(StringUtils2.isBlank(identityCard.getIssueDate())) {
				identityCard.setIssueDate(identityCard.getAddress());
			}
			// Continuing the example above, the backfilled "ABCDEFG" has 7 characters, so the
			// short-address message is shown.
			if (identityCard.getIssueDate() == null || identityCard.getIssueDate().length() < 8) {
				App.showMessage(this,
						"您的身份证地址不足8位，请手工补充后提交返档。");
			}
		} else {
			// For other cards, only the address is used for pre-filling and for the length check;
			// a null address also triggers the message.
			if (!StringUtils2.isBlank(identityCard.getAddress())) {
				addressEdit.setText(identityCard.getAddress());
				addressEdit.setSelection(identityCard.getAddress().length());
			}
			if (identityCard.getAddress() == null || identityCard.getAddress().length() < 8) {
				App.showMessage(this,
						"您的身份证地址不足8位，请手工补充后提交返档。");
			}
		}

		contactNameText = (TextView) findViewById(R.id.tv_contact_name);
		contactNameText.setText(identityCard.getPhotoBack());
		contactPhoneText = (TextView) findViewById(R.id.tv_contact_phone);
		contactPhoneText.setText(identityCard.getAddressCode());
		contactAddressText = (TextView) findViewById(R.id.tv_contact_address);
		contactAddressText.setText(identityCard.getSerialNumber());

		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_submit).setOnClickListener(this);
		findViewById(R.id.btn_help).setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// LoginHelper.collectGarbage runs after the base class teardown.
		LoginHelper.collectGarbage();
	}
}
