/*
 * Shows one help text chosen by the "help_type" string extra. Two-digit codes select general
 * topics, and codes starting with f, g or w select topic-specific help. Most branches join a title
 * string and a description string with a newline. The tip image is changed only for g1 and f3.
 */
package com.evberia.custinforegist.activity.main;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evberia.custinforegist.R;
import com.evberia.custinforegist.activity.BaseActivity;
import com.evberia.custinforegist.activity.login.LoginHelper;
import com.evberia.custinforegist.upload.ClickThrottle;

public class HelpDesActivity extends BaseActivity implements View.OnClickListener {
	private TextView helpText;
	private ImageView tipImage;
	@Override
	public void onClick(View v) {
		if(ClickThrottle.isRapidRepeat(v.getId(), 500)){
			return;
		}
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_des);
		helpText = (TextView) findViewById(R.id.text_help_text);
		tipImage = (ImageView) findViewById(R.id.iv_tip);
		findViewById(R.id.btn_back).setOnClickListener(this);
		// The extra must be present, because equals is called on it directly.
		String help_type = this.getIntent().getStringExtra("help_type");
		// Codes are compared exactly and case-sensitively. A code matching no branch leaves the
		// text as the layout sets it.
		if (help_type.equals("01")) {
			// 帮助
			helpText.setText(getString(R.string.app_help1) + "\n"
					+ getString(R.string.app_help1_des));
		} else if (help_type.equals("02")) {
			// 帮助
			helpText.setText(getString(R.string.app_help2) + "\n"
					+ getString(R.string.app_help2_des));
		} else if (help_type.equals("03")) {
			// 帮助
			String text = getString(R.string.app_help3) + "\n"
					+ "1）无法登录怎么办？\n" + "请联系当地示例通信公司确认： \n"
					+ "（1）登录帐号（发展人编码）是否正确。 \n"
					+ "（2）发展人编码是否和示例通信手机号码绑定。\n" + "2）我要更换发展人编码关联的手机号码怎么办？\n"
					+ "请联系当地示例通信公司处理。\n" + "3）我要更换手机，还能使用电子实名客户端吗？\n"
					+ "可以通过“激活”功能重新绑定后再登录继续使用。\n" + "4）登录提示“发展人编码与手机绑定关系已变更”怎么办？\n"
					+ "请通过“激活”功能重新绑定后再登录。\n"
					+ "5）首次使用激活时未收到短信验证码怎么办？\n" + "请让短信再飞一会，或退出再次尝试。\n"
					+ "6）登记客户信息出现错误怎么办？\n"
					+ "销售人员在提交返档客户信息前务必对资料进行认真核对，一旦提交无法修改。如特殊原因登记错误，请至联系示例通信公司协调处理。\n"
					+ "7）系统维护期或故障怎么办？\n" + "系统维护或故障期间不能办理，不能销售，请关注系统公告。\n"
					+ "8）遇到其它技术问题？\n" + "建议重启手机或重新安装应用。\n";
			helpText.setText(text);
		} else if (help_type.equals("04")) {
			// 帮助
			String text = getString(R.string.app_help4) + "\n"
					+ "2014年1月10日 Android版电子实名客户端V1.2 发布 \n"
					+ "2014年1月10日 iPhone版电子实名客户端V1.2 发布  \n"
			        + "示例通信版权所有  \n";  
			helpText.setText(text);
		} else if (help_type.equals("f1")) {
			// 号码信息帮助
			helpText.setText(getString(R.string.app_help_register_phone));
		} else if (help_type.equals("g1")) {
			// ICCID信息帮助
			helpText.setText(getString(R.string.app_help_register_iccid));
			// g1 is the only branch that makes the tip image visible.
			tipImage.setBackgroundResource(R.drawable.scan_iccid_tip);
			tipImage.setVisibility(View.VISIBLE);
		} else if (help_type.equals("f2")) {
			// 客户信息帮助
			helpText.setText(getString(R.string.app_help_register_2));
		} else if (help_type.equals("f3")) {
			// 证件信息帮助
			helpText.setText(getString(R.string.app_help_register_3));
			tipImage.setBackgroundResource(R.drawable.scan_idcard_tip);
			// The image is set but kept INVISIBLE, which still takes up layout space, unlike GONE.
			tipImage.setVisibility(View.INVISIBLE);
		} else if (help_type.equals("f4")) {
			// 认证选择帮助
			helpText.setText(getString(R.string.app_help_register_4));
		} else if (help_type.equals("f5")) {
			// 写卡处理帮助
			helpText.setText(getString(R.string.app_help_register_5));
		} else if (help_type.equals("w1")) {
			// 补拍照登记-手工输入帮助
			helpText.setText(getString(R.string.app_work_help1) + "\n"
					+ getString(R.string.app_work_help1_des));
		} else if (help_type.equals("w2")) {
			// 补拍照登记-证件扫描帮助
			helpText.setText(getString(R.string.app_work_help2) + "\n"
					+ getString(R.string.app_work_help2_des));
		} else if (help_type.equals("w3")) {
			// 补拍照登记-业务资料拍摄帮助
			helpText.setText(getString(R.string.app_work_help3) + "\n"
					+ getString(R.string.app_work_help3_des));
		} else if (help_type.equals("w4")) {
			// 补拍照登记-活体验证帮助
			helpText.setText(getString(R.string.app_work_help4) + "\n"
					+ getString(R.string.app_work_help4_des));
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LoginHelper.collectGarbage();
	}
}
