/*
 * Drives a 102 memory card through a remote service held in mService, which onServiceStart sets
 * from the given IBinder. Each method forwards one call and passes the returned status to
 * DeviceErrorHandler.throwException, so a true result or a data array means both steps completed.
 * Failure handling differs: changePassword checks the password length and rethrows
 * RemoteException, read and verifyPassword print it, and reset, state, swipeData and write drop it
 * silently, returning false or 0.
 */
package com.dralero.dev.memorycard;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.dralero.dev.base.AbstractDeviceManager;
import com.dralero.dev.base.BinderRet;
import com.dralero.dev.error.DeviceArgsException;
import com.dralero.dev.error.DeviceErrorHandler;

/**
 * 102 存储卡，密码为两个字节
 * <p/>
 * <ul>
 * <li>可以通过{@link #getManager(Context)}方法获得实例</li>
 * </ul>
 * <p/>
 */
public class MemoryCard102Manager extends AbstractDeviceManager {

    private static MemoryCard102Manager mInstance;
    private IMemoryCard102 mService;

    private MemoryCard102Manager(Context context) throws InterruptedException {
        super(context);
    }

    /**
     * Returns null if the constructor throws; the first instance built is shared by all later
     * callers.
     */
    public static MemoryCard102Manager getManager(Context context) {
        if (mInstance == null) {
            try {
                mInstance = new MemoryCard102Manager(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mInstance;
    }

    /**
     * 修改用户密码
     *
     * @param password 用户密码，两个字节
     * @throws DeviceArgsException 密码长度不为两个字节
     */
    public void changePassword(byte[] password) throws DeviceArgsException {
        // The length is checked before any remote call, so a null or a three-byte password throws
        // DeviceArgsException and the card is not touched.
        if (password == null || password.length != 2) {
            System.err.println("Password length should specific be 2");
            throw new DeviceArgsException();
        }
        // A RemoteException here is rethrown unchecked, so the caller can tell that the change
        // did not happen.
        try {
            int ret = mService.changePassword(password);
            DeviceErrorHandler.throwException(ret);
        } catch (RemoteException r) {
            throw new RuntimeException(r);
        }
    }

    @Override
    protected void onServiceStart(IBinder iBinder) {
        mService = IMemoryCard102.Stub.asInterface(iBinder);
    }

    /**
     * 读取数据
     *
     * @param startAddress 开始地址
     * @param size         读取数据长度
     * @return 读取到的数据
     */
    public byte[] read(int startAddress, int size) {
        byte[] result = null;
        try {
            // Returns null when the remote call fails; data comes back only after throwException
            // has returned for the status.
            BinderRet binderRet = mService.read(startAddress, size);
            DeviceErrorHandler.throwException(binderRet.getRet());
            result = binderRet.getData();
        } catch (RemoteException r) {
            r.printStackTrace();
        }
        return result;
    }

    /**
     * 复位存储卡
     */
    public boolean reset() {
        boolean reset = false;
        try {
            // A RemoteException leaves reset false without any log output.
            int ret = mService.reset();
            DeviceErrorHandler.throwException(ret);
            reset = true;
        } catch (RemoteException r) {
        }
        return reset;
    }

    public int state() {
        int state = 0;
        try {
            // 0 comes back both when the remote call fails and when the service reports 0.
            state = mService.state();
            DeviceErrorHandler.throwException(state);
        } catch (RemoteException ex) {
        }
        return state;
    }

    /**
     * Swipe data
     *
     * @param startAddress 开始地址
     * @param size         数据长度
     * @return 是否成功
     */
    public boolean swipeData(int startAddress, int size) {
        boolean isSwiped = false;
        try {
            // startAddress and size go to the service unchecked; true only if the call and the
            // status check both complete.
            int result = mService.swipeData(startAddress, size);
            DeviceErrorHandler.throwException(result);
            isSwiped = true;
        } catch (RemoteException r) {
        }
        return isSwiped;
    }

    /**
     * 验证用户密码
     *
     * @param password 用户密码
     * @return 是否验证成功
     */
    public boolean verifyPassword(byte[] password) {
        boolean status = false;
        try {
            // Unlike changePassword, the password length is not checked here; the array goes to
            // the service as given.
            int ret = mService.verifyPassword(password);
            DeviceErrorHandler.throwException(ret);
            status = true;
        } catch (RemoteException r) {
            r.printStackTrace();
        }
        return status;
    }

    /**
     * 写数据
     */
    public boolean write(int startAddress, int size, byte[] data) {
        boolean isWrited = false;
        try {
            // size and data are sent separately and not compared, so the service gets whatever
            // size is passed even if data is shorter or longer.
            int ret = mService.write(startAddress, size, data);
            DeviceErrorHandler.throwException(ret);
            isWrited = true;
        } catch (RemoteException r) {
        }
        return isWrited;
    }

}
