/*
 * Server-side Binder base: asInterface returns the local object when the binder lives in this
 * process, else wraps it in PersonProxy, and onTransact turns code 1 into a getPersonMap call.
 */
package com.renletro.person;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

public abstract class PersonStub extends Binder implements
		PersonService {
	public static PersonService asInterface(IBinder iBinder) {
		if (iBinder == null) {
			return null;
		}
		IInterface iInterface = iBinder.queryLocalInterface("com.esaleb.sunrise.startserviceapp_1.IPerson");
		// A local interface of some other type falls through to the proxy.
		if (iInterface != null && iInterface instanceof PersonService) {
			return (PersonService) iInterface;
		}
		return new PersonProxy(iBinder);
	}

	@Override
	public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
		switch (i) {
		case 1:
			parcel.enforceInterface("com.esaleb.sunrise.startserviceapp_1.IPerson");
			Map personMap = getPersonMap();
			// The no-exception marker must come before the map, matching the proxy's readException
			// then readHashMap.
			parcel2.writeNoException();
			parcel2.writeMap(personMap);
			return true;
		// This code asks for the interface token, which is written back as-is.
		case 1598968902:
			parcel2.writeString("com.esaleb.sunrise.startserviceapp_1.IPerson");
			return true;
		default:
			return super.onTransact(i, parcel, parcel2, i2);
		}
	}
}
