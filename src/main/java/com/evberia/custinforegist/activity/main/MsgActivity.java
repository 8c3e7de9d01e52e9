/*
 * Shows the notice mailbox as a pull list, paged 10 rows at a time. The current page start is kept
 * in pageOffset and the total message count in totalCount. Loading, paging, deleting and marking
 * run on worker threads, and loadMsgList builds the row maps and posts them back to the UI thread.
 * A pull-down steps back one page and load-more steps forward one.
 */
package com.evberia.custinforegist.activity.main;

import android.os.Bundle;
import android.view.View;
import android.widget.SimpleAdapter;

import com.evberia.custinforegist.R;
import com.evberia.custinforegist.activity.BaseActivity;
import com.evberia.custinforegist.activity.login.LoginHelper;
import com.evberia.custinforegist.base.App;
import com.evberia.custinforegist.ui.view.DragListView;
import com.evberia.custinforegist.ui.view.OnRefreshListener;
import com.evberia.custinforegist.upload.ClickThrottle;
import com.drarevio.MsgDbAdapter;
import com.drarevio.Msg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MsgActivity extends BaseActivity implements View.OnClickListener,
		OnRefreshListener {

	int pageOffset;
	DragListView listView;
	SimpleAdapter adapter;

	/**
	 * A one-element array, so MsgDbAdapter.queryMsgs can write the total row count back to the
	 * caller.
	 */
	int[] totalCount = new int[1];

	// Loads one page of 10 messages and hands the rows to the UI thread
	static void loadMsgList(MsgActivity activity) {
		List list = new ArrayList();
		List msgs = MsgDbAdapter.queryMsgs(activity, activity.pageOffset, 10,
				activity.totalCount);
		if (msgs == null) {
			// A null result posts the empty-mailbox runnable, and the setup runnable below still
			// runs with an empty list.
			activity.runOnUiThread(new EmptyMailboxRunnable(activity));
		} else {
			for (int i = 0; i < msgs.size(); i++) {
				Map map = new HashMap();
				// showMsgDetail reads the msg_title and msg_text keys back through the adapter, so
				// these key names must match.
				map.put("msg_id", ((Msg) msgs.get(i)).getId());
				map.put("msg_title", ((Msg) msgs.get(i)).getTitle());
				map.put("msg_text", ((Msg) msgs.get(i)).getText());
				map.put("msg_flag", ((Msg) msgs.get(i)).getFlag());
				list.add(map);
			}
		}
		activity.runOnUiThread(new MsgListSetupRunnable(activity, list));
	}

	static void deleteMsg(MsgActivity activity, int position) {
		LoginHelper.showProgress(activity, "公告箱", "正在删除公告...");
		new MsgReadThread(activity, position).start();
	}

	static void showMsgDetail(MsgActivity activity, int position) {
		// The row is read through adapter, so adapter must already be set before an item is
		// clicked.
		Map item = (Map) activity.adapter.getItem(position);
		App.showTitledDialog(activity, (String) item.get("msg_title"),
				(String) item.get("msg_text"), R.string.ok, null,
				R.string.cancel);
		// The detail dialog is shown first, and the marking thread runs alongside it on the same
		// row map.
		new MsgMarkThread(activity, item).start();
	}

	@Override
	public final void onRefresh() {
		if (pageOffset <= 0) {
			App.showToast(this, "已经是第一页");
			listView.onRefreshComplete();
			return;
		}

		// pageOffset moves only when the guard passes, so 20 becomes 10, while at 0 the page stays
		// where it is.
		pageOffset -= 10;

		LoginHelper.showProgress(this, "公告箱", "正在加载...");

		MsgLoadThread thread = new MsgLoadThread(this);
		thread.start();
	}

	@Override
	public final void onLoadMore() {
		// With totalCount 25, an offset of 10 moves to 20; after that, 20 + 10 >= 25 stops further
		// paging.
		if (pageOffset + 10 >= totalCount[0]) {
			App.showToast(this, "已经是最后一页!");
			listView.setLoadFinished(true);
			return;
		}

		pageOffset += 10;

		LoginHelper.showProgress(this, "公告箱", "正在加载...");

		MsgPageLoadThread thread = new MsgPageLoadThread(this);
		thread.start();
	}

	@Override
	public void onClick(View view) {
		if(ClickThrottle.isRapidRepeat(view.getId(), 500L)) {
			return;
		}
		switch (view.getId()) {
		case R.id.btn_back:
			finish();
			break;
		}
	}

	@Override
	public void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.activity_msg);

		findViewById(R.id.btn_back).setOnClickListener(this);
		listView = (DragListView) findViewById(R.id.lv_msg);
		listView.setOnItemClickListener(new MsgItemClickListener(this));
		listView.setOnRefreshListener(this);

		LoginHelper.showProgress(this, "公告箱", "正在加载公告箱...");
		MsgRefreshThread thread = new MsgRefreshThread(this);
		thread.start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		LoginHelper.collectGarbage();
	}

}
