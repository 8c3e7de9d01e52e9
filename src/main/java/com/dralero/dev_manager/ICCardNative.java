/*
 * Loads a native IC card library when the class initializes and exposes its card calls as static
 * natives. The two extend operations are asynchronous. A wrapper takes the single doExtendFuncSem
 * permit, clears postEventSem, passes weakSelf to native code and then waits for
 * postEventFromNative. That callback posts a Message to mEventHandler, stores what 0 data in
 * response and releases postEventSem. Because the semaphores and response are static, all
 * instances share one in-flight extend operation.
 */
package com.dralero.dev_manager;

import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * Jni 接口类
 */
public class ICCardNative extends Utils {

    private static final String SO_NAME = "libdm_ic_card_client.so";

    /* 加载C动态库 */
    static {
        loadJniLib(SO_NAME);
    }

    private static int eventID;

    /**
     * Null when no Looper is found; postEventFromNative then returns without releasing
     * postEventSem, so a pending extend call waits out its full timeout.
     */
    private ICCardNative$EventHandler mEventHandler = null;

    private Object weakSelf = null;

    /**
     * Starts at zero permits; each accepted callback adds one, and an extend call needs one to
     * know its result has arrived.
     */
    private static Semaphore postEventSem = new Semaphore(0);

    private static Semaphore doExtendFuncSem = new Semaphore(1);

    private static byte[] response = null;

    /**
     * Seconds, applied separately to waiting for doExtendFuncSem and to waiting for the callback,
     * so one extend call can block up to 120 seconds.
     */
    private static final int OPERATE_CARD_TIME_OUT = 60;

    /**
     * 设备打开
     *
     * @return 成功返回0，失败返回错误码。
     */
    public static native int devOpen();

    /**
     * 设置当前上电卡片的类型
     *
     * @param cardType 卡片类型
     * @return 成功返回0，失败返回错误码。
     */
    public static native int setCard(byte[] cardType);

    /**
     * 底层设备rest卡片
     *
     * @return 复位结果数据
     */
    public static native byte[] resetCard();

    /**
     * 对卡片操作
     *
     * @param cmd 指令
     * @return 成功返回对应值，失败返回错误码。
     */
    public static native byte[] operateCard(byte[] cmd);

    /**
     * 设备关闭
     *
     * @return 成功返回0，失败返回错误码。
     */
    public static native int devClose();

    /**
     * 检查卡片
     *
     * @return 成功返回对应值，失败返回错误码。
     */
    public static native byte[] detectCard();

    /**
     * 异步执行卡片指令
     *
     * @return 成功返回对应值，失败返回错误码。
     */
    public static native int doCmdAsync(Object object, byte[] sendData, int sendLen, byte[] recvData, int recvLen,
                                        int outTime, int vstatus, int index);

    public static native byte[] doCmdSync(int vendor, byte[] cmd);


    public static native int operateCardExtend(Object object, byte[] caOutBuff);

    public static native int resetCardExtend(Object object);

    public ICCardNative() {

        // The handler uses the creating thread's Looper when it has one, so callback messages are
        // handled on that thread; otherwise it uses the main thread.
        Looper looper;

        /**
         * 优先采用当前线程的Looper
         */
        if ((looper = Looper.myLooper()) != null) {
            mEventHandler = new ICCardNative$EventHandler(this, looper);
        }
        /**
         * 没有就采用 getMainLooper
         */

        else {
            if ((looper = Looper.getMainLooper()) != null) {
                mEventHandler = new ICCardNative$EventHandler(this, looper);
            } else {
                mEventHandler = null;
            }
        }

        weakSelf = new WeakReference(this);
    }

    public static int checkCard() {

        int retCode = 0;

        byte[] ret = detectCard();

        // The first byte is a status and the second a card value: {0x00, 0x02} gives 2, a nonzero
        // status gives 0, and a second byte of 0xFF gives -1 because byte widens with sign.
        if (ret[0] == 0x00) {
            retCode = ret[1];
        }

        return retCode;
    }

    /**
     * Synchronized so callbacks run one at a time. ref must be the WeakReference from weakSelf; if
     * that instance was collected, nothing is posted or released. Any what value releases a
     * permit, but only what 0 replaces response.
     */
    private static synchronized void postEventFromNative(Object ref, int curEventID, int what, int arg1, int arg2, Object obj) {

        ICCardNative imc = (ICCardNative) ((WeakReference) ref).get();

        if (null != imc) {

            if (null == imc.mEventHandler) {
                return;
            }
            Message m = imc.mEventHandler.obtainMessage(what, arg1, arg2, obj);
            imc.mEventHandler.sendMessage(m);

            switch (what) {

                case 0:
                    byte[] data = (byte[]) obj;
                    Log.w("postEventFromNative", "Response Data:\n" + formatHex(data, data.length));
                    response = data;
                    break;

                default:
                    Log.e("postEventFromNative", "Unknown message type " + what);
                    break;
            }

            postEventSem.release();
        }
    }

    /**
     * Returns null when the lock is not obtained in time, when native code returns nonzero, or
     * when no callback arrives in time; otherwise returns response.
     */
    public byte[] operateCardExtend(byte[] caOutBuff) throws InterruptedException {
        byte[] result = null;

        Log.w("operateCardExtend", "begin! ");

        if (doExtendFuncSem.tryAcquire(OPERATE_CARD_TIME_OUT, TimeUnit.SECONDS)) {
            // Drops permits left by callbacks that arrived after an earlier call stopped waiting,
            // so this call waits for its own result.
            postEventSem.drainPermits();
            int ret = operateCardExtend(weakSelf, caOutBuff);
            Log.w("operateCardExtend", "ret: " + ret);
            if (ret != 0) {
                doExtendFuncSem.release();
            } else {
                boolean acquired = postEventSem.tryAcquire(OPERATE_CARD_TIME_OUT, TimeUnit.SECONDS);
                doExtendFuncSem.release();
                if (acquired) {
                    result = response;
                }
            }

        }

        return result;
    }

    /**
     * Same lock, drain, call and wait sequence as operateCardExtend, but with the native reset.
     */
    public byte[] resetCardExtend() throws InterruptedException {
        byte[] result = null;

        Log.w("resetCardExtend", "begin! ");

        if (doExtendFuncSem.tryAcquire(OPERATE_CARD_TIME_OUT, TimeUnit.SECONDS)) {
            postEventSem.drainPermits();
            int ret = resetCardExtend(weakSelf);
            Log.w("resetCardExtend", "ret: " + ret);
            if (ret != 0) {
                doExtendFuncSem.release();
            } else {
                boolean acquired = postEventSem.tryAcquire(OPERATE_CARD_TIME_OUT, TimeUnit.SECONDS);
                doExtendFuncSem.release();
                if (acquired) {
                    result = response;
                }
            }
        }

        return result;
    }

}
