/*
 * Client-side Binder proxy: each method writes the interface token and its one argument into a
 * fresh request Parcel, sends it under a fixed code (1 initSam, 2 openSlot, 3 executeCommand, 4
 * closeSlot, 5 setSlot) and rethrows any remote exception through readException. Codes and
 * argument order must match SamServiceStub.onTransact.
 */
package com.renletro.sam;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class SamServiceProxy implements SamService {
	private IBinder mRemote;

	SamServiceProxy(IBinder iBinder) {
		mRemote = iBinder;
	}

	@Override
	public final IBinder asBinder() {
		return mRemote;
	}

	@Override
	public final void initSam(String terminalType) throws RemoteException {
		Parcel obtain = Parcel.obtain();
		Parcel obtain2 = Parcel.obtain();
		try {
			obtain.writeInterfaceToken("cn.weipass.service.sam.IPsamService");
			obtain.writeString(terminalType);
			// Flag 0 makes this a two-way call, so the reply is read only after the remote method
			// returns.
			mRemote.transact(1, obtain, obtain2, 0);
			obtain2.readException();
		} finally {
			// Both Parcels are recycled in finally, so they are freed even when transact or
			// readException throws.
			obtain2.recycle();
			obtain.recycle();
		}
	}

	@Override
	public final void openSlot(String terminalType) throws RemoteException {
		Parcel obtain = Parcel.obtain();
		Parcel obtain2 = Parcel.obtain();
		try {
			obtain.writeInterfaceToken("cn.weipass.service.sam.IPsamService");
			obtain.writeString(terminalType);
			mRemote.transact(2, obtain, obtain2, 0);
			obtain2.readException();
		} finally {
			obtain2.recycle();
			obtain.recycle();
		}
	}

	@Override
	public final SamResponse executeCommand(byte[] sammainValue) throws RemoteException {
		Parcel obtain = Parcel.obtain();
		Parcel obtain2 = Parcel.obtain();
		SamResponse samResponse = null;
		try {
			obtain.writeInterfaceToken("cn.weipass.service.sam.IPsamService");
			obtain.writeByteArray(sammainValue);
			mRemote.transact(3, obtain, obtain2, 0);
			obtain2.readException();
			// A leading 0 means the remote method returned null, which is passed on to the caller;
			// a nonzero value means a SamResponse follows.
			if (obtain2.readInt() != 0) {
				samResponse = (SamResponse) SamResponse.CREATOR.createFromParcel(obtain2);
			}
			return samResponse;
		} finally {
			obtain2.recycle();
			obtain.recycle();
		}
	}

	@Override
	public final void closeSlot(String terminalType) throws RemoteException {
		Parcel obtain = Parcel.obtain();
		Parcel obtain2 = Parcel.obtain();
		try {
			obtain.writeInterfaceToken("cn.weipass.service.sam.IPsamService");
			obtain.writeString(terminalType);
			mRemote.transact(4, obtain, obtain2, 0);
			obtain2.readException();
		} finally {
			obtain2.recycle();
			obtain.recycle();
		}
	}

	@Override
	public final void setSlot(byte b) throws RemoteException {
		Parcel obtain = Parcel.obtain();
		Parcel obtain2 = Parcel.obtain();
		try {
			obtain.writeInterfaceToken("cn.weipass.service.sam.IPsamService");
			// The slot travels as a single byte, read back by readByte in the stub.
			obtain.writeByte(b);
			mRemote.transact(5, obtain, obtain2, 0);
			obtain2.readException();
		} finally {
			obtain2.recycle();
			obtain.recycle();
		}
	}
}
