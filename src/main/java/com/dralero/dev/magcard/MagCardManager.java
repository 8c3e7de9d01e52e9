/*
 * Exposes one shared magnetic stripe reader backed by a remote service. swipe hands the service a
 * command and a MagCardSwipeListenerProxy, whose callbacks are posted to mHandler and so reach the
 * listener on the main thread. swipeSync instead blocks until the service returns a BinderRet
 * holding the track data. cancel stops a swipe, and the remaining methods read the swipe speed or
 * set the prompt tone. mService comes from onServiceStart, and of the device calls only cancel
 * checks it for null.
 */
package com.dralero.dev.magcard;

import android.content.Context;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.dralero.dev.base.AbstractDeviceManager;
import com.dralero.dev.base.BinderRet;
import com.dralero.dev.error.DeviceErrorHandler;

/**
 * 刷卡模块
 * <p/>
 * 注意：
 * 1. 通过 {@link #swipeSync(MagCardCmd)} 或 {@link #swipe(MagCardCmd, OnSwipedListener)}方法以阻塞模式或者异步模式刷卡
 * 2. 不使用时，记得调用{@link #cancel()} 方法取消刷卡
 * 3. 可以通过{@link #getManager(Context)}方法获得实例
 */
public class MagCardManager extends AbstractDeviceManager {

    /**
     * 一磁错误
     */
    public static final int MAGCARD_FIRST_TRACK_ERROR = 1;
    /**
     * 二磁错误
     */
    public static final int MAGCARD_SECOND_TRACK_ERROR = 2;
    /**
     * 三磁错误
     */
    public static final int MAGCARD_THIRD_TRACK_ERROR = 3;
    private static MagCardManager mInstance;
    /**
     * Package-visible so MagCardSwipeListenerProxy can post swipe results onto the main Looper.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());
    private IMagCard mService;

    private MagCardManager(Context context) throws InterruptedException {
        super(context);
    }

    /**
     * 获取对象
     *
     * @param context 上下文
     * @return manager对象
     */
    public static MagCardManager getManager(Context context) {
        // Returns null if construction throws and later calls try again; once built, the instance
        // ignores any new Context.
        if (mInstance == null) {
            try {
                mInstance = new MagCardManager(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mInstance;
    }

    /**
     * 取消刷卡
     */
    public void cancel() {
        try {
            // Before the service is set, cancel does nothing instead of failing.
            if (mService != null)
                mService.cancel();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获得刷卡速度
     *
     * @return 刷卡速度，远程调用失败时返回-1
     */
    public int getSwipeCardSpeed() {
        // -1 marks a failed remote call; the speed the service reports is passed through without a
        // status check.
        int state = -1;
        try {
            state = mService.getSwipeCardSpeed();
        } catch (RemoteException ex) {
            ex.printStackTrace();
        }
        return state;
    }

    @Override
    protected void onServiceStart(IBinder iBinder) {
        mService = IMagCard.Stub.asInterface(iBinder);
    }

    /**
     * 设置刷卡提示音
     *
     * @param enable 是否开启
     * @return 是否设置成功
     */
    public boolean setPromptTone(boolean enable) {
        boolean isOK = false;
        try {
            // false covers both a failed remote call and the service returning false.
            isOK = mService.setPromptTone(enable);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return isOK;
    }

    /**
     * 异步刷卡方法，结果在主线程通过监听器回调
     *
     * @param cmd      选定刷卡模式
     * @param listener 刷卡结果监听
     */
    public void swipe(MagCardCmd cmd, OnSwipedListener listener) {
        try {
            // A RemoteException here is dropped without printing, so the listener is then never
            // called and the caller is not told.
            mService.swipe(cmd, new MagCardSwipeListenerProxy(
                    MagCardManager.this, listener));
        } catch (RemoteException e) {
        }
    }

    /**
     * 使用默认命令异步刷卡
     *
     * @param listener 刷卡结果监听
     */
    public void swipe(OnSwipedListener listener) {
        // The command comes from MagcardCmdBuilder.buildDefaultCmd; swipe3 differs only in using
        // buildThreeTrackDataCmd.
        swipe(MagcardCmdBuilder.buildDefaultCmd(), listener);
    }

    /**
     * 三磁刷卡
     */
    public void swipe3(OnSwipedListener listener) {
        swipe(MagcardCmdBuilder.buildThreeTrackDataCmd(), listener);
    }

    /**
     * 阻塞刷卡方法<strong>不要在主线程调用</strong>
     * <ul>
     * <li>取消阻塞方式通过{@link MagCardManager#cancel} 方式取消</li>
     * </ul>
     *
     * @return 刷卡数据结构
     */
    public MagCardTrackData swipeSync(MagCardCmd cmd) {
        MagCardTrackData trackData = null;
        try {
            BinderRet ret = mService.swipeSync(cmd);
            DeviceErrorHandler.throwException(ret.getRet());
            // getObj is cast to MagCardTrackData; only RemoteException is caught, so a failed cast
            // or an exception from throwException reaches the caller, while a remote failure gives
            // null.
            trackData = (MagCardTrackData) ret.getObj();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return trackData;
    }

    /**
     * 刷卡监听
     */
    public interface OnSwipedListener {

        /**
         * 刷卡取消
         */
        public void onSwipeCanceled();

        /**
         * 刷卡失败，返回错误码和错误信息
         */
        public void onSwipeFailed(int errorCode, String errInfo);

        /**
         * 刷卡获得刷卡信息
         */
        public void onSwipeSuccess(MagCardTrackData trackData);

    }
}
