/*
 * Gives callers a shared handle for calling a remote system-device service through its ISystemDev
 * interface: beeper, device status, polling, logo download, version, cash box, storage, RF LED,
 * sleep and K21 upgrade. The service reference is only assigned in onServiceStart, which the base
 * class is expected to call, so every other method depends on that having run first. Most methods
 * pass the integer status the service returns to DeviceErrorHandler.throwException. Each catches
 * RemoteException itself, so callers get a fallback value (null, 0, -1 or false) or nothing back
 * instead of an exception.
 */
package com.dralero.dev.system;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.dralero.dev.base.AbstractDeviceManager;
import com.dralero.dev.base.BinderRet;
import com.dralero.dev.error.DeviceErrorHandler;

public class SystemDevManager extends AbstractDeviceManager {
    /**
     * Shared instance, created on the first getManager call; later calls return it and ignore the
     * context they pass.
     */
    private static SystemDevManager mInstance;
    /**
     * AIDL接口
     */
    private ISystemDev mService;

    private SystemDevManager(Context context) throws InterruptedException {
        super(context);
    }

	/**
	 * 获取一个SystemDevManager对象
	 */
    public static SystemDevManager getManager (Context context) {
        if (mInstance == null) {
            try {
                // If construction fails, the stack trace is printed and mInstance stays null, so
                // this call returns null and the next call tries again.
                mInstance = new SystemDevManager(context);
            } catch (Exception e) {
				e.printStackTrace();
            }
        }
        return mInstance;
    }

	/**
	 * 响铃
	 */
    public void beep(byte tone){
        try{
            int ret = mService.beeper(tone);
            DeviceErrorHandler.throwException(ret);
        }catch (RemoteException e){
            e.printStackTrace();
        }
    }

	/**
	 * 检测设备状态
	 * @return 状态值，远程调用失败时为-1
	 */
    public  int checkDevStatus(byte devType){
        int ret = 0;
        try{
            // The service's status value is returned as is. It starts at 0 and becomes -1 only
            // when the remote call itself fails.
            ret = mService.checkDevStatus(devType);
            DeviceErrorHandler.throwException(ret);
        }catch (RemoteException e){
            e.printStackTrace();
            ret = -1;
        }
        return ret;
    }

	/**
	 * 关闭轮询
	 */
    public void closePolling(){
        try{
            int ret = mService.closePolling();
            DeviceErrorHandler.throwException(ret);
        }catch (RemoteException e){
            e.printStackTrace();
        }

    }

	/**
	 * 通信测试
	 */
    public byte[] commTest(byte[] commbuf){
        byte[] resbuf = null;
        try{
            BinderRet binderRet = mService.comTest(commbuf);
            // The status is checked before the payload is read. A RemoteException leaves resbuf
            // null, which is returned.
            DeviceErrorHandler.throwException(binderRet.getRet());
            resbuf = binderRet.getData();
        }catch (RemoteException e){
            e.printStackTrace();
        }
        return resbuf;
    }

	/**
	 * 下载Logo
	 */
    public void downloadLogo(byte indexLogo, byte[] logoData){
        try{
            int ret = mService.downloadLogo(indexLogo,logoData);
            DeviceErrorHandler.throwException(ret);
        }catch (RemoteException e){
            e.printStackTrace();
        }
    }

	/**
	 * 获取系统版本号
	 */
    public byte[] getSystemVersion(){
        byte[] version = null;
        try{
            BinderRet binderRet = mService.getSystemVersion();
            DeviceErrorHandler.throwException(binderRet.getRet());
            version = binderRet.getData();
        }catch (RemoteException e){
            e.printStackTrace();
        }
        return version;
    }

	/**
	 * 重写service start方法
	 */
    @Override
    protected void onServiceStart(IBinder service) {
        // Converts the bound binder into the ISystemDev proxy that every other method calls
        // through.
        this.mService = ISystemDev.Stub.asInterface(service);
    }

	/**
	 * 启动轮询
	 */
    public void openPolling(){
        try{
            int ret =  mService.openPolling();
            DeviceErrorHandler.throwException(ret);
        }catch (RemoteException e){
            e.printStackTrace();
        }
    }

	/**
	 * 弹出现金箱
	 */
    public int popCashBox(){
        int ret = 0;
        try{
            // Returns the service's code. It stays 0 if the remote call fails.
            ret = mService.popCashBox();
            DeviceErrorHandler.throwException(ret);
        }catch (RemoteException e){
            e.printStackTrace();
        }
        return ret;
    }

	/**
	 * 读取存储
	 * @param offset  偏移量 
	 * @param length 读取长度
	 */
    public byte[] readStorage(short offset,short length){
        byte[] readBuf= null;
        try{
            // Offset and length are passed to the service as shorts. On RemoteException null is
            // returned.
            BinderRet binderRet = mService.readStorage(offset,length);
            DeviceErrorHandler.throwException(binderRet.getRet());
            readBuf = binderRet.getData();
        }catch (RemoteException e){
            e.printStackTrace();
        }
        return readBuf;
    }

	/**
	 * 设置RF LED灯
	 */
    public boolean setLed(byte[] rfLEDData){
        boolean ret = false;
        try{
            int resp = mService.setRFLed(rfLEDData);
            DeviceErrorHandler.throwException(resp);
            // Reached only after throwException returns normally. A RemoteException is swallowed
            // without logging and leaves the result false.
            ret = true;
        }catch (RemoteException e){
        }
        return ret;
    }

	/**
	 * 休眠
	 */
    public void sleep(){
        try{
            int ret = mService.sleep();
            DeviceErrorHandler.throwException(ret);
        }catch (RemoteException e){
            e.printStackTrace();
        }
    }

	/**
	 * 更新K21
	 */
	public void updateK21(String serialName,final UpgradeListener listener){
		try{
			// The updateK21 return value is not passed to throwException. The outcome reaches the
			// caller only through the listener, to which this stub forwards each of the three
			// callbacks unchanged.
			mService.updateK21(serialName, new IUpgradeCallBack.Stub() {
				@Override
				public void onFailed(int code, String msg) throws RemoteException {
					listener.onFailed(code,msg);
				}

				@Override
				public void onProcess(int process, int max) throws RemoteException {
					listener.onProcess(process,max);
				}

				@Override
				public void onSuccess() throws RemoteException {
					listener.onSuccess();
				}
			});
		}catch (RemoteException e){
			e.printStackTrace();
		}
	}

	/**
	 * 写存储
	 * @param offset  偏移量
	 * @param data 数据流
	 */
    public void writeStorage(short offset,byte[] data){
        try{
            // Data is written at the given short offset, and the service's status goes to
            // throwException.
            int ret = mService.writeStorage(offset,data);
            DeviceErrorHandler.throwException(ret);
        }catch (RemoteException e){
            e.printStackTrace();
        }
    }
}
