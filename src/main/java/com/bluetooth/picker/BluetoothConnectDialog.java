/*
 * Dialog that searches for Bluetooth readers through the shared Reader from ReaderManager, lists
 * the devices it finds and connects to one of them. It starts in SEARCH_LIST_HIDE with an
 * auto-connect view; if the last saved MAC address turns up, it switches to CONNECT and connects
 * by itself. Otherwise the user opens the list view (SEARCH) and picks a device through
 * DeviceClickListener. ConnectTask connects in the background and reports through the
 * ConnectCallback, while closing or pressing back reports a cancel error instead. A
 * SearchTimeoutTask posted on the decor view ends the search after 20 seconds.
 */
package com.bluetooth.picker;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.evberia.custinforegist.R;
import com.evberia.custinforegist.base.App;
import com.evberia.custinforegist.upload.ClickThrottle;
import com.evberia.custinforegist.upload.StringUtils2;
import com.evberia.custinforegist.ui.dialog.LoadingDialog;
import com.zalratec.core.CardError;
import com.zalratec.device.Reader;
import com.zalratec.device.ReaderListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BluetoothConnectDialog extends Dialog implements View.OnClickListener, ReaderListener {
	/**
	 * 1 while a search runs, 0 otherwise. The adapter and click listener use it as a row offset:
	 * in mode 1, row 0 is the search indicator and devices start at row 1.
	 */
	int searchMode = 1;
	/**
	 * Holds DeviceEntry objects that onDeviceFound keeps sorted by signal and free of duplicate
	 * addresses; the adapter and click listener read it directly.
	 */
	List devices = new ArrayList();
	String selectedName = "";
	/**
	 * Empty means no device is chosen, and connect refuses to start while this is blank.
	 */
	String selectedAddress = "";
	private ListView listView;
	Reader bluetoothHelper = ReaderManager.getInstance().reader;
	/**
	 * Read once at construction; ConnectTask stores the newly connected address only after a
	 * successful connection.
	 */
	String lastAddress = App.getBluetoothMac();
	ConnectCallback callback;
    /**
     * SEARCH_LIST_HIDE is the only state in which a found device matching lastAddress starts an
     * automatic connection.
     */
    DialogState state = DialogState.SEARCH_LIST_HIDE;
	private AdapterView.OnItemClickListener itemClickListener = new DeviceClickListener(this);
	
	/**
	 * The byte argument only selects SearchTimeoutTask's non-private constructor.
	 */
	SearchTimeoutTask searchTimeout = new SearchTimeoutTask(this, (byte) 0);

	public BluetoothConnectDialog(Context context) {
		super(context, R.style.transparent_dialog);
		LoadingDialog.dismissCurrent();
	}

	final void updateConnectView() {
		// The layout is set again on every call, so the lookups below always find views of the
		// layout now shown.
		setContentView(R.layout.dlg_auto_connect_bluetooth);
		String str;
		if (DialogState.CONNECT.equals(state)) {
			// While connecting, back and outside touches can't cancel the dialog, and the
			// manual-connect controls are hidden (8 is View.GONE).
			setCancelable(false);
			str = getContext().getResources().getString(R.string.auto_connect_bluetooth);
            ((TextView) findViewById(R.id.tv_bluetooth_connecting)).setText(bluetoothHelper.getDeviceName());
            findViewById(R.id.tv_bluetooth_manual_connect).setVisibility(8);
            findViewById(R.id.btn_bluetooth_manual_connect).setVisibility(8);
            findViewById(R.id.divider).setVisibility(View.GONE);
		} else {
			setCancelable(true);
			str = getContext().getResources().getString(R.string.auto_search_bluetooth);
            // 0 is View.VISIBLE; the manual-connect button leads to showSearchView.
            findViewById(R.id.tv_bluetooth_manual_connect).setVisibility(0);
            findViewById(R.id.btn_bluetooth_manual_connect).setVisibility(0);
            findViewById(R.id.divider).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_bluetooth_manual_connect).setOnClickListener(this);
		}
        ((TextView) findViewById(R.id.tv_bluetooth_auto_connect)).setText(str);
	}

	final void showSearchView() {
		state = DialogState.SEARCH;
		// listView is assigned only here, which is why refreshAdapter acts only once state is
		// SEARCH.
		setContentView(R.layout.dlg_search_bluetooth_new);
		setCancelable(true);
        findViewById(R.id.btn_search_again).setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
        this.listView = ((ListView) findViewById(R.id.list_bluetooth));
        this.listView.setOnItemClickListener(itemClickListener);
        this.listView.setAdapter(new DeviceListAdapter2(this, getContext()));
	}

	final void refreshAdapter() {
		if (DialogState.SEARCH.equals(this.state)) {
			// A fresh adapter makes the list redraw with the current devices and searchMode;
			// outside SEARCH the list layout isn't shown.
			this.listView.setAdapter(new DeviceListAdapter2(this, getContext()));
		}
	}

	final void connect() {
		// ready stays false until ConnectTask's onPostExecute sets it after a successful
		// connection.
		ReaderManager.getInstance().ready = false;
		if (!StringUtils2.isBlank(this.selectedAddress)) {
			// ConnectTask ignores its parameters, so the string passed here has no effect.
			new ConnectTask(this).execute(new String[] { "" });
		} else {
			App.showToast("请选择要连接的设备");
		}
	}

	@Override
	public final void onSearchStopped() {
		// The timeout is cancelled and searchMode drops to 0, so the list is shown again without
		// the indicator row.
		getWindow().getDecorView().removeCallbacks(searchTimeout);
		this.bluetoothHelper.stopSearch();
		this.searchMode = 0;
		refreshAdapter();
		this.showSearchView();
	}

	@Override
	public final void onDeviceFound(BluetoothDevice paramBluetoothDevice, short paramShort) {
		int i = this.devices.size();
		// Ignore devices that are already listed
		for (int j = 0; j < i; j++) {
			if (((DeviceEntry) this.devices.get(j)).address.equals(paramBluetoothDevice.getAddress())) {
				return;
			}
		}
		// Once a new device arrives, the pending 20-second timeout is cancelled, so the search
		// then runs until something else stops it.
		getWindow().getDecorView().removeCallbacks(this.searchTimeout);
		this.devices.add(new DeviceEntry(paramBluetoothDevice.getName(),
				paramBluetoothDevice.getAddress(), paramShort));
		// Uses DeviceEntry.compareTo, smallest absolute signal first; for example, -40 is listed
		// before -70.
		Collections.sort(this.devices);
		refreshAdapter();
		// Connect automatically to the last used device
		if ((DialogState.SEARCH_LIST_HIDE.equals(this.state))
				&& (paramBluetoothDevice.getAddress().equals(this.lastAddress))) {
			// Leaving SEARCH_LIST_HIDE before connecting means a later found device can't start a
			// second automatic connection.
			this.state = DialogState.CONNECT;
			this.bluetoothHelper.stopSearch();
			this.selectedName = paramBluetoothDevice.getName();
			this.selectedAddress = paramBluetoothDevice.getAddress();
			this.bluetoothHelper.setAddress(this.selectedAddress);
			updateConnectView();
			connect();
		}
	}

	public final void setCallback(ConnectCallback callback) {
		this.callback = callback;
	}

	public final void onClick(View paramView) {

        //防止快速点两次
        if (ClickThrottle.checkRapidRepeat()) {
           return;
        }

        if (R.id.btn_search_again == paramView.getId()) {
            // Search again clears the selection and list. It then either asks for Bluetooth to be
            // enabled, leaving searchMode 0, or restarts the search with a new 20-second timeout.
            this.getWindow().getDecorView().removeCallbacks(this.searchTimeout);
            this.bluetoothHelper.stopSearch();
            this.selectedAddress = "";
            this.selectedName = "";
            this.devices.clear();
            refreshAdapter();
            if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                this.searchMode = 0;
                App.showToast("请先启动蓝牙并允许连接");
                this.getContext().startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
                return;
            }
            this.searchMode = 1;
            bluetoothHelper.startSearch(getContext(), this);
            this.getWindow().getDecorView().postDelayed(this.searchTimeout, 20000L);
        } else if (R.id.iv_close == paramView.getId()) {
            this.bluetoothHelper.stopSearch();
            // Close and back both stop the search, dismiss, and report CardError(-1, ...) to the
            // callback when one is set.
            this.dismiss();
            if (this.callback != null) {
                this.callback.onConnectResult(new CardError(-1, "连接被取消!"));
            }
        } else if (R.id.btn_bluetooth_manual_connect == paramView.getId()) {
            this.showSearchView();
        }
	}

	protected final void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// Shows the auto-connect view and starts searching at once, so onDeviceFound can
		// auto-connect without user action.
		updateConnectView();
		setCanceledOnTouchOutside(false);
		this.bluetoothHelper.startSearch(this.getContext(), this);
		// Give up searching after 20 seconds
		this.getWindow().getDecorView().postDelayed(this.searchTimeout, 20000L);
	}

	public final boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		boolean result;
		// 4 is KeyEvent.KEYCODE_BACK. Back counts as a cancel except in CONNECT, where default
		// handling applies to a non-cancelable dialog.
		if ((keyCode == 4) && (!DialogState.CONNECT.equals(this.state))) {
			this.bluetoothHelper.stopSearch();
			this.searchMode = 0;
			this.dismiss();
			if (this.callback != null) {
				this.callback.onConnectResult(new CardError(-1, "连接被取消!"));
			}
			result = true;
		} else {
			result = super.onKeyDown(keyCode, keyEvent);
		}
		return result;
	}

	protected final void onStart() {
		super.onStart();
	}

	protected final void onStop() {
		super.onStop();
		// Removing the timeout keeps it from running against a dialog that is no longer visible.
		getWindow().getDecorView().removeCallbacks(this.searchTimeout);
	}

}
