package com.bluetooth.picker;

import android.content.Context;
import android.os.Handler;

import com.cyrelio.sdk.IDCardItem;
import com.cyrelio.sdk.bt.BtReadClient;

/**
 * The Kaer Bluetooth reader for PictureActivity: reads through BtReadClient and posts the card
 * to the handler as message 200.
 */
public class BluetoothReader2 {
	private final Context context;
	private final Handler handler;
	private final BtReadClient client = BtReadClient.getInstance();

	public BluetoothReader2(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	public void setEndpoint(String host, int port) {
		client.init(context, host, port, "", "");
	}

	public boolean connect(String address) {
		return client.connect(address);
	}

	public void readCard() {
		IDCardItem card = client.readCard();
		// Message 200 carries whatever readCard returned as obj, so the handler hears of every
		// attempt.
		handler.obtainMessage(200, card).sendToTarget();
	}
}
