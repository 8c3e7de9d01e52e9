/*
 * Shared entry point to an EMV service over Binder: the base constructor finds the service binder
 * and onServiceStart wraps it as IEmvServer. Each getter asks that service for a sub-binder and
 * wraps it in a new manager, so repeated calls give separate wrappers. On a RemoteException a
 * getter prints it and returns null.
 */
package com.dralero.dev.emv;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.dralero.dev.base.AbstractDeviceManager;

public class EmvManager extends AbstractDeviceManager {

	public static short SOCKET_READ_TIMEOUT_EXCEPTION = 0x01;
	public static short INVALID_PACKET_EXCEPTION = 0x02;

	/**
	 * Assigned by onServiceStart while the base constructor runs, so it must keep no initializer.
	 */
	private IEmvServer mService;

	private static  EmvManager mInstance;

	private EmvManager(Context context) throws InterruptedException {
		super(context);
	}

	/**
	 * 获得EmvManager实例
	 *
	 * @param context 上下文对象
	 * @return EmvManager实例对象
	 */
	public static  EmvManager getManager(Context context) {
		// A failed construction is only printed and leaves mInstance null, so this returns null
		// and the next call tries again.
		if (mInstance == null) {
			try {
				mInstance = new EmvManager(context);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mInstance;
	}

	/**
	 * 获取IC金融应用管理器
	 *
	 * @return ICCardFinancialAppCmdManager管理器实例对象
	 */
	public ICCardFinancialAppCmdManager getICCardFinancialAppCmdManager() {
		try {
			IBinder b = mService.getICCardFinancialAppCmd();
			return new ICCardFinancialAppCmdManager(b);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取IC卡金融内核管理器
	 *
	 * @return ICCardFinancialKernelCmdManager管理器实例对象
	 */
	public ICCardFinancialKernelCmdManager getICCardFinancialKernelCmdManager() {
		IBinder b;
		try {
			b = mService.getICCardFinancialKernelCmd();
			return new ICCardFinancialKernelCmdManager(b);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取轻量数据安全IC卡内核管理器
	 *
	 * @return ICCardLoadToKernelRequstCmdManager管理器实例对象
	 */
	public ICCardLoadToKernelRequstCmdManager getICCardLoadToKernelRequstCmdManager() {
		IBinder b;
		try {
			b = mService.getICCardLoadToKernelRequstCmd();
			return new ICCardLoadToKernelRequstCmdManager(b);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return null;
	}

	protected void onServiceStart(IBinder b) {
		mService = IEmvServer.Stub.asInterface(b);
	}
}
