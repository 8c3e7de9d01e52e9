/*
 * Lists orders waiting for photo upload. onCreate and pull-to-refresh each send an order inquiry
 * through executeRequest, with results going to PhotoListHandler and PhotoListRequestListener. The
 * parallel lists infos and checks back the adapter. A tapped row opens either the photos-and-IDs
 * screen or the photos-only screen, passing that row's two entries. A static instance reference
 * lets other classes reach the screen.
 */
package com.evberia.custinforegist.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.evberia.custinforegist.CommonUtils;
import com.evberia.custinforegist.R;
import com.evberia.custinforegist.activity.BaseActivity;
import com.evberia.custinforegist.activity.login.LoginHelper;
import com.evberia.custinforegist.api.config.PhOrderInquiryRequest;
import com.evberia.custinforegist.api.model.CardRegistrationData;
import com.evberia.custinforegist.api.model.OrderRecord;
import com.evberia.custinforegist.base.App;
import com.evberia.custinforegist.ui.view.DragListView;
import com.evberia.custinforegist.ui.view.OnRefreshListener;
import com.evberia.custinforegist.upload.DeviceInfo2;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class PhotoListActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, OnRefreshListener {
	private Button backButton;
	DragListView listView;
	/**
	 * infos and checks are index-aligned: entry k in each list describes the same order.
	 */
	List infos;
	List checks;

	PhOrderInquiryRequest request;
	PhotoListAdapter adapter;
	Handler handler = new PhotoListHandler(this);

	/**
	 * Set in onCreate and not cleared in this class, so it holds the most recently created
	 * instance.
	 */
	public static PhotoListActivity instance = null;

	@Override
	public final void onRefresh() {
		if (!DeviceInfo2.isNetworkAvailable()) {
			// When offline, a refresh shows a confirmation dialog instead of a toast and leaves
			// the response to PhotoListDialogListener.
			App.showConfirmDialog(this, getString(R.string.network_exception),
					new PhotoListDialogListener(this));
		} else {
			request = new PhOrderInquiryRequest();
			// Uses request code 6 with a 45000 ms timeout, the same as in onCreate.
			executeRequest(handler, 6,
					45000L, request,
					new PhotoListRequestListener(this));
		}
	}

	@Override
	public final void onLoadMore() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_list);
		PhotoListActivity.instance = this;

		backButton = (Button) findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);
		listView = (DragListView) findViewById(R.id.dlv_photolist);
		infos = new ArrayList();
		checks = new ArrayList();
		adapter = new PhotoListAdapter(this, infos);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(this);
		// Marked as last page at start since onLoadMore does nothing.
		listView.setLoadFinished(true);

		if (!DeviceInfo2.isNetworkAvailable()) {
			App.showToast(this, getString(R.string.network_exception));
		} else {
			LoginHelper.showProgress(this, "", "正在获取订单...");
			request = new PhOrderInquiryRequest();
			executeRequest(handler, 6,
					45000L, request,
					new PhotoListRequestListener(this));
		}
	}

	@Override
	public void onItemClick(AdapterView adapterView, View view, int i,
			long l) {
		// List row i maps to element i - 1 of both infos and checks.
		OrderRecord info = (OrderRecord) infos.get(i - 1);
		CardRegistrationData check = (CardRegistrationData) checks
				.get(i - 1);

		// If any of the four ID flags equals "1", the row goes to the screen that also takes ID
		// photos; otherwise only photos are taken.
		if ("1".equals(info.getNewUserIdsFlag()) || "1".equals(info.getNewUserGuardianIdsFlag())
				|| "1".equals(info.getOldUserIdsFlag()) || "1".equals(info.getOldUserGuardianIdsFlag())) {
			Intent intent = new Intent(this,
					LocaleTakePhotosAndIdsActivity.class);
			intent.setFlags(885260288);
			intent.putExtra("info", info);
			intent.putExtra("check", check);
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, LocaleTakePhotosActivity.class);
			intent.setFlags(885260288);
			intent.putExtra("info", info);
			intent.putExtra("check", check);
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back:{
			finish();
			break;
		}
		}
	}

	/**
	 * Turns a hex string into bytes and decodes them as GBK; if the charset is not supported, it
	 * returns the literal text "null".
	 */
	static String decodeGbk(String info) {
		byte[] bs = CommonUtils.hexToBytes(info);
		String result = "null";
		try {
			result = new String(bs, "GBK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
