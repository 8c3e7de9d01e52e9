/*
 * Base for device managers that find a system Binder service by name and start it through an
 * Intent when it is absent. The constructor resolves two names from the subclass's DeviceName
 * annotation and waits until the binder is registered and alive. It then hands the binder to
 * onServiceStart and registers a DeviceDeathNote as its death recipient. bName is the
 * ServiceManager lookup name and sName is the Intent action used to start the service.
 */
package com.dralero.dev.base;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.text.TextUtils;

import java.lang.annotation.Annotation;
import java.util.List;

import lombok.SneakyThrows;

/**
 * 
 * 设备管理基类
 *
 */
public abstract class AbstractDeviceManager {

	private Context mContext;

	String bName;

	private String sName;

	/**
	 * Blocks the calling thread until the binder is available. An IllegalArgumentException for a
	 * missing annotation, or an exception from pullDeviceServiceUp, propagates to the subclass's
	 * caller.
	 */
	public AbstractDeviceManager(Context context) throws InterruptedException {
		mContext = context;
		getDeviceName();
		IBinder b = makeSureServiceStarted();
		onServiceStart(b);
		try {
			b.linkToDeath(new DeviceDeathNote(this), 0);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * getDeviceName runs before bName is assigned, so the annotation must still be present. The
	 * given bName then replaces the annotation's bName, while sName keeps the annotation's value.
	 */
	public AbstractDeviceManager(Context context, String bName)
			throws InterruptedException {
		mContext = context;
		getDeviceName();
		this.bName = bName;
		IBinder b = makeSureServiceStarted();
		onServiceStart(b);
		try {
			b.linkToDeath(new DeviceDeathNote(this), 0);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public static Intent createExplicitFromImplicitIntent(Context context,
			Intent implicitIntent) {
		// Retrieve all services that can match the given intent
		PackageManager pm = context.getPackageManager();
		// Returns null unless exactly one service resolves: zero matches and two matches both give
		// null.
		List<ResolveInfo> resInfo = pm.queryIntentServices(implicitIntent, 0);
		// Make sure only one match was found
		if (resInfo == null || resInfo.size() != 1) {
			return null;
		}
		// Get component info and create ComponentName
		ResolveInfo serviceInfo = resInfo.get(0);
		String packageName = serviceInfo.serviceInfo.packageName;
		String className = serviceInfo.serviceInfo.name;
		ComponentName component = new ComponentName(packageName, className);
		// Create a new intent. Use the old one for extras and such reuse
		Intent explicitIntent = new Intent(implicitIntent);
		// Set the component to be explicit
		explicitIntent.setComponent(component);
		return explicitIntent;
	}

	private void getDeviceName() {
		String b = null;
		String s = null;

		// Runs only while either name is unset. DeviceName is neither @Inherited nor repeatable,
		// so only an annotation on the concrete class itself is found, and at most once.
		if (bName == null || sName == null) {
			Annotation[] as = getClass().getAnnotations();

			for (Annotation a : as) {
				if (a instanceof DeviceName) {
					DeviceName dName = (DeviceName) a;
					b = dName.bName();
					s = dName.sName();
				}
			}

			// An empty name counts as missing, the same as an absent annotation.
			if (TextUtils.isEmpty(b) || TextUtils.isEmpty(s)) {
				throw new IllegalArgumentException("unknown DeviceName");
			}

			bName = b;
			sName = s;
		}
	}

	/**
	 * 设置StartService所需要的Service名
	 * 而不是通过设备Class的注解获得
	 * 用于子类继承该类的关于DeviceName的特殊处理
	 */
	public void setDeviceName(String bName,String sName){
		// Only later makeSureServiceStarted or pullDeviceServiceUp calls see these values, because
		// the constructor has already resolved and used the names.
		this.bName = bName;
		this.sName = sName;
	}
	
	/**
	 * make sure the designated device service is up
	 * 
	 * @return device Binder
	 * @throws InterruptedException
	 */
	final IBinder makeSureServiceStarted() throws InterruptedException {
		// When the binder is absent or dead, the service is started once and the lookup is then
		// polled every 50 ms until a live binder appears. An interrupt ends the wait with
		// InterruptedException.
		IBinder b = ServiceManager.getService(bName);
		if (b == null || !b.isBinderAlive()) {
			pullDeviceServiceUp();
			do {
				b = ServiceManager.getService(bName);
				Thread.sleep(50);
			} while (b == null || !b.isBinderAlive());
		}
		return b;
	}

	@SneakyThrows
	final void pullDeviceServiceUp() {
		Intent i = new Intent(sName);

		// From Lollipop targets on, services must be started with an explicit Intent, so the
		// action is first resolved to a single component.
		if (mContext.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
			i = createExplicitFromImplicitIntent(mContext, i);
			if (i == null)
				throw new Exception("Device Service Doesn't exsist");
		}
		// startService returns null when no matching service component exists.
		if (mContext.startService(i) == null) {
			throw new Exception("Device Service Doesn't exsist");
		}
	}

	/**
	 * Called from the base constructor before subclass field initializers run; a subclass stores
	 * its service proxy here.
	 */
	protected abstract void onServiceStart(IBinder b);
}
