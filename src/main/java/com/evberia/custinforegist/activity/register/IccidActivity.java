/*
 * First registration step: collects a 19-character ICCID, typed or scanned with the zxing
 * CaptureActivity, plus the last four digits of a phone number. It validates both locally, then
 * sends a NetCardFindRequest. onCreate shows or hides the scan button, tips and input according to
 * LoginHelper flags. The scanner answers through onActivityResult under request code 61441, and
 * the request goes to executeRequest with IccidHandler and an IccidCardRequestListener. The iccid
 * and telSuffix fields hold the values from the most recent check.
 */
package com.evberia.custinforegist.activity.register;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evberia.custinforegist.R;
import com.evberia.custinforegist.activity.BaseActivity;
import com.evberia.custinforegist.activity.login.LoginHelper;
import com.evberia.custinforegist.activity.main.HelpDesActivity;
import com.evberia.custinforegist.api.config.CheckTelphoneRequest;
import com.evberia.custinforegist.api.config.NetCardFindRequest;
import com.evberia.custinforegist.base.App;
import com.evberia.custinforegist.upload.ClickThrottle;
import com.evberia.custinforegist.upload.DeviceInfo2;
import com.google.zxing.client.android.CaptureActivity;

/**
 * 第一步：ICCID获取界面
 */
public class IccidActivity extends BaseActivity implements View.OnClickListener
{
	private ImageView statusView;
	ImageView iccidTipView;
	EditText iccidInput;
	ImageView telTipView;
	EditText telInput;
	private TextView tipsView;
	String savedIccid, savedTel, savedMessage;
	NetCardFindRequest checkRequest = null;
	CheckTelphoneRequest cardRequest = null;
	private String iccid;
	private String telSuffix;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);
		// Only results for the scan started in onClick are handled; request code 61441 ties the
		// two together.
		if (requestCode == 61441)
		{
			switch (resultCode)
			{
			case Activity.RESULT_OK:
				Log.i("IccidActivity", "一维码识别成功");
				// A scan whose trimmed text is not exactly 19 characters is not put into the
				// input, and the handler is sent message 61442 instead; a valid result is set
				// untrimmed.
				if (com.google.zxing.client.android.m.b.trim().length() != 19)
				{
					handler.sendEmptyMessage(61442);
					return;
				}

				iccidInput.setText(com.google.zxing.client.android.m.b);
				return;

			case Activity.RESULT_CANCELED:
				Log.i("IccidActivity", "一维码识别取消");
				break;
			}
			return;
		}
	}

	@Override
	public void onClick(View v)
	{
		if(ClickThrottle.isRapidRepeat(v.getId(), 500L))
			return;
		switch (v.getId())
		{
		case R.id.btn_back:
			finish();
			break;

		case R.id.btn_help:
			Intent intent = new Intent(this, HelpDesActivity.class);
			intent.putExtra("help_type", "g1");
			startActivity(intent);
			break;

		case R.id.btn_scan_iccid:
			// Starts the scanner for a result, passing the preferences XML resource id as the
			// "xml" extra.
			Intent in = new Intent(this, CaptureActivity.class);
			in.putExtra("xml", R.xml.preferences);
			startActivityForResult(in, 61441);
			break;

		case R.id.btn_check_iccid:
			//验证ICCID码
			iccid = iccidInput.getText().toString().trim();
			if (TextUtils.isEmpty(iccid))
			{
				App.showDialog(this, "请输入19位ICCID号码！", R.string.ok, null);
			}
			else if (iccid.length() < 19)
			{
				App.showDialog(this, "您输入的ICCID号码长度有误, 请重新输入！", R.string.ok, null);
			}
			else
			{
				telSuffix = telInput.getText().toString().trim();
				if (TextUtils.isEmpty(telSuffix))
				{
					App.showDialog(this, "请输入手机号码后4位！", R.string.ok, null);
				}
				else if (telSuffix.length() < 4)
				{
					App.showDialog(this, "您输入的手机号码后4位有误，请重新输入！", R.string.ok, null);
				}
				else
				{
					if (!DeviceInfo2.isNetworkAvailable())
					{
						App.showMessage(this, getString(R.string.network_exception));
					}
					else
					{
						//校验网卡是否可用
						checkRequest = new NetCardFindRequest(App.getAgentId().trim(), iccid, telSuffix);
						executeRequest(handler, 3, 45000L, checkRequest,
								new IccidCardRequestListener(this, (byte) 0));
						LoginHelper.showProgress(this, "提示信息", "正在获取号码...");
					}
				}
			}
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_iccid_step1);
		statusView = (ImageView) findViewById(R.id.iv_status);
		// Only the exact flag "1000000" selects the alternative step image.
		if ("1000000".equals(LoginHelper.certifyFlag))
		{
			statusView.setImageResource(R.drawable.image_step1_new);
		}
		else
		{
			statusView.setImageResource(R.drawable.image_step1);
		}
		// iccid
		iccidTipView = (ImageView) findViewById(R.id.iv_tip_iccid);
		iccidInput = (EditText) findViewById(R.id.et_iccid);
		iccidInput.addTextChangedListener(new IccidNumberWatcher(this));
		// 手机号码后四位
		telTipView = (ImageView) findViewById(R.id.iv_tip_tel);
		telInput = (EditText) findViewById(R.id.et_tel);
		telInput.addTextChangedListener(new IccidCodeWatcher(this));
		tipsView = (TextView) findViewById(R.id.tv_tips);
		// Tips are hidden only when iccidNoticeFlag is exactly "1".
		if ("1".equals(LoginHelper.iccidNoticeFlag))
			tipsView.setVisibility(View.GONE);
		else
			tipsView.setVisibility(View.VISIBLE);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_help).setOnClickListener(this);
		Button btnScan = (Button) findViewById(R.id.btn_scan_iccid);
		btnScan.setOnClickListener(this);
		findViewById(R.id.btn_check_iccid).setOnClickListener(this);
		// ICCID输入方式
		if("1".equals(LoginHelper.iccidInputFlag))
		{
			btnScan.setVisibility(View.GONE);
			iccidInput.setEnabled(true);
		}
		else if("2".equals(LoginHelper.iccidInputFlag))
		{
			btnScan.setVisibility(View.VISIBLE);
			iccidInput.setEnabled(false);
		}
		else if("3".equals(LoginHelper.iccidInputFlag))
		{
			btnScan.setVisibility(View.VISIBLE);
			iccidInput.setEnabled(true);
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		LoginHelper.collectGarbage();
	}

	/**
	 * Created as a field initializer, so it exists before onCreate runs and before any request
	 * uses it.
	 */
	Handler handler = new IccidHandler(this);

}
