/*
 * Parcelable reply holding a status int and optional byte data, rebuilt from a Parcel by
 * SamResponseCreator.
 */
package com.renletro.sam;

import android.os.Parcel;
import android.os.Parcelable;

public class SamResponse implements Parcelable {

	public static final Parcelable.Creator CREATOR = new SamResponseCreator();
	private byte[] data;
	private int status;

	private SamResponse(Parcel parcel) {
		status = parcel.readInt();
		int dataLength = parcel.readInt();
		// A length of zero or less leaves data null.
		if (dataLength > 0) {
			data = new byte[dataLength];
			parcel.readByteArray(data);
		}
	}

	SamResponse(Parcel parcel, byte b) {
		this(parcel);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(status);
		// With null data only the status is written; otherwise the length and then the array.
		if (data != null) {
			out.writeInt(data.length);
			if (data.length > 0) {
				out.writeByteArray(data);
			}
		}
	}
	
	
}
