/*
 * Stand-in for the WeiPOS terminal's PSAM service AIDL interface (cn.weipass.service.sam.IPsamService,
 * not served), written from its proxy SamServiceProxy and its stub SamServiceStub.
 */
package com.renletro.sam;

import android.os.IInterface;
import android.os.RemoteException;

public interface SamService extends IInterface {
    void initSam(String terminalType) throws RemoteException;

    void openSlot(String terminalType) throws RemoteException;

    SamResponse executeCommand(byte[] apdu) throws RemoteException;

    void closeSlot(String terminalType) throws RemoteException;

    void setSlot(byte slot) throws RemoteException;
}
