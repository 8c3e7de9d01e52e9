/*
 * Off the main thread, deletes the message at an adapter position through MsgDbAdapter, reloads
 * the list and dismisses the progress indicator.
 */
package com.evberia.custinforegist.activity.main;

import com.evberia.custinforegist.activity.login.LoginHelper;
import com.drarevio.MsgDbAdapter;

import java.util.Map;

final class MsgReadThread extends Thread {

	private MsgActivity activity;
	private final int position;

	MsgReadThread(MsgActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	@Override
	public final void run() {
		// The map comes from the adapter, so position must be an adapter index and the adapter
		// must already be set.
		Map msgMap = (Map) activity.adapter.getItem(position);
		String msgId = (String) msgMap.get("msg_id");
		MsgDbAdapter.deleteMsg(activity, msgId);
		MsgActivity.loadMsgList(activity);
		LoginHelper.dismissProgress();
	}
}
