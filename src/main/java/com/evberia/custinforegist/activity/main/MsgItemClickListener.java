/*
 * Opens a two-choice dialog for any tapped message row. The delete and mark choices go to
 * listeners that keep the row's raw click position.
 */
package com.evberia.custinforegist.activity.main;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.evberia.custinforegist.base.App;

final class MsgItemClickListener implements OnItemClickListener {

	/**
	 * Package-private so both dialog listeners can reach the activity through this listener.
	 */
	MsgActivity activity;

	MsgItemClickListener(MsgActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		App.showDeleteDialog(activity, "请选择操作！",
				new MsgDeleteDialogListener(this, position),
				new MsgMarkDialogListener(this, position));
	}
}
