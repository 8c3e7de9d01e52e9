/*
 * Listens for Bluetooth adapter and device broadcasts and forwards two of them to
 * BluetoothLink.handleDiscovery: each found device that reports a name, and the end of discovery.
 */
package com.bluetooth.link;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class BluetoothDiscoveryReceiver extends BroadcastReceiver
{
	private BluetoothLink link;

	BluetoothDiscoveryReceiver(BluetoothLink btLink)
	{
		link = btLink;
	}

	@Override
	public final void onReceive(Context context, Intent intent)
	{
		// getAction() must not be null, or this comparison throws.
		if (intent.getAction().equals("android.bluetooth.adapter.action.STATE_CHANGED"))
		{
			int state = intent.getIntExtra("android.bluetooth.adapter.extra.STATE", Integer.MIN_VALUE);
			switch (state)
			{
			default:
				break;
			}
		} else if (intent.getAction().equals("android.bluetooth.device.action.FOUND"))
		{
			BluetoothDevice device = (BluetoothDevice)intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
			String deviceInfo = "蓝牙设备: " + device.getName() + ", 地址: " + device.getAddress();
			
			// getName() can be null when a device's name is not yet known; such devices are
			// skipped.
			if (device.getName() != null) {
				BluetoothLink.handleDiscovery();
			}
		}else if (intent.getAction().equals("android.bluetooth.adapter.action.DISCOVERY_FINISHED"))
		{
			BluetoothLink.handleDiscovery();
		}else if (intent.getAction().equals("android.bluetooth.device.action.PAIRING_REQUEST"))
		{
			
		}
	}
}
