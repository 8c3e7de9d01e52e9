/*
 * Recreates WorkKey objects from a Parcel through WorkKey's Parcel constructor and allocates typed
 * WorkKey arrays.
 */
package com.obtatro.yfpos.service;

import android.os.Parcel;
import android.os.Parcelable;

final class WorkKeyCreator implements Parcelable.Creator<WorkKey> {
	public final WorkKey createFromParcel(Parcel in) {
		return new WorkKey(in);
	}

	public final WorkKey[] newArray(int size) {
		return new WorkKey[size];
	}
}
