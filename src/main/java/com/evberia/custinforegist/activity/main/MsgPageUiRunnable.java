package com.evberia.custinforegist.activity.main;

final class MsgPageUiRunnable implements Runnable {

	private MsgPageLoadThread parent;

	MsgPageUiRunnable(MsgPageLoadThread parent) {
		this.parent = parent;
	}

	@Override
	public final void run() {
		// With pageOffset 20 and totalCount[0] 25, 30 >= 25 marks loading finished; with
		// pageOffset 0, 10 < 25 keeps it open.
		if (parent.activity.pageOffset + 10 >= parent.activity.totalCount[0]) {
			parent.activity.listView.setLoadFinished(true);
		} else {
			parent.activity.listView.setLoadFinished(false);
		}
	}
}
