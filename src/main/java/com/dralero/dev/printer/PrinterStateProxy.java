/*
 * Wraps a caller's OnPrinterStateChangedListener as the binder callback for asynchronous printing.
 * Each service callback is reposted to the manager's main-looper Handler, so the caller's listener
 * runs on the main thread.
 */
package com.dralero.dev.printer;

import android.os.RemoteException;

import com.dralero.dev.printer.PrinterManager.OnPrinterStateChangedListener;

class PrinterStateProxy extends IPrinterStateChangedListener.Stub {

    /**
     * May be null; callbacks are then dropped inside the posted task.
     */
    OnPrinterStateChangedListener mListener;

    final PrinterManager manager;

    public PrinterStateProxy(PrinterManager manager,OnPrinterStateChangedListener listener) {
        this.manager=manager;
        mListener = listener;
    }

    @Override
    public void onPrintError(final int errorCode, final String msg) throws RemoteException {
        // The parameters are final so the posted Runnable can capture them; the binder call
        // returns at once without waiting for the listener.
        manager.mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onPrintError(errorCode, msg);
                }
            }
        });
    }

    @Override
    public void onPrintFinished() throws RemoteException {
        manager.mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onPrintFinished();
                }
            }
        });
    }
}
