/*
 * A client for a bound printer service: once onServiceStart receives the binder, every call goes
 * through mService. Builder output is cut into transfers of at most 1800 bytes along the builder's
 * pack boundaries. It is then sent either on a background thread, with callbacks relayed to the
 * main thread by PrinterStateProxy, or synchronously. The synchronous methods share syncObject,
 * printDone and errorId with PrinterManagerListener. Each one clears the flags, starts the job,
 * waits until the listener marks it done, and turns a nonzero code into a PrinterException. A
 * RemoteException is printed and otherwise ignored.
 */
package com.dralero.dev.printer;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.dralero.dev.base.AbstractDeviceManager;
import com.dralero.dev.error.PrinterException;
import com.dralero.dev.util.ByteArrayUtil;

import java.util.List;

public class PrinterManager extends AbstractDeviceManager {

    /**
     * Upper bound in bytes for one transfer when splitting builder data; a single pack longer than
     * this is still sent whole in its own transfer.
     */
    public static final int MAX_PRINT_PACK = 1800;

    /**
     * 默认方式
     */
    public static final int PRINT_BMP_MODE_DEFAULT = 0;

    /**
     * 自动判断居中方式
     */
    public static final int PRINT_BMP_MODE_AUTO = 1;

    /**
     * 居中打印
     */
    public static final int PRINT_BMP_MODE_DEFAULT_CENTER = 2;

    /**
     * 自动判断并居中打印
     */
    public static final int PRINT_BMP_MODE_AUTO_CENTER = 3;

    private IPrinter mService;
    /**
     * Bound to the main looper, so PrinterStateProxy runs user callbacks on the main thread.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Monitor shared with PrinterManagerListener; the sync methods wait on it and the listener
     * notifies it after setting errorId and printDone.
     */
    Object syncObject = new Object();

    private static PrinterManager mInstance;

    /**
     * One instance serves every synchronous call; asynchronous calls get their own
     * PrinterStateProxy.
     */
    private IPrinterStateChangedListener mListener = new PrinterManagerListener(this);

    /**
     * 错误变量
     */
    short errorId = 0;

    /**
     * Set by the listener when the current synchronous print ends; the sync methods are
     * synchronized, so only one print waits for it at a time.
     */
    boolean printDone;

    private PrinterManager(Context context) throws InterruptedException {
        super(context);
    }

    @Override
    protected void onServiceStart(IBinder service) {
        // mService stays null until this runs, so any call made before the service connects throws
        // NullPointerException.
        mService = IPrinter.Stub.asInterface(service);
    }

