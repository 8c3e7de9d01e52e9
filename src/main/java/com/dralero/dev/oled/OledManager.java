/*
 * Exposes a two-line OLED display through one shared manager that forwards clear and show requests
 * to the IOled binder service. The service proxy is set only when onServiceStart receives the
 * binder, so a call made earlier fails with a NullPointerException. Remote failures are logged and
 * reported as -1.
 */
package com.dralero.dev.oled;

import android.content.Context;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.dralero.dev.base.AbstractDeviceManager;

import java.io.UnsupportedEncodingException;

/**
 * OLED显示驱动管理器
 * {@hide}
 */
public class OledManager extends AbstractDeviceManager{
    private IOled mService;
    private static OledManager mInstance;
    //默认在主线程中回调
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * 默认构造方法是私有的,请调用getManager方法
     * @param context 上下文
     */
    private OledManager(Context context) throws InterruptedException {
        super (context);
    }

    /**
     * 获取OLED显示驱动管理类
     *
     * @param context 上下文
     * @return 成功则返回管理类，否则返回空指针（测试期间，不要过于依赖与返回非空这一点）
     */
    public static OledManager getManager(Context context){
        // Not synchronized; if the constructor throws, the exception is logged, null is returned
        // and the next call tries again.
        if (mInstance == null){
            try {
                mInstance = new OledManager(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mInstance;
    }

    /**
     * 清屏
     *
     * @return 成功 返回0 失败返回 负数的错误码
     */
    public int clear(){
        try {
            return mService.clear();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    protected void onServiceStart(IBinder service) {
        mService = IOled.Stub.asInterface(service);
    }

    /**
     * 显示第一行和第二行
     * @param line1 第一行显示的内容
     * @param line2 第二行显示的内容
     * @return 成功 返回0 失败返回 负数的错误码
     */
    public int show(String line1,String line2){
        int ret = -1;
        try {
            // Null lines are shown as empty text, and both lines are encoded as GBK bytes before
            // crossing the binder.
            if(line1 == null)
                line1 = "";
            if(line2 == null)
                line2 = "";
            ret = mService.show(line1.getBytes("GBK"),line2.getBytes("GBK"));
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Stays -1 when the remote call or the GBK encoding fails; otherwise it is the service's
        // own result.
        return ret;
    }

}
