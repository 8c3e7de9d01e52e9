/*
 * Feeds the device list view from the static DeviceListActivity.deviceList. getItem returns null
 * and getItemId returns 0 for every position.
 */
package com.lanvovel.idcard;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public final class DeviceListAdapter extends BaseAdapter {
    @Override
    public final int getCount() {
    	// deviceList must be set before the view asks for a count, or this throws
    	// NullPointerException.
    	return DeviceListActivity.deviceList.size();
    }

    @Override
    public final Object getItem(int i) {
        return null;
    }

    @Override
    public final long getItemId(int i) {
        return 0;
    }

    @Override
    public final View getView(int i, View convertView, ViewGroup parent) {
    	throw new Error("Unresolved compilation problems: \n\tR cannot be resolved\n\tR cannot be resolved\n");
    }
}
