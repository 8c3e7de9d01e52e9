/*
 * Shows one pushed message, built from its id, title and msg extras, in a full-screen dialog whose
 * two buttons go to NewMsgCancelListener and NewMsgExitListener.
 */
package com.evberia.custinforegist.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evberia.custinforegist.R;
import com.evberia.custinforegist.activity.BaseActivity;
import com.evberia.custinforegist.base.App;
import com.drarevio.MsgDbAdapter;

public class NewMsgActivity extends BaseActivity implements View.OnClickListener {

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back:
			finish();
			break;
		}
	}

	@Override
	public void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.activity_new_msg);

		Intent intent = getIntent();
		String id = intent.getStringExtra("id");
		String title = intent.getStringExtra("title");
		String msg = intent.getStringExtra("msg");
		StringBuffer msgBuffer = new StringBuffer();
		msgBuffer.append("ID为: ").append(id).append(", 标题为: ").append(title)
				.append(", 内容为: ").append(msg);

		// The message's flag is set to "0" in the database as soon as the screen opens, before the
		// dialog appears.
		MsgDbAdapter.updateMsgFlag(this, id, "0");
		
		App.showFullDialog(this, title, msg, "确定", new NewMsgCancelListener(this),
				"取消", new NewMsgExitListener(this));
	}

}
