/*
 * Gives access to a PSAM card service for slot 1 or slot 2, caching at most one manager per slot
 * in static fields. Creating a manager builds a slot-specific inner AbstractDeviceManager whose
 * onServiceStart stores the IPSAMCard binder in the outer mService, so card calls work only after
 * that callback has run. Each card method checks mService, makes one remote call, passes the
 * returned code to DeviceErrorHandler.throwException, then returns the data or true. A
 * RemoteException is printed and becomes null or false.
 */
package com.dralero.dev.psamcard;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.dralero.dev.base.AbstractDeviceManager;
import com.dralero.dev.base.BinderRet;
import com.dralero.dev.error.DeviceErrorHandler;
import com.dralero.dev.error.DeviceNotFoundException;

/**
 * PSAM功能的设备
 */
public class PSAMCardManager {
    /**
     * Slot numbers accepted by getManager and the constructor; any other value yields no manager.
     */
    public static final int PSAMCARD_1 = 1;
    public static final int PSAMCARD_2 = 2;

    /**
     * Cached managers for each slot; a slot stays null until a construction succeeds, so a failed
     * attempt is tried again on the next getManager call.
     */
    private static PSAMCardManager mInstance1;
    private static PSAMCardManager mInstance2;

    /**
     * IPSAMCard proxy written by the inner manager's onServiceStart; it is null until then, and
     * every card method checks it before use.
     */
    IPSAMCard mService;

    /**
     * The inner manager object is not kept; only its onServiceStart effect on mService matters. An
     * unknown slot, e.g. 3, throws DeviceNotFoundException, which getManager discards.
     */
    private PSAMCardManager(Context context, int slot) throws DeviceNotFoundException, InterruptedException {
        // 需要注意进行连接
        if(slot == PSAMCARD_2){
            new SubPSAM2Manager(context);
        } else if(slot == PSAMCARD_1){
            new SubPSAM1Manager(context);
        } else {
            throw new DeviceNotFoundException();
        }
    }

    /**
     * Both inner managers have the same body and write the same outer field; they differ only in
     * class.
     */
    class SubPSAM1Manager extends AbstractDeviceManager {

        public SubPSAM1Manager(Context context) throws InterruptedException {
            super(context);
        }

        @Override
        protected void onServiceStart(IBinder iBinder) {
            // A non-static inner class, so this assigns the enclosing PSAMCardManager's mService.
            mService = IPSAMCard.Stub.asInterface(iBinder);
        }
    }

    class SubPSAM2Manager extends AbstractDeviceManager {

        public SubPSAM2Manager(Context context) throws InterruptedException {
            super(context);
        }

        @Override
        protected void onServiceStart(IBinder iBinder) {
            mService = IPSAMCard.Stub.asInterface(iBinder);
        }
    }

    /**
     * 获取PSAM设备的管理器
     * @param context 上下文
     * @param slot 插槽 {@link #PSAMCARD_1} {@link #PSAMCARD_2}
     * @return 返回 null 代表设备不存在或Service未安装，其余返回非空。
     */
    public static PSAMCardManager getManager(Context context, int slot){
        // Stays null for a slot other than 1 or 2, and also when construction threw, because the
        // catch below discards the exception.
        PSAMCardManager manager = null;
        if(slot == PSAMCARD_1){
            if(mInstance1 == null){
                try {
                    mInstance1 = new PSAMCardManager(context, PSAMCARD_1);
                } catch (Exception e) {
                }
            }
            manager = mInstance1;
        } else if(slot == PSAMCARD_2){
            if(mInstance2 == null){
                try {
                    mInstance2 = new PSAMCardManager(context, PSAMCARD_2);
                } catch (Exception e) {
                }
            }
            manager = mInstance2;
        }
        return manager;
    }

    /**
     * 发送APDU指令
     * @param data APDU指令
     * @return 卡片响应数据，服务未连接时返回 null
     */
    public byte[] apdu(byte[] data){
        try {
            if(mService != null) {
                BinderRet b = mService.sendApdu(data);
                // The return code is checked before the data is read; what a failing code does is
                // decided by DeviceErrorHandler.
                DeviceErrorHandler.throwException(b.getRet());
                return b.getData();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // Reached when the service is not connected yet or the remote call threw RemoteException.
        return null;
    }

    /**
     * 重置PSAM卡
     */
    public byte[] reset(){
        // Same flow as apdu, but it returns the data the service gives for the reset.
        try {
            if(mService != null){
                BinderRet b = mService.reset();
                DeviceErrorHandler.throwException(b.getRet());
                return b.getData();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 设置时钟（通过服务的ETU设置接口）
     * @return true:设置成功  false：服务未连接或调用失败
     */
    public boolean setCLK(byte clk)
    {
        try {
            if(mService != null){
                DeviceErrorHandler.throwException(mService.setETU(clk));
                // True only after the code check has returned normally.
                return true;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 设置ETU
     * @return true:设置成功  false：服务未连接或调用失败
     */
    public boolean setETU(byte etu)
    {
        try {
            if(mService != null){
                DeviceErrorHandler.throwException(mService.setETU(etu));
                return true;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return false;
    }
}
