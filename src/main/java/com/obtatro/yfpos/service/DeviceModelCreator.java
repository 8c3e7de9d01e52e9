/*
 * Rebuilds DeviceModel objects from a Parcel by passing the Parcel to DeviceModel's constructor,
 * and allocates typed arrays.
 */
package com.obtatro.yfpos.service;

import android.os.Parcel;
import android.os.Parcelable;

final class DeviceModelCreator implements Parcelable.Creator<DeviceModel> {
	public final DeviceModel createFromParcel(Parcel in) {
		return new DeviceModel(in);
	}

	public final DeviceModel[] newArray(int size) {
		return new DeviceModel[size];
	}
}
