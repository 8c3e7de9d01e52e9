/*
 * Binds the history records to list rows. Each row is inflated once with a HistoryViewHolder
 * stored as its tag, and reused rows fetch the holder back instead of looking views up again. The
 * adapter keeps the list reference it was given, so entries added to that list appear after
 * notifyDataSetChanged.
 */
package com.evberia.custinforegist.activity.main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evberia.custinforegist.CommonUtils;
import com.evberia.custinforegist.R;

import java.util.List;

/**
 * 入网信息列表 适配器
 * 
 */
final class HistoryAdapter extends BaseAdapter {
	private QueryPhotoHistoryActivity activity;
	/**
	 * An untyped list; getView casts each entry to CommonUtils, so any other element type throws
	 * ClassCastException.
	 */
	private List items;

	public HistoryAdapter(QueryPhotoHistoryActivity activity, List items) {
		super();
		this.activity = activity;
		this.items = items;
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// The position doubles as the id, so ids change whenever the list is cleared and refilled.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		HistoryViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new HistoryViewHolder();
			// Inflating with a null parent means the row root's layout parameters from XML are not
			// applied.
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.activity_query_photo_listitem, null);
			viewHolder.nameView = (TextView) convertView
					.findViewById(R.id.tv_card_name);
			viewHolder.phoneView = (TextView) convertView
					.findViewById(R.id.tv_card_phone);
			viewHolder.timeView = (TextView) convertView
					.findViewById(R.id.tv_achieve_time);
			viewHolder.typeView = (TextView) convertView
					.findViewById(R.id.tv_handle_type);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (HistoryViewHolder) convertView.getTag();
		}

		// 填充数据
		viewHolder.nameView.setText(((CommonUtils) items.get(position)).getAccountId());
		viewHolder.phoneView.setText(((CommonUtils) items.get(position)).getAccountName());
		viewHolder.timeView.setText(((CommonUtils) items.get(position)).getToken());
		viewHolder.typeView.setText(((CommonUtils) items.get(position)).getDeviceId());

		return convertView;
	}
}
