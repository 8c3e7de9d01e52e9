/*
 * One found Bluetooth device with its name, address and signal value, ordered for the dialog's
 * sorted list.
 */
package com.bluetooth.picker;

final class DeviceEntry implements Comparable {
	public String name;
	public String address;
	private short rssi;

	public DeviceEntry() {
	}

	public DeviceEntry(String name, String address, short rssi) {
		this.name = name;
		this.address = address;
		this.rssi = rssi;
	}

	// Orders entries by ascending absolute signal value
	public final int compareTo(Object object) {
		DeviceEntry deviceEntry = (DeviceEntry) object;
		// The difference of two absolute shorts fits in an int. For example, rssi -50 against -80
		// gives -30, so -50 sorts first.
		return Math.abs(rssi) - Math.abs(deviceEntry.rssi);
	}

}
