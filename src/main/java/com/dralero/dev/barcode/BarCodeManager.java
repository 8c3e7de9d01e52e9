/*
 * Provides one shared handle to a barcode scanning service reached over Binder. getManager builds
 * it once, the base constructor finds the service binder and passes it to onServiceStart, and
 * scanBarCode and cancelScan forward calls to the resulting proxy.
 */
package com.dralero.dev.barcode;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.dralero.dev.base.AbstractDeviceManager;
import com.dralero.dev.base.BinderRet;
import com.dralero.dev.error.DeviceErrorHandler;

/**
 * 条码扫描设备管理
 */
public class BarCodeManager extends AbstractDeviceManager {

	/**
	 * Set by onServiceStart while the base constructor runs, which is before this class's own
	 * field initializers run, so this field must keep no initializer or the proxy would be
	 * overwritten.
	 */
	private IBarCode mService;
	private static BarCodeManager mInstance;

	private BarCodeManager(Context context) throws InterruptedException {
		super(context);
	}

	/**
	 * 获得设备管理器实例
	 *
	 * @param context 相关联的上下文对象
	 * @return BarCodeManager管理器实例对象
	 */
	public static  BarCodeManager getManager(Context context) {
		// A failed construction is only printed and leaves mInstance null, so this returns null
		// and the next call tries again.
		if (mInstance == null) {
			try {
				mInstance = new BarCodeManager(context);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return mInstance;
	}

	/**
	 * 取消条码扫描
	 */
	public void cancelScan(){
		try {
			mService.cancelScan();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	protected void onServiceStart(IBinder b) {
		mService = IBarCode.Stub.asInterface(b);
	}

	/**
	 * 进行条码扫描
	 * @return 条码数据
	 */
	public byte[] scanBarCode(){
		byte[] ret = null;
		try {
			BinderRet binderRet = mService.scanBarCode();
			// The status code goes to the error handler before the data is read; a RemoteException
			// is swallowed and ret stays null.
			DeviceErrorHandler.throwException(binderRet.getRet());
			ret = binderRet.getData();
		} catch (RemoteException e) {
		}
		return ret;
	}
	

}
