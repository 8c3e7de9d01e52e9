/*
 * Off the main thread, changes a message's flag from "1" to "0" in MsgDbAdapter, then reloads the
 * list.
 */
package com.evberia.custinforegist.activity.main;

import com.drarevio.MsgDbAdapter;

import java.util.Map;

final class MsgMarkThread extends Thread {

	private MsgActivity activity;
	private final Map msgMap;

	MsgMarkThread(MsgActivity activity, Map msgMap) {
		this.activity = activity;
		this.msgMap = msgMap;
	}

	@Override
	public final void run() {
		// Only a flag of "1" is rewritten; msg_flag must be present, or the equals call throws a
		// NullPointerException.
		if (((String) msgMap.get("msg_flag")).equals("1")) {
			MsgDbAdapter.updateMsgFlag(activity, (String) msgMap.get("msg_id"),
					"0");
		}
		MsgActivity.loadMsgList(activity);
	}

}
