/*
 * Keeps one lazily created instance per capability interface. The constructor maps each interface
 * to its implementation class. getOrCreate instantiates through the no-argument constructor on
 * first request and caches the result. Capability constructors, which look up their remote
 * services, therefore run only when a capability is first requested.
 */
package com.renletro.impl;

import java.util.HashMap;

/**
 * 能力服务注册(管理)类。负责服务对象的创建和共享。
 * 
 *
 */
final class ServiceRegistry {
	
	private static ServiceRegistry instance = null;
	
	private final HashMap instances = new HashMap();
	private final HashMap factories = new HashMap();
	
	private ServiceRegistry() {
		factories.put(com.renletro.api.DualAuth.class, DualAuthImpl.class);
		factories.put(com.renletro.api.Emv.class, EmvImpl.class);
		factories.put(com.renletro.api.J15Printer.class, J15PrinterImpl.class);
		factories.put(com.renletro.api.Camera.class, CameraImpl.class);
		factories.put(com.renletro.api.Sonar.class, com.renletro.impl.SonarService.class);
		factories.put(com.renletro.api.IdCardReader.class, IdCardReaderImpl.class);
		factories.put(com.renletro.api.BizProviderManager.class, com.renletro.impl.BizProviderService.class);
		factories.put(com.renletro.api.PsamManager.class, com.renletro.impl.PsamServiceHolder.class);
		factories.put(com.renletro.api.CameraManager.class, CameraManagerImpl.class);
		factories.put(com.renletro.api.DeviceManager.class, DeviceManagerImpl.class);
		factories.put(com.renletro.api.Printer.class, com.renletro.impl.PrinterService.class);
		factories.put(com.renletro.api.PhotoService.class, PhotoController.class);
		factories.put(com.renletro.api.Scanner.class, com.renletro.impl.ScannerService.class);
		factories.put(com.renletro.api.Esam.class, EsamImpl.class);
	}
	
	static final ServiceRegistry getInstance() {
		if (instance == null) {
			instance = new ServiceRegistry();
		}
		return instance; 
	}

	final Object getOrCreate(Class clazz) {
		Object obj = instances.get(clazz);
		if (obj == null) {
			Class impl = (Class) factories.get(clazz);
			try {
				// A failed instantiation is printed and null is returned without caching, so the
				// next request tries again. For an unregistered interface impl is null, and the
				// resulting NullPointerException lands in the same catch.
				obj = impl.newInstance();
				instances.put(clazz, obj);
			} catch (Exception e) {
				e.printStackTrace();
			} 
		} 
		return obj;
	}
	
}
