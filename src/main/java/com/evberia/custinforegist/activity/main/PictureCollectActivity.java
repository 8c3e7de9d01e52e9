/*
 * Acts as the photo collection menu. One onClick handler routes the password, photo list, history,
 * add-photos and logout entries, and also closes the broadcast banner. onCreate reads static
 * fields on SoapRequest to decide whether the add-photos entry and the banner are visible and to
 * set the banner's text.
 */
package com.evberia.custinforegist.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evberia.custinforegist.CommonUtils;
import com.evberia.custinforegist.R;
import com.evberia.custinforegist.activity.BaseActivity;
import com.evberia.custinforegist.api.config.PhLogoutRequest;
import com.evberia.custinforegist.api.config.SoapRequest;
import com.evberia.custinforegist.base.App;
import com.evberia.custinforegist.upload.StringUtils2;

public class PictureCollectActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout formAddPhotosLayout;
	private RelativeLayout broadcastLayout;
	PhLogoutRequest request;
	Handler handler = new CancelHandler(this);

	@Override
	public void onClick(View v) {
		Intent intent;
		switch(v.getId()){
		case R.id.btn_modify_pwd: // 修改密码
			CommonUtils.openModifyPassword(this);
			break;
			case R.id.btn_formphotos: // 上传照片列表
				intent=new Intent(this, PhotoListActivity.class);
				intent.setFlags(885260288);
				startActivity(intent);
				break;
			case R.id.btn_photoshistory:
				intent = new Intent(this, QueryPhotoHistoryActivity.class);
				intent.setFlags(885260288);
				startActivity(intent);
				break;
			case R.id.btn_cancel:
				// Logout here only opens the confirmation dialog; CancelConfirmListener acts on
				// the user's choice.
				App.showLogoutDialog(this, new CancelConfirmListener(this));
				break;
			case R.id.iv_close:
				// This hides the banner only for this view; onCreate reads reservedTextB again the
				// next time the activity is created.
				broadcastLayout.setVisibility(View.GONE);
				break;
			case R.id.btn_formaddphotos:
				intent=new Intent(this, FormAddPhotosActivity.class);
				intent.setFlags(885260288);
				startActivity(intent);
				break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picturecollect);
		findViewById(R.id.btn_modify_pwd).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
		findViewById(R.id.btn_formphotos).setOnClickListener(this);
		findViewById(R.id.btn_photoshistory).setOnClickListener(this);
		findViewById(R.id.iv_close).setOnClickListener(this);
		formAddPhotosLayout = (RelativeLayout) findViewById(R.id.btn_formaddphotos);
		// The entry is only ever made visible here. Any value other than "0" shows it, while "0"
		// leaves the visibility set by the layout.
		if(!"0".equals(SoapRequest.reservedTextX)) {
			formAddPhotosLayout.setVisibility(View.VISIBLE);
		}
		// The listener is attached even when the entry stays hidden.
		formAddPhotosLayout.setOnClickListener(this);
		broadcastLayout = (RelativeLayout) findViewById(R.id.rl_broadcastmsg);
		// A blank reservedTextB hides the banner, but its text is still set below.
		if(StringUtils2.isBlank(SoapRequest.reservedTextB)) {
			broadcastLayout.setVisibility(View.GONE);
		}
		TextView textView = (TextView) findViewById(R.id.tv_broadcastmsg);
		textView.setText(SoapRequest.reservedTextB);
	}

}
