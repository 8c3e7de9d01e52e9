/*
 * Lets the user pick a date range and a channel, checks them, and queries enrolment records page
 * by page. Submit resets paging and calls queryRecords, which sends the request through
 * executeRequest with uiHandler. showRecords parses the response and binds it to recordListView.
 * Refresh and load-more move pageStart by 15 rows and query again, each draining requestLock
 * first.
 */
package com.evberia.custinforegist.activity.register;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evberia.custinforegist.CommonUtils;
import com.evberia.custinforegist.R;
import com.evberia.custinforegist.activity.BaseActivity;
import com.evberia.custinforegist.activity.login.LoginHelper;
import com.evberia.custinforegist.api.config.QueryRealNameRequest;
import com.evberia.custinforegist.base.App;
import com.evberia.custinforegist.upload.ClickThrottle;
import com.evberia.custinforegist.upload.DeviceInfo2;
import com.evberia.custinforegist.ui.dialog.PinterestDialog;
import com.evberia.custinforegist.ui.view.OnRefreshListener;
import com.evberia.custinforegist.ui.view.DragListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;

public class QueryEnrolmentActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener {
	EditText startTimeEdit;
	
	EditText endTimeEdit;
	
	ImageView startTipIcon;
	
	ImageView endTipIcon;
	
	TextView checkTypeView;
	
	int recordCount;
	
	String startDate;
	
	String endDate;
	
	private String channelCode;
	
	/**
	 * Indexed in parallel with channelNames: channelIndex selects the label shown and, on submit,
	 * the code sent with the query.
	 */
	private final String[] channelCodes = new String[] { "0000", "0001", "0003" };
	
	final String[] channelNames = new String[] { "\u5168\u90e8", "\u7535\u5b50\u5b9e\u540d\u5ba2\u6237\u7aef\u8fd4\u6863", "OTA\u8fd4\u6863" };
	
	int channelIndex = 0;
	
	QueryRealNameRequest queryRequest;
	
	DragListView recordListView;
	
	/**
	 * 1-based row offset of the current page. It moves in steps of 15 and returns to 1 on each
	 * submit.
	 */
	int pageStart = 1;
	
	/**
	 * Reset to 0 on submit. onLoadMore treats pageStart + 15 > totalRecords as the last page.
	 */
	int totalRecords = 0;
	
	/**
	 * Starts with no permits, and onRefresh and onLoadMore drain it to zero before each new
	 * request.
	 */
	Semaphore requestLock = new Semaphore(0);
	
	List records = new ArrayList();
	
	Handler uiHandler = new QueryEnrolmentHandler(this);
	
	DatePickerDialog.OnDateSetListener dateSetListener = new QueryEnrolmentDateSetListener(this);
	
