/*
 * Lists Bluetooth devices for ChooseReadMethodActivity and handles a tap on one. getView shows
 * each device's name and address with a checked or unchecked icon. onItemClick takes the device,
 * stops the search, and copies its address and name into the activity's factory. It then saves
 * "SEPARATE_BLUETOOTH" and that factory as the last read settings, and finishes the activity.
 */
package com.evberia.custinforegist.activity.login;

import android.bluetooth.BluetoothDevice;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evberia.custinforegist.R;
import com.evberia.custinforegist.base.App;

import java.util.List;

import scan.idcard.reg.PreferencesBCR;

final class BluetoothDeviceAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
	private ChooseReadMethodActivity activity;
	/**
	 * -1 means nothing is selected, so no row shows the check icon.
	 */
	private int selectedPosition = -1;
    /**
     * Read only by getCount and getView.
     */
    private List devices;
    
    private BluetoothDeviceAdapter(ChooseReadMethodActivity activity) {
    	this.activity = activity;
    }
    
    /**
     * The byte argument is never read; this constructor just gives package access to the private
     * one.
     */
    BluetoothDeviceAdapter(ChooseReadMethodActivity activity, byte flag) {
    	this(activity);
    }
    
    public void clearSelection() {
    	selectedPosition = -1;
    }
    
    public void setDevices(List devices) {
    	this.devices = devices;
    }

    @Override
    public int getCount() {
        // A null list shows as empty, so getView is called only once devices is set.
        return devices != null ? devices.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        DeviceViewHolder viewHolder;
        // A recycled row is reused only if its id (position + 1) shows it was built for this same
        // position; otherwise a new row is inflated.
        if (convertView == null || convertView.getId() != position + 1) {
            viewHolder = new DeviceViewHolder();
            convertView = View.inflate(activity.getApplicationContext(), R.layout.listview_item, null);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.listview_item_imageview);
            viewHolder.title = (TextView) convertView.findViewById(R.id.listview_item_textview);
            convertView.setTag(viewHolder);
            convertView.setId(position + 1);
        } else {
            viewHolder = (DeviceViewHolder) convertView.getTag();
        }
        if (devices.get(position) != null) {
        	// The title tag stores the position it was drawn for, so the text is rewritten only
        	// when the row shows a different position.
        	if (viewHolder.title.getTag() == null || !viewHolder.title.getTag().toString().equals(position + "")) {
        		viewHolder.title.setText(
        				((BluetoothDevice) devices.get(position)).getName() + ":" 
        				+ ((BluetoothDevice) devices.get(position)).getAddress());
                viewHolder.title.setTag(position + "");
			}
        }
        // The icon is refreshed on every call, so changing selectedPosition shows up on the next
        // redraw.
        viewHolder.icon.setImageResource((position == selectedPosition) ? R.drawable.check : R.drawable.uncheck);
        return convertView;
    }

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		selectedPosition = position;
        // The device is taken from activity.deviceList, not this adapter's list, so both lists
        // must have the same order.
        activity.device = (BluetoothDevice) activity.deviceList.get(position);
        
        activity.bluetoothManager.stopSearch();
        activity.factory.setDeviceAddress(activity.device.getAddress());
        activity.factory.setDeviceName(activity.device.getName());
        activity.factoryNameText.setText(activity.factory.getDeviceName() + " " + activity.factory.getAddress());
        // 保存分离式蓝牙读卡方法
        PreferencesBCR.setLastReadMethod(activity.getApplicationContext(), "SEPARATE_BLUETOOTH");
        PreferencesBCR.setLastConnectFactory(activity.getApplicationContext(), activity.factory);
        
        ChooseReadMethodActivity.onDeviceSelected();
        App.showToast("连接蓝牙成功,请返回处理业务");
        
        if(activity.chooseMode) {
        	// Result code 136 with the original intent is returned only when the activity was
        	// opened in choose mode.
        	activity.setResult(136, activity.getIntent());
        }
        
        activity.finish();
	}
}
