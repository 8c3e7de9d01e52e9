/*
 * Wraps the IRFCard service in a single lazily created manager for the buzzer, the LEDs and card
 * presence events. The manager is itself an AbstractDeviceManager, and onServiceStart stores the
 * binder in mService. The other methods call mService directly, with no null check. Card events
 * from the service arrive on a binder stub, which posts each one to the main looper before calling
 * the app's listener.
 */
package com.dralero.dev.rfcard;

import android.content.Context;
import android.nfc.Tag;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.dralero.dev.base.AbstractDeviceManager;
import com.dralero.dev.error.DeviceErrorHandler;

public class RFCardManager extends AbstractDeviceManager {
    // NfcA (ISO14443-3A)
    public static final int NFC_A = 1;
    // NfcB (ISO14443-3B)
    public static final int NFC_B = 2;
    // NfcF (JIS 6319-4)
    public static final int NFC_F = 4;
    // MifareClassic
    public static final int MIFARE_CLASSIC = 8;

    /**
     * Created once by getManager; it stays null if the constructor threw, so a later call tries
     * again.
     */
    private static RFCardManager mInstance = null;

    /**
     * May return null; the constructor's exception is only printed.
     */
    public static RFCardManager getManager(Context context){
        if(mInstance == null){
            try {
                mInstance = new RFCardManager(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mInstance;
    }

    /**
     * Bound to the main looper, so listener callbacks run on the main thread rather than the
     * binder thread that delivered them.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());

    private IRFCard mService;

    private RFCardManager(Context context) throws InterruptedException {
        super(context);
    }

    @Override
    protected void onServiceStart(IBinder iBinder) {
        mService = IRFCard.Stub.asInterface(iBinder);
    }

    /**
     * 控制蜂鸣器发声
     * @param par 蜂鸣器参数
     * @return 成功/失败
     */
    public boolean pwmBeep(byte[] par){
        try {
            // Returns true once the code has passed the handler; a RemoteException gives false.
            DeviceErrorHandler.throwException(mService.pwmBeep(par));
            return true;
        } catch (RemoteException e) {
        }
        return false;
    }

    /**
     * 控制LED灯
     * @param par 灯光参数
     * @return 成功/失败
     */
    public boolean setLed(byte[] par){
        try {
            // Same outcome as pwmBeep, with the false return placed inside the catch.
            DeviceErrorHandler.throwException(mService.setLed(par));
        } catch (RemoteException e) {
            return false;
        }
        return true;
    }

    public static interface RFCardHostListener{
        void onCardDetected(int style, Tag tag);
        void onCardLost();
    }

    /**
     * Each call wraps the listener in a new proxy, so the service receives a new binder object
     * every time; the registration's code is read through getRet().
     */
    public void registCardHostListener(RFCardHostListener listener){
        try {
            DeviceErrorHandler.throwException(
                    mService.registCardHostListener(new RFCardHostLisenerProxy(listener)).getRet());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void unRegistCardHostListener() {
        try {
            // The result of this call is not checked, unlike registration.
            mService.unregistCardHostListener();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    // 将服务端回调转发到主线程
    class RFCardHostLisenerProxy extends ICardStateListener.Stub {
        /**
         * The app's listener; it is invoked only from Runnables posted to mHandler.
         */
        RFCardHostListener mListener;

        public RFCardHostLisenerProxy(RFCardHostListener listener) {
            mListener = listener;
        }

        @Override
        public void onCardDetected(final int style, final Tag tag) {
            // style and tag are final so the anonymous Runnable can capture them.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.onCardDetected(style, tag);
                }
            });
        }

        @Override
        public void onCardLost() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.onCardLost();
                }
            });
        }
    }

}
