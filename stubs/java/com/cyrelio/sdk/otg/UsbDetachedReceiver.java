/*
 * Stand-in for the Kaer SDK's USB-detach listener (not served by any registry), written from
 * OtgReadClient, which registers it for UsbManager.ACTION_USB_DEVICE_DETACHED: a detached reader
 * ends the OTG link.
 */
package com.cyrelio.sdk.otg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbManager;

final class UsbDetachedReceiver extends BroadcastReceiver {
    private final OtgReadClient client;

    UsbDetachedReceiver(OtgReadClient client) {
        this.client = client;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(intent.getAction())) {
            client.disconnectOtg();
        }
    }
}
