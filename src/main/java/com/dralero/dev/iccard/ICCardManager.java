/*
 * Gives one shared object through which an app talks to an IC card service over Binder. getManager
 * creates the instance, onServiceStart turns the IBinder it is given into mService, and apdu,
 * halt, reset, set and state each forward one remote call. Each status code goes to
 * DeviceErrorHandler.throwException before a result is produced, and a RemoteException is printed
 * and turned into null, false or 0. mService is set only in onServiceStart, so device calls need
 * that to have run first.
 */
package com.dralero.dev.iccard;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.dralero.dev.base.AbstractDeviceManager;
import com.dralero.dev.base.BinderRet;
import com.dralero.dev.error.DeviceErrorHandler;

public class ICCardManager extends AbstractDeviceManager {

    /**
     * Created on the first successful getManager call and returned by every later one, so a
     * Context passed to a later call is not used.
     */
    private static ICCardManager mInstance;
    private IICCard mService;

    private ICCardManager(Context context) throws InterruptedException {
        super(context);
    }

    /**
     * If the constructor throws, the exception is printed and null is returned, and the next call
     * tries again.
     */
    public static ICCardManager getManager(Context context) {
        if (mInstance == null) {
            try {
                mInstance = new ICCardManager(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mInstance;
    }

    /**
     * 发送apdu指令
     *
     * @param apdu apdu指令
     * @return 响应数据，远程调用失败时返回null
     */
    public byte[] apdu(byte[] apdu) {
        byte[] result = null;
        try {
            BinderRet binderRet = mService.sendApdu(apdu);
            // Only RemoteException is caught below, so anything throwException throws reaches the
            // caller and getData is never read.
            DeviceErrorHandler.throwException(binderRet.getRet());
            result = binderRet.getData();
        } catch (RemoteException r) {
            r.printStackTrace();
        }
        return result;
    }

    /**
     * 停止IC卡
     */
    public boolean halt() {
        boolean isSuccess;
        try {
            int ret = mService.halt();
            DeviceErrorHandler.throwException(ret);
            // Reached only when the remote call returns and throwException returns normally for
            // its code.
            isSuccess = true;
        } catch (RemoteException ex) {
            isSuccess = false;
            ex.printStackTrace();
        }
        return isSuccess;
    }

    @Override
    protected void onServiceStart(IBinder iBinder) {
        mService = IICCard.Stub.asInterface(iBinder);
    }

    /**
     * IC卡上电复位
     *
     * @return 返回IC卡响应的内容，远程调用失败时返回null
     */
    public byte[] reset() {
        byte[] apduBufRes = null;
        try {
            BinderRet binderRet = mService.reset();
            DeviceErrorHandler.throwException(binderRet.getRet());
            apduBufRes = binderRet.getData();
        } catch (RemoteException r) {
            r.printStackTrace();
        }
        return apduBufRes;
    }

    /**
     * 设置模块相关参数
     *
     * @param param 参数
     * @return 是否设置成功
     */
    public boolean set(byte[] param) {
        boolean setState;
        try {
            int ret = mService.setInfo(param);
            DeviceErrorHandler.throwException(ret);
            setState = true;
        } catch (RemoteException ex) {
            setState = false;
            ex.printStackTrace();
        }
        return setState;
    }

    public int state() {
        int state = 0;
        try {
            // The raw state is both checked by throwException and returned; 0 comes back when the
            // remote call fails as well as when the service reports 0.
            state = mService.state();
            DeviceErrorHandler.throwException(state);
        } catch (RemoteException ex) {
            ex.printStackTrace();
        }
        return state;
    }

}
