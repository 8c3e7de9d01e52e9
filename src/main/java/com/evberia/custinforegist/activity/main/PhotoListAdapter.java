/*
 * Backs the order list with a list of OrderRecord objects, showing each row's card name, business
 * name, business number and handle time. A row is inflated from item_photocollectlist once, and
 * its four text views are cached in a PhotoListViewHolder tag, so recycled rows skip findViewById.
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

final class PhotoListAdapter extends BaseAdapter {

	private PhotoListActivity activity;
	/**
	 * Read on every call, so changes to this list show up after notifyDataSetChanged.
	 */
	private List infos;

	public PhotoListAdapter(PhotoListActivity activity, List infos) {
		this.activity = activity;
		this.infos = infos;
	}

	@Override
	public final int getCount() {
		return infos.size();
	}

	@Override
	public final Object getItem(int index) {
		return infos.get(index);
	}

	@Override
	public final long getItemId(int index) {
		// The row id is only the position, so ids are not stable when the list changes.
		return index;
	}

	@Override
	public final View getView(int index, View convertview, ViewGroup parent) {
		PhotoListViewHolder holder;
		if (convertview == null) {
			holder = new PhotoListViewHolder();
			// Inflating with a null parent means the layout parameters of the item layout's root
			// are not applied.
			convertview = LayoutInflater.from(activity).inflate(
					R.layout.item_photocollectlist, null);
			holder.cardName = (TextView) convertview
					.findViewById(R.id.tv_cardname);
			holder.handleType = (TextView) convertview
					.findViewById(R.id.tv_handletype);
			holder.number = (TextView) convertview.findViewById(R.id.tv_number);
			holder.time = (TextView) convertview.findViewById(R.id.tv_time);

			// This tag is what the else branch reads back to reuse the looked-up views.
			convertview.setTag(holder);
		} else {
			holder = (PhotoListViewHolder) convertview.getTag();
		}

		holder.cardName.setText(((OrderRecord) infos.get(index)).getCardName());
		holder.handleType.setText(((OrderRecord) infos.get(index)).getBusinessName());
		holder.number.setText(((OrderRecord) infos.get(index)).getBusinessNumber());
		holder.time.setText(((OrderRecord) infos.get(index)).getHandleTime());
		return convertview;
	}
}
