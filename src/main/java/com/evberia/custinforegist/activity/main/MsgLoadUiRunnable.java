/*
 * Ends a pull-refresh on the UI thread and marks the list view as not finished loading.
 */
package com.evberia.custinforegist.activity.main;

final class MsgLoadUiRunnable implements Runnable {

	private MsgLoadThread parent;

	MsgLoadUiRunnable(MsgLoadThread parent) {
		this.parent = parent;
	}

	@Override
	public final void run() {
		parent.activity.listView.onRefreshComplete();
		parent.activity.listView.setLoadFinished(false);
	}

}
