/*
 * Creator that rebuilds SamResponse objects from a Parcel; the byte argument only selects the
 * package-visible constructor.
 */
package com.renletro.sam;

import android.os.Parcel;
import android.os.Parcelable;

final class SamResponseCreator implements Parcelable.Creator {

	@Override
	public final Object createFromParcel(Parcel parcel) {
		return new SamResponse(parcel, (byte) 0);
	}

	@Override
	public final Object[] newArray(int size) {
		return new SamResponse[size];
	}
}
