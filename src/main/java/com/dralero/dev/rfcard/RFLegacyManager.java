/*
 * Exposes command-level IRFCard operations for a contactless card through one lazily created
 * AbstractDeviceManager whose onServiceStart stores the binder. Each method makes one remote call,
 * passes the returned code to DeviceErrorHandler.throwException, and then returns the data. A
 * RemoteException is swallowed without printing and leaves the default result of null, 0 or false.
 * mService is used without a null check, so calls need onServiceStart to have run first.
 */
package com.dralero.dev.rfcard;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.dralero.dev.base.AbstractDeviceManager;
import com.dralero.dev.base.BinderRet;
import com.dralero.dev.error.DeviceErrorHandler;

public class RFLegacyManager extends AbstractDeviceManager {
    /**
     * Single cached instance; a failed construction leaves it null, so getManager tries again.
     */
    private static RFLegacyManager mInstance = null;
    private IRFCard mService;

    private RFLegacyManager(Context context) throws InterruptedException {
        super(context);
    }

    /**
     * May return null; the constructor's exception is printed and dropped.
     */
    public static RFLegacyManager getManager(Context context){
        if(mInstance == null){
            try {
                mInstance = new RFLegacyManager(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mInstance;
    }

    @Override
    protected void onServiceStart(IBinder iBinder) {
        mService = IRFCard.Stub.asInterface(iBinder);
    }

    /**
     * Matches RFCardManager.pwmBeep: true unless the remote call throws RemoteException.
     */
    public boolean pwmBeep(byte[] par){
        try {
            DeviceErrorHandler.throwException(mService.pwmBeep(par));
            return true;
        } catch (RemoteException e) {
        }
        return false;
    }

    public boolean setLed(byte[] par){
        try {
            DeviceErrorHandler.throwException(mService.setLed(par));
        } catch (RemoteException e) {
            return false;
        }
        return true;
    }

    /**
     * 查询卡片状态
     * @return 卡片状态，调用失败时返回 0
     */
    public int state(){
        // Zero is also what a RemoteException leaves, so a caller cannot tell that case from a
        // state of 0 reported by the service.
        int ret = 0;
        try {
            ret = mService.state();
            // The same int serves as both the state returned and the code checked by the handler.
            DeviceErrorHandler.throwException(ret);
        } catch (RemoteException e) {
        }
        return ret;
    }

    /**
     * 复位卡片
     * @return 复位返回的数据
     */
    public byte[] reset(){
        // Stays null if the remote call throws.
        byte[] ret = null;
        try {
            BinderRet b = mService.reset();
            DeviceErrorHandler.throwException(b.getRet());
            ret = b.getData();
        } catch (RemoteException e) {
        }
        return ret;
    }

    /**
     * 获取卡片的ATQA
     * @return 卡片的ATQA数据
     */
    public byte[] getATQA(){
        byte[] ret = null;
        try {
            BinderRet b = mService.getATQA();
            DeviceErrorHandler.throwException(b.getRet());
            ret = b.getData();
        } catch (RemoteException e) {
        }
        return ret;
    }

    /**
     * 获取卡片的型号
     * @return 卡片的型号
     */
    public byte getType(){
        byte ret = 0;
        try {
            // The int is checked as a code, then narrowed to its low 8 bits; e.g. 0x1A3 becomes
            // 0xA3, which is -93 as a signed byte.
            int r = mService.getType();
            DeviceErrorHandler.throwException(r);
            ret = (byte)r;
        } catch (RemoteException e) {
        }
        return ret;
    }

    /**
     * M1卡操作
     * @return 卡片返回的数据
     */
    public byte[] operaM1(byte[] par){
        byte[] ret = null;
        try {
            BinderRet b = mService.operaM1(par);
            // As in reset, the data is read only after the code check.
            DeviceErrorHandler.throwException(b.getRet());
            ret = b.getData();
        } catch (RemoteException e) {
        }
        return ret;
    }

    /**
     * 停止卡片
     * @return 成功/失败
     */
    public boolean halt(){
        try {
            // Same outcome rule as pwmBeep.
            DeviceErrorHandler.throwException(mService.halt());
            return true;
        } catch (RemoteException e) {
        }
        return false;
    }

    /**
     * 读/写卡操作：适用 FELICA
     * @return 卡片返回的数据
     */
    public byte[] operaFelica(byte[] par){
        byte[] ret = null;
        try {
            BinderRet b = mService.operaFelica(par);
            DeviceErrorHandler.throwException(b.getRet());
            ret = b.getData();
        } catch (RemoteException e) {
        }
        return ret;
    }

    /**
     * APDU指令
     * @return 卡片响应数据
     */
    public byte[] apdu(byte[] par){
        byte[] ret = null;
        try {
            // Unlike PSAMCardManager.apdu, this has no mService null check and does not print the
            // RemoteException.
            BinderRet b = mService.sendApdu(par);
            DeviceErrorHandler.throwException(b.getRet());
            ret = b.getData();
        } catch (RemoteException e) {
        }
        return ret;
    }

}
