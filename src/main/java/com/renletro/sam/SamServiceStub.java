/*
 * Server-side Binder base for SamService: asInterface hands back the local implementation when the
 * binder is in-process and otherwise wraps it in SamServiceProxy, while onTransact checks the
 * token, reads the argument, calls the matching abstract method and writes the reply.
 */
package com.renletro.sam;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class SamServiceStub extends Binder implements SamService {
	public static SamService asInterface(IBinder iBinder) {
		if (iBinder == null) {
			return null;
		}
		IInterface iInterface = iBinder.queryLocalInterface("cn.weipass.service.sam.IPsamService");
		if (iInterface != null && iInterface instanceof SamService) {
			return (SamService) iInterface;
		}
		return new SamServiceProxy(iBinder);
	}

	@Override
	public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
		switch (i) {
		case 1:
			parcel.enforceInterface("cn.weipass.service.sam.IPsamService");
			initSam(parcel.readString());
			parcel2.writeNoException();
			return true;
		case 2:
			parcel.enforceInterface("cn.weipass.service.sam.IPsamService");
			openSlot(parcel.readString());
			parcel2.writeNoException();
			return true;
		case 3:
			parcel.enforceInterface("cn.weipass.service.sam.IPsamService");
			// createByteArray reads the length-prefixed array written by the proxy's
			// writeByteArray.
			SamResponse executeCommand = executeCommand(parcel.createByteArray());
			parcel2.writeNoException();
			// A 1 marker followed by the response, or a lone 0 for null, is what the proxy's
			// readInt check expects.
			if (executeCommand != null) {
				parcel2.writeInt(1);
				executeCommand.writeToParcel(parcel2, 1);
				return true;
			}
			parcel2.writeInt(0);
			return true;
		case 4:
			parcel.enforceInterface("cn.weipass.service.sam.IPsamService");
			closeSlot(parcel.readString());
			parcel2.writeNoException();
			return true;
		case 5:
			parcel.enforceInterface("cn.weipass.service.sam.IPsamService");
			setSlot(parcel.readByte());
			parcel2.writeNoException();
			return true;
		// Answers a descriptor query by writing back the interface token.
		case 1598968902:
			parcel2.writeString("cn.weipass.service.sam.IPsamService");
			return true;
		default:
			return super.onTransact(i, parcel, parcel2, i2);
		}
	}
}
