/*
 * Shared base for the app's screens: it tracks whether the screen is visible, finishes itself on
 * an "exit" broadcast, starts network requests paired with a one-shot timeout timer, and logs the
 * user out after a long absence. onPause stamps the pause time in App and onResume compares it
 * with the clock, so the check spans every screen that keeps isNeedCheckTimeout true.
 */
package com.evberia.custinforegist.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;

import com.evberia.custinforegist.CommonUtils;
import com.evberia.custinforegist.api.config.MobileClientLogOffRequest;
import com.evberia.custinforegist.api.config.SoapRequest;
import com.evberia.custinforegist.base.App;
import com.octo.android.robospice.d.b.b_2;

import java.util.Timer;

public class BaseActivity extends Activity implements Visible {
	
	/**
	 * Registered in onCreate and unregistered in onDestroy, so it only acts while this activity
	 * exists.
	 */
	BroadcastReceiver exit = new ExitReceiver(this);

	/** 请求定时器 */
	Timer mRequestTimer = null;

	/**
	 * 取消请求定时器
	 */
	public void cancelTimer(){
		// Nulling the field lets executeRequest and RequestTimeoutTask treat null as "no timer
		// armed"; calling this with no timer does nothing.
		if(mRequestTimer != null){
			mRequestTimer.cancel();
			mRequestTimer = null;
		}
	}
	
	/**
	 * 
	 * executeRequest:请求网络数据. <br/>
	 * @param handler
	 * @param requestCode
	 * @param timeoutmillis
	 * @param request
	 * @param listener
	 */
	@SuppressWarnings("rawtypes")
	public void executeRequest(Handler handler, int requestCode, long timeoutmillis, SoapRequest request, b_2 listener){
		
		// The request and listener go to App's spice manager first. The timer is armed after that,
		// and any timer still pending from an earlier call is cancelled, so only the newest
		// request can time out.
		App.getSpiceManager().a(request, listener);

		// 取消请求定时器
		if(mRequestTimer != null){
			mRequestTimer.cancel();
			mRequestTimer = null;
		}

		// 启动请求定时器
		mRequestTimer = new Timer();
		// After timeoutmillis the task posts requestCode to handler as an empty message. For
		// example, code 3 with 45000 means message 3 reaches the handler 45 s later unless the
		// timer is cancelled first.
		mRequestTimer.schedule(new RequestTimeoutTask(this, handler, requestCode), timeoutmillis);
	}
	
	public boolean isNull(String msg) {
		if (msg == null)
			return true;
		// Blank counts as empty: null, "" and "   " all give true.
		return msg.trim().equals("");
	}

	/** 界面是否可见的标识 */
	private boolean _isVisiable;

	/**
	 * 返回界面当前是否可见
	 */
	@Override
	public boolean isVisible() {
		// True from onResume until the next onPause.
		return _isVisiable;
	}
	
	public void logout() {
		// The log-off request is sent with a null listener, so no result is handled here.
		MobileClientLogOffRequest request = new MobileClientLogOffRequest(App.getAgentId());
		App.getSpiceManager().a(
				request,
				null);
	}

	/**
	 * 6 * 60 * 60 * 1000 = 21,600,000 ms, i.e. six hours away before onResume forces a logout.
	 */
	private final int LOGOUT_TIMEOUT = 6 * 60 * 60 * 1000; // (ms)离线退出

	/**
	 * Subclasses set this false to skip both stamping the pause time and the timeout check.
	 */
	protected boolean isNeedCheckTimeout = true;

	protected View.OnClickListener hideSoftKeyBoardListener = new HideKeyboardListener();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter filter = new IntentFilter("exit");
		registerReceiver(exit, filter);
	}
	
	@Override
	protected void onDestroy() {
		unregisterReceiver(exit);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		_isVisiable = false;

		/*** 离线后设置暂停时间 **/
		if (isNeedCheckTimeout)
			App.setPauseTime(SystemClock.elapsedRealtime()); // 设置暂停时间
	}

	@Override
	protected void onResume() {
		_isVisiable = true;

		/*** 在线后判断是否超时 **/
		long pauseTime = App.getPauseTime();

		// elapsedRealtime keeps counting while the device sleeps and ignores wall-clock changes; a
		// zero pause time or a null token skips the check. Example: paused at 1,000,000 ms and
		// resumed at 22,600,000 ms gives 21,600,000, which reaches the limit and logs out.
		if (isNeedCheckTimeout && App.getAccessToken() != null && pauseTime != 0 && (SystemClock.elapsedRealtime() - pauseTime) >= LOGOUT_TIMEOUT) {
			logout();
			// Clearing the token means the next resumed screen no longer meets the check.
			App.setAccessToken((String)null);
			CommonUtils.exitToLogin(BaseActivity.this, "false");
		}

		App.saveScreenMetrics(this);
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * 回收Drawable, 以节约内存.
	 * 
	 * @param drawable
	 *            待回收的Drawable对象.
	 */
	protected void recycleDrawable(Drawable drawable) {
		if (drawable != null && drawable instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			// Skipping an already recycled bitmap keeps a second call harmless; once recycled, the
			// bitmap must not be drawn again.
			if (!bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
	}

}