    /**
     * 获取打印管理实例
     *
     * @param context 使用者的上下文环境
     * @return 如果获取成功，返回实例，否则返回 null
     */
    public static PrinterManager getManager(Context context) {
        // If construction fails, mInstance stays null, null is returned, and the next call tries
        // again.
        if (mInstance == null) {
            try {
                mInstance = new PrinterManager(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mInstance;
    }

    public int getState() {
        // -1 is returned when the remote call fails.
        int state = -1;
        try {
            state = mService.getPrintState();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return state;
    }

    public void print(PrinterDataBuilder builder, OnPrinterStateChangedListener listener) {

        // Runs on a new thread so the caller is not blocked. Each chunk goes to the service
        // without waiting for the previous one, and the same listener is wrapped for every chunk.
        new Thread() {
            @Override
            public void run() {
                List packLens = builder.getPackLens();
                byte[] data = builder.build();

                int from = 0;
                int count = 0;
                for (int i = 0; i < packLens.size(); i++) {
                    // Packs are added to the current span until the next one would push it past
                    // MAX_PRINT_PACK; then the span is sent and that pack starts a new one.
                    // Example: lengths 1000, 700, 500 give 1000, then 1700, then 2200 > 1800, so
                    // bytes 0 to 1700 go first and 500 remains.
                    if (((int) packLens.get(i)) + count > MAX_PRINT_PACK) {

                        byte[] sub = ByteArrayUtil.subArray(data, from, count);
                        print(sub, listener);
                        from = from + count;
                        count = (int) packLens.get(i);

                    } else {
                        count = count + (int) packLens.get(i);
                    }

                }

                // Sends the final span, which the loop never flushes.
                if (count > 0) {
                    byte[] sub = ByteArrayUtil.subArray(data, from, count);
                    print(sub, listener);
                }

            }
        }.start();

    }

    public void print(byte[] data, OnPrinterStateChangedListener listener) {

        // A new proxy per call wraps the caller's listener and reposts its callbacks to the main
        // thread.
        IPrinterStateChangedListener proxy = new PrinterStateProxy(this, listener);
        try {
            mService.print(data, proxy);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void printBMP(Bitmap bmp, int mode, OnPrinterStateChangedListener listener) {
        IPrinterStateChangedListener proxy = new PrinterStateProxy(this, listener);
        try {
            mService.printBMP(bmp, mode, proxy);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void printBMP(Bitmap bmp, OnPrinterStateChangedListener listener) {

        printBMP(bmp, PRINT_BMP_MODE_DEFAULT, listener);

    }

    public void printBMPFast(Bitmap bmp, PrinterDataParams.Align align, OnPrinterStateChangedListener listener) {
        int query;
        // The service takes alignment as 0, 1 or 2; center maps to 1, right to 2, and left or
        // anything else to 0, while a null align throws NullPointerException.
        switch (align) {
            case center:
                query = 1;
                break;
            case right:
                query = 2;
                break;
            default:
                query = 0;
        }

        try {
            mService.printBMPFast(bmp, query, new PrinterStateProxy(this, listener));
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    public void printBMPFast(Bitmap bmp, OnPrinterStateChangedListener listener) {
        printBMPFast(bmp, PrinterDataParams.Align.left, listener);
    }

    public void printBMPFastSync(Bitmap bmp) throws PrinterException {
        printBMPFastSync(bmp, PrinterDataParams.Align.left);
    }

    /**
     * The method lock keeps other synchronous calls out, and wait releases only syncObject, so the
     * listener can still enter it to report the result.
     */
    public synchronized void printBMPFastSync(Bitmap bmp, PrinterDataParams.Align align) throws PrinterException {
        int query;
        switch (align) {
            case center:
                query = 1;
                break;
            case right:
                query = 2;
                break;
            default:
                query = 0;
        }

        try {
            synchronized (syncObject) {
                // Reset inside syncObject before the job starts, and the listener needs that lock
                // to set them, so no result can arrive before the wait begins.
                errorId = 0;
                printDone = false;
                mService.printBMPFast(bmp, query, mListener);
                try {
                    // Loops on the flag, so a wakeup without a finished job goes back to waiting;
                    // an interrupt ends the wait and execution falls through to the error check.
                    while (!printDone) {
                        syncObject.wait();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // A nonzero code stored by onPrintError becomes the exception's code; zero is
                // treated as success.
                if (errorId != 0) {
                    throw new PrinterException(errorId);
                }
            }
        } catch (RemoteException e) {
            // The failure is printed and the method returns normally, without a PrinterException.
            e.printStackTrace();
        }
    }

    public void printBMPSync(Bitmap bmp) throws PrinterException {
        printBMPSync(bmp,PRINT_BMP_MODE_DEFAULT);
    }

    /**
     * Same wait-for-listener pattern as printBMPFastSync, with mode taken from the PRINT_BMP_MODE
     * constants.
     */
    public synchronized void printBMPSync(Bitmap bmp, int mode) throws PrinterException {

        try {
            synchronized (syncObject) {
                errorId = 0;
                printDone = false;
                mService.printBMP(bmp, mode, mListener);
                try {
                    while (!printDone) {
                        syncObject.wait();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (errorId != 0) {
                    throw new PrinterException(errorId);
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Not synchronized itself; each chunk goes through the synchronized printSync(byte[]), so
     * chunks finish one after another and the first thrown error stops the rest.
     */
    public void printSync(PrinterDataBuilder builder) throws PrinterException {

        List packLens = builder.getPackLens();
        byte[] data = builder.build();

        int from = 0;
        int count = 0;
        for (int i = 0; i < packLens.size(); i++) {
            if (((int) packLens.get(i)) + count > MAX_PRINT_PACK) {

                byte[] sub = ByteArrayUtil.subArray(data, from, count);
                printSync(sub);
                from = from + count;
                count = (int) packLens.get(i);

            } else {
                count = count + (int) packLens.get(i);
            }

        }

        if (count > 0) {
            byte[] sub = ByteArrayUtil.subArray(data, from, count);
            printSync(sub);
        }
    }


    public synchronized void printSync(byte[] data) throws PrinterException {


        try {
            synchronized (syncObject) {
                errorId = 0;
                printDone = false;
                mService.print(data, mListener);
                try {
                    while (!printDone) {
                        syncObject.wait();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (errorId != 0) {
                    throw new PrinterException(errorId);
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    public void setWaitingTimeout(int timeout) {
        try {
            // The timeout is passed to the service unchanged.
            mService.setWaitingTimeout(timeout);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * When delivered through PrinterStateProxy, these callbacks run on the main thread.
     */
    public static interface OnPrinterStateChangedListener {
        void onPrintError(int error, String errormsg);

        void onPrintFinished();
    }

}
