/*
 * Binder callback for PrinterManager's synchronous prints: each result is stored into the manager
 * under syncObject, and the thread waiting there is woken.
 */
package com.dralero.dev.printer;

import android.os.RemoteException;

class PrinterManagerListener extends IPrinterStateChangedListener.Stub {

    final PrinterManager manager;

    PrinterManagerListener(PrinterManager manager) {
        this.manager = manager;
    }

    @Override
    public void onPrintError(int error, String msg) throws RemoteException {
        synchronized (manager.syncObject) {
            manager.errorId = (short) error;
            manager.printDone = true;
            manager.syncObject.notify();
        }
    }

    @Override
    public void onPrintFinished() throws RemoteException {
        synchronized (manager.syncObject) {
            // Clears the code, so a finished job reads as success.
            manager.errorId = 0;
            manager.printDone = true;
            manager.syncObject.notify();
        }
    }
}
