/*
 * Exposes one shared ID card reader backed by a remote service: onServiceStart turns the given
 * IBinder into mService, and open, searchIDCard and close each forward one call. searchIDCard
 * returns at once, and the outcome reaches the caller's listener later through
 * IDCardListenerProxy, which posts onto mHandler. A RemoteException in any call is only printed,
 * so callers get no sign that the call failed.
 */
package com.dralero.dev.idcard;

import android.content.Context;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.dralero.dev.base.AbstractDeviceManager;

/**
 * 身份证模块
 * <ul>
 * <li>获得本类对象后，需要使用{@link #open()}方法进行初始化</li>
 * <li>通过{@link #searchIDCard(int, OnReadIDCardListener)}方法读取身份证</li>
 * <li>使用结束后需要调用{@link #close()}方法关闭</li>
 * <li>可以通过{@link #getManager(Context)}方法获得实例</li>
 * </ul>
 */
public class IDCardManager extends AbstractDeviceManager {

    private static IDCardManager mInstance;
    private IIDCard mService;
    /**
     * Bound to the main Looper and package-visible so IDCardListenerProxy can post every listener
     * call onto the main thread.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());

    private IDCardManager(Context context) throws InterruptedException {
        super(context);
    }

    /**
     * Returns null if construction throws; the first instance built is kept, and later Context
     * arguments are ignored.
     */
    public static IDCardManager getManager(Context context) {
        if (mInstance == null) {
            try {
                mInstance = new IDCardManager(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mInstance;
    }

    public void close() {
        try {
            mService.close();
        } catch (RemoteException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onServiceStart(IBinder iBinder) {
        mService = IIDCard.Stub.asInterface(iBinder);
    }

    public void open() {
        try {
            mService.open();
        } catch (RemoteException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 寻找并读取身份证，结果在主线程通过监听器回调
     *
     * @param timeout  超时时间
     * @param listener 读取结果监听
     */
    public void searchIDCard(final int timeout, final OnReadIDCardListener listener) {
        try {
            // A new proxy is made for each search, tying that search's callbacks to the listener
            // passed here.
            mService.searchIDCard(timeout, new IDCardListenerProxy(IDCardManager.this, listener));
        } catch (RemoteException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 身份证监听器
     */
    public interface OnReadIDCardListener {
        /**
         * 超时通知
         */
        void onTimeout();

        /**
         * 错误码
         *
         * @param errorCode 错误码
         */
        void onError(int errorCode);

        /**
         * 身份证读取成功
         *
         * @param idCardInfo 身份证信息
         */
        void onFindIDCard(IDCardInfo idCardInfo);
    }
}
