/*
 * Lets the user pick a start and end day, checks the range, and loads photo history records page
 * by page into a DragListView. A submit click validates both inputs, resets paging and calls
 * queryPhotos, which checks the network, shows progress and sends a PhOverOrderRequest built from
 * startDate, endDate and pageStart through executeRequest with HistoryHandler and
 * HistoryQueryCallback. Pull-down steps pageStart back by 10 and load-more steps it forward by 10;
 * each drains pageLock, queries again and starts a helper thread. Date inputs take no typing and
 * are filled through a DatePickerDialog.
 */
package com.evberia.custinforegist.activity.main;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.evberia.custinforegist.R;
import com.evberia.custinforegist.CommonUtils;
import com.evberia.custinforegist.activity.BaseActivity;
import com.evberia.custinforegist.activity.login.LoginHelper;
import com.evberia.custinforegist.api.config.PhOverOrderRequest;
import com.evberia.custinforegist.base.App;
import com.evberia.custinforegist.upload.DeviceInfo2;
import com.evberia.custinforegist.ui.view.DragListView;
import com.evberia.custinforegist.ui.view.OnRefreshListener;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Semaphore;

/**
 * <h1>查询照片历史记录</h1>
 */
public class QueryPhotoHistoryActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener {
	
	/** 查询flag */
	int queryFlag;
	/** 标记请求第几页数据 */
    int pageStart = 1;
    /** 开始时间 */
    String startDate;
    /** 结束时间 */
    String endDate;
    /** 查询请求 */
    PhOverOrderRequest queryRequest;
    /** list总数 */
    int totalCount = 0;
    /** 提交查询按钮 */
	private Button submitButton;
	/** 返回按钮 */
	private Button backButton;
    /** 列表，显示查询到的照片记录 */
    DragListView photoListView;
    /** 适配器 */
    HistoryAdapter photoAdapter;
    /** 包含查询结果的队列 */
    List photoList;
	/** 包含开始时间Input的图片 */
	ImageView startTipIcon;
	/** 包含结束时间Input的图片 */
	ImageView endTipIcon;
	/** 开始时间Input */
	EditText startTimeInput;
	/** 结束时间Input */
	EditText endTimeInput;
	
	/** 控制上一页/下一页读取或加载更多*/
    Semaphore pageLock = new Semaphore(0);

    /**
     * 校验时间范围
     * @return -1 格式错误，1 开始时间晚于结束时间，2 间隔超过31天，0 合法
     */
    private static int validateDateRange(String dateStart, String dateEnd){
        int flag;
        try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			Date start = format.parse(dateStart);
			Date end = format.parse(dateEnd);
			// Equal days compare as 0 and fall through to the span check with a span of 0, giving
			// 0.
			if (start.compareTo(end) > 0){
				flag = 1;//"结束时间应大于等于开始时间"
			} else{
				// Whole days by truncation, so 31 days and 23 hours still counts as 31 and passes;
				// exactly 32 days is 2,764,800,000 ms, then 2,764,800 s, 768 h, 32 days, giving 2.
				long diff = end.getTime() - start.getTime();
				long days = ((diff / 1000L) / 3600L) / 24L;
				flag = (days > 31L) ? 2 : 0;
			}
		} catch (ParseException e) {
			e.printStackTrace();
			flag = -1;
		}

