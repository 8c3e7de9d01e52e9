/*
 * Drives a 4442 memory card through a remote service held in mService, which onServiceStart sets
 * from the given IBinder. Each method makes one remote call and passes its status to
 * DeviceErrorHandler.throwException before returning data or true. changePassword checks for a
 * three-byte password and rethrows RemoteException, read and verify print a RemoteException, and
 * the remaining methods drop it silently and return null, false or 0. Addresses and sizes are Java
 * bytes, so they are signed.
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
 * 4442 存储卡，密码为三个字节
 * <p/>
 * <ul>
 * <li>可以通过{@link #getManager(Context)}方法获得实例</li>
 * </ul>
 * <p/>
 */
public class MemoryCard4442Manager extends AbstractDeviceManager {

    private static MemoryCard4442Manager mInstance;
    private IMemoryCard4442 mService;

    private MemoryCard4442Manager(Context context) throws InterruptedException {
        super(context);
    }

    /**
     * Returns null if the constructor throws; the first instance built is shared by all later
     * callers.
     */
    public static MemoryCard4442Manager getManager(Context context) {
        if (mInstance == null) {
            try {
                mInstance = new MemoryCard4442Manager(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mInstance;
    }

    /**
     * 修改用户密码
     *
     * @param password 用户密码，三个字节。
     * @throws DeviceArgsException 密码长度不为三个字节
     */
    public void changePassword(byte[] password) throws DeviceArgsException {
        // A null or wrong-length password throws DeviceArgsException before the service is called,
        // so a two-byte password is refused here.
        if (password == null || password.length != 3) {
            System.err.println("Password length should specific be 3");
            throw new DeviceArgsException();
        }
        // A RemoteException here is rethrown as an unchecked exception.
        try {
            int ret = mService.changePassword(password);
            DeviceErrorHandler.throwException(ret);
        } catch (RemoteException r) {
            throw new RuntimeException(r);
        }
    }

    @Override
    protected void onServiceStart(IBinder iBinder) {
        mService = IMemoryCard4442.Stub.asInterface(iBinder);
    }

    /**
     * 读取指定区域数据
     *
     * @param startAddress 开始地址
     * @param readSize     读取数据长度
     * @return 读取到的数据
     */
    public byte[] read(byte startAddress, byte readSize) {
        // Both arguments are signed bytes, so a value above 127 is passed by casting: (byte) 0xC0
        // arrives here as -64. result stays null on a RemoteException.
        byte[] result = null;
        try {
            BinderRet binderRet = mService.read(startAddress, readSize);
            DeviceErrorHandler.throwException(binderRet.getRet());
            result = binderRet.getData();
        } catch (RemoteException r) {
            r.printStackTrace();
        }
        return result;
    }

    /**
     * 读取ATR（Answer to Reset）数据
     *
     * @return ATR数据
     */
    public byte[] readAtrData() {
        byte[] result = null;
        try {
            // A RemoteException is dropped without logging, so the caller sees only null.
            BinderRet binderRet = mService.readAtrData();
            DeviceErrorHandler.throwException(binderRet.getRet());
            result = binderRet.getData();
        } catch (RemoteException r) {
        }
        return result;
    }

    /**
     * 读取保护区数据
     *
     * @return 保护区数据
     */
    public byte[] readProtectData() {
        byte[] result = null;
        try {
            // As in readAtrData, a failed remote call gives null with nothing logged.
            BinderRet binderRet = mService.readProtectData();
            DeviceErrorHandler.throwException(binderRet.getRet());
            result = binderRet.getData();
        } catch (RemoteException r) {
        }
        return result;
    }

    /**
     * Returns the data from the service's readSecureData once throwException has returned for its
     * status, or null with nothing logged if the remote call fails.
     */
    public byte[] readSecureData() {
        byte[] result = null;
        try {
            BinderRet binderRet = mService.readSecureData();
            DeviceErrorHandler.throwException(binderRet.getRet());
            result = binderRet.getData();
        } catch (RemoteException r) {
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
     * 验证密码，4442 密码为三个字节
     *
     * @param address  地址
     * @param password 密码
     * @return 是否验证成功
     */
    public boolean verify(byte address, byte[] password) {
        boolean status = false;
        try {
            // Unlike changePassword, the password length is not checked here; address and password
            // go to the service as given.
            int ret = mService.verify(address, password);
            DeviceErrorHandler.throwException(ret);
            status = true;
        } catch (RemoteException r) {
            r.printStackTrace();
        }
        return status;
    }

    /**
     * 写数据
     *
     * @param address   写入地址
     * @param writeData 写入数据
     * @return 是否写入成功
     */
    public boolean write(byte address, byte[] writeData) {
        boolean isWrite = false;
        try {
            // true only if the remote call returns and throwException returns for its status; a
            // RemoteException gives false silently.
            int ret = mService.write(address, writeData);
            DeviceErrorHandler.throwException(ret);
            isWrite = true;
        } catch (RemoteException r) {
        }
        return isWrite;
    }

    /**
     * 写保护区数据
     *
     * @param address   保护区数据存放地址
     * @param writeData 保护区数据
     * @return 是否写入成功
     */
    public boolean writeProtectData(byte address, byte[] writeData) {
        boolean isWrite = false;
        try {
            // Goes to the service's writeProtectData rather than write, with the same handling:
            // false and no log on a RemoteException.
            int ret = mService.writeProtectData(address, writeData);
            DeviceErrorHandler.throwException(ret);
            isWrite = true;
        } catch (RemoteException r) {
        }
        return isWrite;
    }

}
