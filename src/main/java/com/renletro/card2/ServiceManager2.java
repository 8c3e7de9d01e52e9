/*
 * Lazily created singleton that passes verification events to VerifyLoader with a fixed prefix.
 * Its three service getters all log an error and throw PaymentException instead of returning a
 * CpuCardReader. init2 does nothing.
 */
package com.renletro.card2;

import com.renletro.base.BaseService;
import com.renletro.exception.PaymentException;
import com.renletro.language.LanguageUtils;
import com.renletro.log.Logger;
import com.renletro.verify.VerifyLoader;

/**
 * [部件服务管理器]
 */
public class ServiceManager2 extends BaseService {

	/**
	 *  服务管理器实例
	 */
	private static ServiceManager2 instance = null;
	
	private ServiceManager2() {
	}
	
	/**
	 * Creates the instance on first call with no locking, then returns the same object on every
	 * later call.
	 */
	public static ServiceManager2 getInstance() {
		if(instance == null){
			instance = new ServiceManager2();
		}
		return instance;
	}

	/**
	 * 空实现
	 */
	public static void init2()
	{
	}

	/**
	 * 提交验证方法
	 * @param requestData 请求数据
	 */
	public static void reportEvent (final String requestData)
	{
		// Prefixes the request with "0##" before handing it to VerifyLoader.
		VerifyLoader.getInstance ().verify ("0##" + requestData);
	}

	/**
	 * 获取读取CPU卡服务，未初始化时抛出异常
	 * @return 读取CPU卡
	 */
	public static CpuCardReader getCardReader()
	{
		// Always throws. pickText chooses between the Chinese and English message, and the
		// declared CpuCardReader is never returned.
		Logger.logError (ServiceManager2.class, "ServiceManager未初始化!");
		throw new PaymentException (LanguageUtils.getInstance ().pickText ("ServiceManager未初始化，请先在Application中调用ServiceManager.getInstence().init()!", "ServiceManager uninitialized, please Application invokes the ServiceManager.getInstence().the init()!"));
	}

	/**
	 * 获取SecurityService服务，未初始化时抛出异常
	 * @return SecurityService服务
	 */
	public static CpuCardReader getSecurityService()
	{
		Logger.logError (ServiceManager2.class, "ServiceManager未初始化!");
		throw new PaymentException (LanguageUtils.getInstance ().pickText ("ServiceManager未初始化，请先在Application中调用ServiceManager.getInstence().init()!", "ServiceManager uninitialized, please Application invokes the ServiceManager.getInstence().the init()!"));
	}

	/**
	 * Behaves like the two getters above: it logs and throws on every call.
	 */
	public static CpuCardReader getDeviceService()
	{
		Logger.logError (ServiceManager2.class, "ServiceManager未初始化!");
		throw new PaymentException (LanguageUtils.getInstance ().pickText ("ServiceManager未初始化，请先在Application中调用ServiceManager.getInstence().init()!", "ServiceManager uninitialized, please Application invokes the ServiceManager.getInstence().the init()!"));
	}
}