        return flag;
    }

    /**
     * 隐藏软键盘
     */
    static void hideSoftInput(QueryPhotoHistoryActivity activity, View view) {
        try {
            InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // A view not attached to a window has no token, and then nothing is hidden; any
            // exception from the lookup is printed and swallowed.
            IBinder windowToken = view.getWindowToken();
            if (windowToken != null) {
                inputManager.hideSoftInputFromWindow(windowToken, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Turns a hex string into bytes with CommonUtils.hexToBytes and reads them as GBK text; if GBK
     * is unsupported it returns the four-character string "null", not a null reference.
     */
    static String decodeGbk(String encoded){
        byte[] bytes = CommonUtils.hexToBytes(encoded);
        
        try {
			return new String(bytes, "GBK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        
        return "null";
    }

    /**
     * Both are built in field initialisers with this, so they exist before onCreate runs.
     */
    Handler handler = new HistoryHandler(this);
    DatePickerDialog.OnDateSetListener dateSetListener = new DateSetListener(this);
    
    private void queryPhotos() {
        // Without a network only a message is shown: no progress dialog, no request, and pageStart
        // keeps whatever value the caller already set.
        if(!DeviceInfo2.isNetworkAvailable()) {
            App.showMessage(QueryPhotoHistoryActivity.this, getString(R.string.network_exception));
            return;
        }
        LoginHelper.showProgress(this, "查询", "正在查询...");
        // A fresh request each call, kept in queryRequest, carries the current startDate, endDate
        // and pageStart.
        queryRequest = new PhOverOrderRequest(startDate, endDate, pageStart);
        executeRequest(handler, 6, 45*1000, queryRequest, new HistoryQueryCallback(this));
    }

    /**
     * 弹出以今天为初始值的日期选择框
     */
    static void showDatePicker(QueryPhotoHistoryActivity activity) {
        // Calendar.MONTH is zero-based, which is what DatePickerDialog expects, so it is passed
        // unchanged.
        Calendar calendar = Calendar.getInstance();
        new DatePickerDialog(activity, activity.dateSetListener, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }
    
    /**
     * 前一页
     */
    @Override
    public final void onRefresh()
    {
		while(pageLock.tryAcquire());
    	// The loop above empties pageLock before any new request. pageStart moves in tens from 1;
    	// at 1 or below it is clamped to 1 and the pull-down indicator closes without a query.
    	// Example: from 21 the refresh queries from 11.
    	if(pageStart<=1)
		{
			pageStart=1;
			App.showMessage(this, "已是第一页！");
			photoListView.onRefreshComplete();
		}else
		{
			pageStart -= 10;
	        queryPhotos();
	        (new HistoryQueryThread(this)).start();
		}
    }
    
    /**
     * 下一页
     */
    @Override
	public final void onLoadMore()
    {
		while(pageLock.tryAcquire());
		// With totalCount 25 and pageStart 11, 21 ≤ 25 so pageStart becomes 21 and is queried;
		// from 21, 31 > 25 so the list is marked finished and no query runs. Each new search
		// resets totalCount to 0, so load-more stops here until totalCount is raised.
		if((pageStart+10) > totalCount )
		{
			App.showMessage(this, "已是最后一页！");
			photoListView.setLoadFinished(true);
		}
		else
		{
			pageStart += 10;
        	queryPhotos();
            (new HistoryLoadThread(this)).start();
		}
    }
	
	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btn_submit)
		{
			String start = startTimeInput.getText().toString();
			if(isNull(start))
			{
				App.showMessage(this, "请选择开始时间！");
				return;
			}
			String end = endTimeInput.getText().toString();
			if(isNull(end))
			{
				App.showMessage(this, "请选择结束时间！");
				return;
			}
			
			int validation = validateDateRange(start, end);
			if(-1 == validation)
			{
				App.showMessage(this, "您输入的时间格式不合规！");
				return;
			}
			if( 1 == validation)
			{
				App.showMessage(this, "请确认结束时间是否大于等于开始时间！");
				return;
			}
			if( 2 == validation)
			{
				App.showMessage(this, "请确认时间间隔范围在一个月以内！");
				return;
			}
			
			// A new search restarts paging: the list is hidden and reopened for loading, pageStart
			// returns to 1 and totalCount to 0 before the query.
			photoListView.setLoadFinished(false);
			photoListView.setVisibility(View.GONE);
			pageStart = 1;
			totalCount = 0;
			// The query sends the startDate and endDate fields, not the start and end strings
			// checked above.
			queryPhotos();
		}
		else if(v.getId() == R.id.btn_back)
		{
			finish();
		}
	}
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_query_photo_history);


		// Date.getYear counts from 1900 and getMonth from 0, hence the +1900 and +1; the inputs
		// show the dashed form, while startDate and endDate hold the same day as eight plain
		// digits.
		Date date = Calendar.getInstance().getTime();
		String currentDate = String.format("%04d-%02d-%02d", date.getYear()+1900, date.getMonth()+1, date.getDate());
		startDate = String.format("%04d%02d%02d", date.getYear()+1900, date.getMonth()+1, date.getDate() );
		endDate = startDate;
		
		submitButton = (Button)findViewById(R.id.btn_submit);
		submitButton.setOnClickListener(this);
		backButton = (Button)findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);
		
		photoListView = (DragListView)findViewById(R.id.dlv_photos_record);
		photoList = new ArrayList();
		photoAdapter = new HistoryAdapter(this, photoList);
		photoListView.setAdapter(photoAdapter);
		photoListView.setOnRefreshListener(this);

		startTipIcon = (ImageView)findViewById(R.id.iv_tip_start_time);
		startTipIcon.setVisibility(View.INVISIBLE);
		startTimeInput = (EditText)findViewById(R.id.et_start_time);
		// TYPE_NULL keeps the soft keyboard from typing into the field; the day is chosen through
		// the click and focus listeners.
		startTimeInput.setInputType(InputType.TYPE_NULL);
		// The watcher is added before setText, so it also receives the initial value.
		startTimeInput.addTextChangedListener(new StartDateWatcher(this));
		startTimeInput.setText(currentDate);
		startTimeInput.setOnClickListener(new StartDateClickListener(this));
		startTimeInput.setOnFocusChangeListener(new StartDateFocusListener(this));
		
		endTipIcon = (ImageView)findViewById(R.id.iv_tip_end_time);
		endTipIcon.setVisibility(View.INVISIBLE);
		endTimeInput = (EditText)findViewById(R.id.et_end_time);
		// Same wiring as the start input, with the end-date listener classes.
		endTimeInput.setInputType(InputType.TYPE_NULL);
		endTimeInput.addTextChangedListener(new EndDateWatcher(this));
		endTimeInput.setText(currentDate);
		endTimeInput.setOnClickListener(new EndDateClickListener(this));
		endTimeInput.setOnFocusChangeListener(new EndDateFocusListener(this));
	}

}
