/*
 * Activation screen where the user enters an agent number and taps activate. An empty entry shows
 * an error icon and a dialog, and no network shows a message. Otherwise a progress dialog appears
 * and a request starts whose 45 s timeout reaches the handler as message 3. Results go to
 * ActivateRequestListener and ActivateHandler, both given this activity. Back, by button or key,
 * just finishes the screen.
 */
package com.evberia.custinforegist.activity.login;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.evberia.custinforegist.R;
import com.evberia.custinforegist.activity.BaseActivity;
import com.evberia.custinforegist.api.config.SoapRequest;
import com.evberia.custinforegist.base.App;
import com.evberia.custinforegist.upload.ClickThrottle;
import com.evberia.custinforegist.upload.DeviceInfo2;

public class ActivateActivity extends BaseActivity implements View.OnClickListener {

	/** EditText控件，发展人编码 */
	private EditText agentNoEdit;
	/** Button控件，退回 */
	private Button backButton;
	/** Button控件，激活 */
	private Button activateButton;
	/** 当前控件提示图标 */
	ImageView tipImage;
	/** 流程处理发展人编码 */
	String agentId;
	/** 待处理发展人编码 */
	String pendingAgentId;
	/** 激活成功提示 */
	String tipMessage;
	/** 激活请求 */
	static SoapRequest activateRequest;
	/** 异步消息处理器 */
	Handler handler = new ActivateHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activate);
		tipImage = (ImageView) findViewById(R.id.iv_tip_no);
		agentNoEdit = (EditText) findViewById(R.id.et_agent_no);
		agentNoEdit
				.addTextChangedListener(new ActivateTextWatcher(
						this));
		backButton = (Button) findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);
		activateButton = (Button) findViewById(R.id.btn_activate);
		activateButton.setOnClickListener(this);		
	}

	@Override
	public void onClick(View v) {
		// Clicks for which ClickThrottle.isRapidRepeat returns true for this view id and 500 ms
		// are ignored before any branch runs.
		if(ClickThrottle.isRapidRepeat(v.getId(), 500L)) return;
		switch (v.getId()) {
		case R.id.btn_activate:
			agentId = agentNoEdit.getText().toString();
			Log.e("", "mAgentID1 = " + agentId);
			// 判断是否输入发展人
			if (TextUtils.isEmpty(agentId)) {
				tipImage.setVisibility(View.VISIBLE);
				tipImage.setImageResource(R.drawable.ic_error);
				agentNoEdit.requestFocus();
				// 提示输入发展人
				App.showDialog(this, "请输入发展人编码！", R.string.ok, null);
				return;
			}

			Log.e("", "mAgentID2 = " + agentId);
			if (!DeviceInfo2.isNetworkAvailable()) 
				App.showMessage(this,getString(R.string.network_exception));
			else {
				// 发送激活请求
				LoginHelper.showProgress(this, "激活", "正在激活中...");
				Log.e("", "mAgentID3 = " + agentId);
				// Request code 3 is the message the handler receives if 45,000 ms pass before the
				// timer is cancelled.
				executeRequest(this.handler, 3, 45000L, null,
						new ActivateRequestListener(this));
			}
			break;
		case R.id.btn_back:
			this.finish();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean keyDown = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: // 返回
			// Returning true consumes the back key after finishing.
			finish();
			break;
		default:
			keyDown =  super.onKeyDown(keyCode, event);
			break;
		}
		return keyDown;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes queued messages and callbacks so ones already posted are not delivered to this
		// destroyed screen; super.onDestroy above has already unregistered the exit receiver.
		handler.removeCallbacksAndMessages(null);
		handler = null;
		LoginHelper.collectGarbage();
	}

}
