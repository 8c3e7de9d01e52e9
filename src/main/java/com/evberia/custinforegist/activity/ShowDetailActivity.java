/*
 * Shows the text carried in the launching intent's data URI, URL-decoded as UTF-8, on a screen
 * with no title bar and a back action that finishes it.
 */
package com.evberia.custinforegist.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.evberia.custinforegist.R;

import java.net.URLDecoder;

public class ShowDetailActivity extends BaseActivity {
	public void onClickBack(View view) {
		ShowDetailActivity.this.finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView below, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Intent intent = getIntent();
		String msg = intent.getData().toString().substring(intent.getData().getScheme().length() + 3);
		try {
			msg = URLDecoder.decode(msg, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			msg = "错误详情中含有无法解析的字符";
		}
		setContentView(R.layout.activity_show_detail);
		((TextView) this.findViewById(R.id.detail)).setText(msg);
	}
}