	// 返回值: -1 格式错误, 1 开始时间晚于结束时间, 2 间隔超过31天, 0 正常
	private static int compareDates(String startDate, String endDate) {
		try {
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			Date startDateObj = dateFormat.parse(startDate);
			Date endDateObj = dateFormat.parse(endDate);
			if (startDateObj.compareTo(endDateObj) > 0) {
				return 1;
			} else if (((endDateObj.getTime() - startDateObj.getTime()) / 1000L / 3600L / 24L) > 31) {
				return 2;
			}
			return 0;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * Does nothing when the view has no window token. Any exception is printed.
	 */
	static void hideSoftInput(QueryEnrolmentActivity activity, View view) {
		try {
			InputMethodManager inputManager = (InputMethodManager) activity.getSystemService("input_method");
			IBinder windowToken = view.getWindowToken();
			if (windowToken != null) {
				inputManager.hideSoftInputFromWindow(windowToken, 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears records first, so each response replaces the previous page. A null or empty response
	 * still binds a fresh empty adapter and shows the list. Rows whose type column is 0002 or 0004
	 * are skipped. A row with fewer than four columns throws; the catch then keeps the rows
	 * already added and leaves the old adapter in place.
	 */
	static void showRecords(QueryEnrolmentActivity activity, String response) {
		try {
			activity.records.clear();
			if (response != null && !"".equalsIgnoreCase(response)) {
				Log.v("", response);
				// 记录以"|"分隔，字段以","分隔：流水号,号码,时间,类型
				String[] rows = response.split("\\|");
				for (int i = 0; i < rows.length; i++) {
					String[] columns = rows[i].split(",");
					if (!columns[3].equals("0002") && !columns[3].equals("0004")) {
						Map map = new HashMap();
						map.put("user_seq", columns[0]);
						map.put("user_number", columns[1]);
						map.put("user_time", columns[2]);
						map.put("user_type", columns[3]);
						activity.records.add(map);
					}
				}
			}
			QueryEnrolmentListAdapter adapter = new QueryEnrolmentListAdapter(activity, activity, activity.records,
					new String[] { "user_number", "user_time" },
					new int[] { R.id.tv_check_phone, R.id.tv_check_time });
			activity.recordListView.setAdapter(adapter);
			activity.recordListView.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stops with a toast when the network is unavailable. Otherwise it shows progress and builds
	 * the request from the agent id, startDate, endDate, pageStart and channelCode.
	 */
	private void queryRecords() {
		if (!DeviceInfo2.isNetworkAvailable()) {
			App.showToast(this, getString(R.string.network_exception));
			return;
		}
		LoginHelper.showProgress(this, "\u67e5\u8be2", "\u6b63\u5728\u67e5\u8be2...");
		queryRequest = new QueryRealNameRequest(App.getAgentId(), startDate, endDate, pageStart, channelCode);
		executeRequest(uiHandler, 3, 45000L, queryRequest, new QueryEnrolmentRequestCallback(this, (byte)0));
	}

	/**
	 * The picker opens on today and reports the chosen date to dateSetListener.
	 */
	static void showDatePicker(QueryEnrolmentActivity activity) {
		Calendar calendar = Calendar.getInstance();
		new DatePickerDialog(activity, activity.dateSetListener, calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
	}
	
	@Override
	public final void onRefresh() {
		while (requestLock.tryAcquire());
		// On a later page, steps back 15 rows (31 becomes 16) and queries again. On the first page
		// it pins pageStart to 1, shows a toast and ends the refresh at once.
		if (pageStart > 1) {
			pageStart = pageStart - 15;
			queryRecords();
			new QueryEnrolmentRefreshThread(this).start();
			return;
		}
		pageStart = 1;
		App.showToast(this, "\u5df2\u662f\u7b2c\u4e00\u9875\uff01");
		recordListView.onRefreshComplete();
	}

	@Override
	public final void onLoadMore() {
		while (requestLock.tryAcquire());
		// Example: pageStart 16 with totalRecords 30 gives 31 > 30, so no request is sent and
		// loading is marked finished. With 40 records, pageStart moves to 31.
		if (pageStart + 15 > totalRecords) {
			App.showToast(this, "\u5df2\u662f\u6700\u540e\u4e00\u9875\uff01");
			recordListView.setLoadFinished(true);
			return;
		}
		pageStart = pageStart + 15;
		queryRecords();
		new QueryEnrolmentLoadMoreThread(this).start();
	}
	
	@Override
	public void onClick(View v) {
		// Clicks that ClickThrottle flags for this view id with the 500 argument are dropped.
		if (ClickThrottle.isRapidRepeat(v.getId(), (long)500)) {
			return;
		}
		switch (v.getId()) {
		case R.id.btn_back: {
			finish();
			return;
		}
		case R.id.lay_check_type: {
			PinterestDialog dialog = CommonUtils.createDialog(this);
			dialog.setTransparentBackgrounds();
			dialog.setTitle("\u6e20\u9053\u7c7b\u578b");
			// The current channelIndex is preselected, and the item listener gets both this
			// activity and the dialog.
			dialog.setSingleChoiceItems(channelNames, channelIndex, new QueryEnrolmentItemClickListener(this, dialog));
			dialog.setNegativeButton(getString(R.string.cancel), null);
			dialog.setCancelable(true);
			dialog.show();
			return;
		}
		case R.id.btn_submit: {
			String startTime = startTimeEdit.getText().toString();
			if (isNull(startTime)) {
				App.showToast(this, "\u8bf7\u9009\u62e9\u5f00\u59cb\u65f6\u95f4\uff01");
				return;
			}
			String endTime = endTimeEdit.getText().toString();
			if (isNull(endTime)) {
				App.showToast(this, "\u8bf7\u9009\u62e9\u7ed3\u675f\u65f6\u95f4\uff01");
				return;
			}
			// Both dates are checked before any state changes, so a rejected submit keeps the
			// current page and results.
			int result = compareDates(startTime, endTime);
			if (result == -1) {
				App.showToast(this, "\u60a8\u8f93\u5165\u7684\u65f6\u95f4\u683c\u5f0f\u4e0d\u5408\u89c4\uff01");
				return;
			} else if (result == 1) {
				App.showToast(this, "\u8bf7\u786e\u8ba4\u7ed3\u675f\u65f6\u95f4\u662f\u5426\u5927\u4e8e\u7b49\u4e8e\u5f00\u59cb\u65f6\u95f4\uff01");
				return;
			} else if (result == 2) {
				App.showToast(this, "\u8bf7\u786e\u8ba4\u65f6\u95f4\u95f4\u9694\u8303\u56f4\u5728\u4e00\u4e2a\u6708\u4ee5\u5185\uff01");
				return;
			}
			// A new search fixes the channel, hides the list, clears its finished flag and
			// restarts paging at row 1 with no known total.
			channelCode = channelCodes[channelIndex];
			recordListView.setLoadFinished(false);
			recordListView.setVisibility(View.GONE);
			pageStart = 1;
			totalRecords = 0;
			queryRecords();
			return;
		} }
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_query_enrolment);
		// Date.getYear counts from 1900 and getMonth from 0, hence +1900 and +1. The edits show
		// today as yyyy-MM-dd, while startDate and endDate hold yyyyMMdd.
		Date date = Calendar.getInstance().getTime();
		String dateText = String.format("%04d-%02d-%02d", date.getYear() + 1900, (date.getMonth() + 1), date.getDate());
		startDate = String.format("%04d%02d%02d", date.getYear() + 1900, (date.getMonth() + 1), date.getDate());
		endDate = startDate;
		startTipIcon = (ImageView)findViewById(R.id.iv_tip_start_time);
		startTipIcon.setVisibility(View.INVISIBLE);
		startTimeEdit = (EditText)findViewById(R.id.et_start_time);
		// Input type 0 keeps the keyboard from editing the field, so dates arrive through the
		// listeners set below.
		startTimeEdit.setInputType(0);
		startTimeEdit.addTextChangedListener(new QueryEnrolmentFirstFieldWatcher(this));
		startTimeEdit.setText(dateText);
		startTimeEdit.setOnClickListener(new QueryEnrolmentStartDateClickListener(this));
		startTimeEdit.setOnFocusChangeListener(new QueryEnrolmentStartDateFocusListener(this));
		endTipIcon = (ImageView) findViewById(R.id.iv_tip_end_time);
		endTipIcon.setVisibility(View.INVISIBLE);
		endTimeEdit = (EditText)findViewById(R.id.et_end_time);
		endTimeEdit.setInputType(0);
		endTimeEdit.addTextChangedListener(new QueryEnrolmentSecondFieldWatcher(this));
		endTimeEdit.setText(dateText);
		endTimeEdit.setOnClickListener(new QueryEnrolmentEndDateClickListener(this));
		endTimeEdit.setOnFocusChangeListener(new QueryEnrolmentEndDateFocusListener(this));
		findViewById(R.id.lay_check_type).setOnClickListener(this);
		checkTypeView = (TextView)findViewById(R.id.tv_check_type);
		checkTypeView.setText(channelNames[0]);
		findViewById(R.id.btn_back).setOnClickListener(this);
		((Button)findViewById(R.id.btn_submit)).setOnClickListener(this);
		recordListView = (DragListView)findViewById(R.id.lv_record);
		recordListView.setOnRefreshListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dropping queued messages stops late results from reaching this destroyed activity.
		uiHandler.removeCallbacksAndMessages(null);
		uiHandler = null;
		LoginHelper.collectGarbage();
	}
}
