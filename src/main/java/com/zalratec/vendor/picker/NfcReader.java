/*
 * Wraps the shared NfcReadClient instance for one activity. setEndpoint gives the client a host
 * and port, the two dispatch methods switch NFC dispatch for the given context, and
 * readCardFromIntent reads the card from an NFC intent and posts it to the handler as message 200
 * with the card as obj.
 */
package com.zalratec.vendor.picker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.cyrelio.sdk.IDCardItem;
import com.cyrelio.sdk.nfc.NfcReadClient;

/**
 * The Kaer NFC reader for PictureActivity: reads the tag of an NFC intent through NfcReadClient
 * and posts the card to the handler as message 200.
 */
public class NfcReader {
	private final Activity activity;
	private final Handler handler;
	private final NfcReadClient client = NfcReadClient.getInstance();

	public NfcReader(Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	public void setEndpoint(String host, int port) {
		client.init(activity, host, port, "", "");
	}

	public boolean enableForegroundDispatch(Context context) {
		return client.enableDispatch(context);
	}

	public boolean disableForegroundDispatch(Context context) {
		return client.disableDispatch(context);
	}

	public void readCardFromIntent(final Intent intent) {
		// The read runs on a new thread, so the card reaches the activity only through the
		// handler's message.
		new Thread() {
			@Override
			public void run() {
				IDCardItem card = client.readCardWithIntent(intent);
				handler.obtainMessage(200, card).sendToTarget();
			}
		}.start();
	}

	/**
	 * Unlike disableNfc, stop also removes the client's callbacks before it turns dispatch off.
	 */
	public void stop(Context context) {
		client.removeCallbacks();
		client.disableDispatch(context);
	}

	public void disableNfc(Context context) {
		client.disableDispatch(context);
	}
}
