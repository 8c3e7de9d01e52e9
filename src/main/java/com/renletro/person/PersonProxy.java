/*
 * Client-side Binder proxy that sends call code 1 carrying only the interface token and reads a
 * map back from the reply.
 */
package com.renletro.person;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

final class PersonProxy implements PersonService {
	private IBinder mRemote;

	PersonProxy(IBinder iBinder) {
		mRemote = iBinder;
	}

	@Override
	public final IBinder asBinder() {
		return mRemote;
	}

	@Override
	public final Map getPersonMap() throws RemoteException {
		Parcel parcel = Parcel.obtain();
		Parcel parcel2 = Parcel.obtain();
		try {
			parcel.writeInterfaceToken("com.esaleb.sunrise.startserviceapp_1.IPerson");
		    mRemote.transact(1, parcel, parcel2, 0);
		    // readException rethrows any exception the remote side wrote, before the map is read.
		    parcel2.readException();

			return parcel2.readHashMap(getClass().getClassLoader());
		} finally {
			// Both Parcels are recycled even when the call or the read throws.
			parcel2.recycle();
			parcel.recycle();
		}
	}
}
