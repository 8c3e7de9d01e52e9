/*
 * Builds a MsgSimpleAdapter over the given message maps, binding the keys msg_title and msg_text
 * to the row text views, and sets it on the activity's list view.
 */
package com.evberia.custinforegist.activity.main;

import com.evberia.custinforegist.R;

import java.util.List;

final class MsgListSetupRunnable implements Runnable {

	private MsgActivity activity;
	private final List messages;

	MsgListSetupRunnable(MsgActivity activity, List messages) {
		this.activity = activity;
		this.messages = messages;
	}

	@Override
	public final void run() {
		// The adapter is stored on the activity, where MsgReadThread later looks up message maps
		// by position.
		activity.adapter = new MsgSimpleAdapter(activity, messages, new String[] {
				"msg_title", "msg_text" }, new int[] { R.id.tv_msg_title,
				R.id.tv_msg_text });
		activity.listView.setAdapter(activity.adapter);
	}
}
