/*
 * Feeds the order list view from FormAddPhotosActivity.infoList and shows six OrderRecord fields
 * per row. The adapter holds the activity's list object itself, so FormAddPhotosHandler's
 * clear-and-refill followed by notifyDataSetChanged is enough to redraw it. Rows are inflated
 * once, and their TextViews are cached in an OrderViewHolder stored as the view tag.
 */
package com.evberia.custinforegist.activity.main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evberia.custinforegist.R;
import com.evberia.custinforegist.api.model.OrderRecord;

import java.util.List;

final class OrderListAdapter extends BaseAdapter {
	/**
	 * This is the same object as activity.infoList. getCount and getItem read this field, while
	 * getView reads activity.infoList; the two agree as long as infoList is never reassigned.
	 */
	private List orders;
	private FormAddPhotosActivity activity;

	private OrderListAdapter(FormAddPhotosActivity formAddPhotosActivity) {
		activity = formAddPhotosActivity;
		orders = activity.infoList;
	}

	// 包内可见的构造入口
	OrderListAdapter(FormAddPhotosActivity formAddPhotosActivity, byte unused) {
		this(formAddPhotosActivity);
	}

	@Override
	public final int getCount() {
		return orders.size();
	}

	@Override
	public final Object getItem(int position) {
		return orders.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// Positions double as ids, so an id names a different order after a refill.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		OrderViewHolder holder;
		// A recycled row already carries its holder as its tag, so findViewById runs only for
		// newly inflated rows.
		if (convertView == null) {
			holder = new OrderViewHolder();
			// Inflated with a null parent, so the root layout parameters from the layout file are
			// not applied.
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.item_formaddphotos, null);
			holder.handleTime = (TextView) convertView
					.findViewById(R.id.tv_handletime);
			holder.handleChannel = (TextView) convertView
					.findViewById(R.id.tv_handlechannel);
			holder.businessName = (TextView) convertView
					.findViewById(R.id.tv_businessname);
			holder.businessNumber = (TextView) convertView
					.findViewById(R.id.tv_businessnumber);
			holder.cardName = (TextView) convertView
					.findViewById(R.id.tv_cardname);
			holder.cardNumber = (TextView) convertView
					.findViewById(R.id.tv_cardnumber);
			convertView.setTag(holder);
		} else {
			holder = (OrderViewHolder) convertView.getTag();
		}

		// 填充listview
		holder.handleTime.setText(((OrderRecord) activity.infoList.get(position))
				.getHandleTime());
		holder.handleChannel.setText(((OrderRecord) activity.infoList
				.get(position)).getHandleChannel());
		holder.businessName.setText(((OrderRecord) activity.infoList.get(position))
				.getBusinessName());
		holder.businessNumber.setText(((OrderRecord) activity.infoList
				.get(position)).getBusinessNumber());
		holder.cardName.setText(((OrderRecord) activity.infoList.get(position))
				.getCardName());
		holder.cardNumber
				.setText(((OrderRecord) activity.infoList.get(position)).getCardNumber());

		return convertView;
	}

}
