/*
 * Process-wide singleton that connects the SDK to the WuiService and hands it to capability
 * classes. init first looks the binder up directly in the system service registry through
 * reflection. If that binder is absent, init binds by intent and waits, retrying with growing
 * delays when bindService refuses. connectionState moves from idle to in progress to completed.
 * Capability constructors call ensureConnected, which reruns init when the binder is dead. Errors
 * and the connected event are posted to a main-looper handler that notifies the InitListener.
 */
package com.renletro.impl;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Servicer管理类。
 * 
 *
 */
public final class ServiceConnectionManager implements android.os.Handler.Callback, com.renletro.api.ServiceManager {

	private static final String TAG = "Weipos_SDK";
	/**
	 * what codes for the main-looper handler. Error messages carry their text in obj.
	 */
	private static final int MSG_ERROR = 0;
	private static final int MSG_CONNECTED = 1;
	/**
	 * connectionState values. Idle lets init start a new attempt, in progress means a bindService
	 * call is pending, and completed is set only once service is non-null.
	 */
	private static final int STATE_IDLE = 0;
	private static final int STATE_INPROGRESS = 1;
	private static final int STATE_COMPLETED = 2;
	
	/** 服务单例。 */
	private static ServiceConnectionManager instance = null;

	/** 事件处理器。 */
	private Handler handler = null;
	/** 服务连接状态。 */
	volatile int connectionState = STATE_IDLE;
	/** Context。 */
	Context context;
	/** 服务接口。 */
	com.renletro.wui.WuiService service;
	/** 事件监听器。 */
	com.renletro.api.InitListener listener;
	/** 包名。 */
	private String packageName;
	/**
	 * True when init found no registered binder and has to go through bindService.
	 */
	private boolean bindRequested = false;
	// 重连次数.
	private int retryCount = 0;
	
	/**
	 * Runnable that init posts for delayed rebind attempts.
	 */
	private Runnable reconnectTask = new ReconnectTask(this);
	
	/** 服务连接回调 */
	private ServiceConnection serviceConnection = new BizServiceConnection(this);
	
	/** 服务终止侦听器 */
	private IBinder.DeathRecipient deathRecipient = new DialogCancelListener(this);
	
	/**
	 * Ignores repeat calls once completed. Otherwise it links the death recipient and wraps the
	 * binder. The state becomes completed only if asInterface returns non-null, and goes back to
	 * idle otherwise so that a later init can retry. The connected message is sent in both cases.
	 */
	private void onServiceConnected(IBinder iBinder) {
		synchronized (this) {
			Log.d(TAG, "connectedWeiposService:" + connectionState);
			if (connectionState == STATE_COMPLETED)
				return;
			try {
				// A failure to link is only printed, and the connection still proceeds without
				// death notification.
				iBinder.linkToDeath(deathRecipient, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			service = com.renletro.wui.WuiServiceStub.asInterface(iBinder);
			synchronized (this) {
				connectionState = service != null ? STATE_COMPLETED : STATE_IDLE;
			} 
			// 发消息连接成功
			handler.sendEmptyMessage(MSG_CONNECTED);
		}
	}

	static void startConnectThread(ServiceConnectionManager manager, IBinder iBinder) {
		new ConnectThread(manager, iBinder).start();
	}

	/**
	 * Gives other classes in the package access to the private onServiceConnected, running it on
	 * the calling thread.
	 */
	static void connectService(ServiceConnectionManager manager, IBinder iBinder) {
		manager.onServiceConnected(iBinder);
	}

	static void logMissingService(String methodName){
		Log.e(TAG, String.format("can not found %s Service!", methodName));
	}

	/**
	 * Calls android.os.ServiceManager.getService through reflection. Any reflection failure is
	 * printed and yields null, which init treats as not registered and falls back to bindService.
	 */
	private static IBinder getServiceBinder(String serviceKey) {
		IBinder iBinder = null;
		try {
			Class clazz = Class.forName("android.os.ServiceManager");
			try {
				Method method = clazz.getMethod("getService", String.class);
				iBinder = (IBinder) method.invoke(null, serviceKey);
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return iBinder;
	}
	
	private ServiceConnectionManager() {
		// Bound to the main looper, so listener callbacks run on the main thread whichever thread
		// posts the message.
		handler = new Handler(Looper.getMainLooper(), this);
	}
	
	public static final com.renletro.api.ServiceManager getInstance() {
		if (instance == null) {
			instance = new ServiceConnectionManager();
		}
		return instance;
	}

	/**
	 * Clears service and listener and returns to idle, so the next init or ensureConnected goes
	 * through a full reconnect.
	 */
	static void resetConnection(ServiceConnectionManager manager) {
		manager.service = null;
		if (manager.listener != null) {
			com.renletro.api.InitListener listener = manager.listener;
		}
		manager.listener = null;
		synchronized (manager) {
			manager.connectionState = STATE_IDLE;
		}
	}

	
	// ========================ServiceManager接口实现=============================
	
	@Override
	public final com.renletro.api.DeviceManager getDeviceManager() {
		return (com.renletro.api.DeviceManager) ServiceRegistry.getInstance().getOrCreate(com.renletro.api.DeviceManager.class);
	}
	
	@Override
	public final void init(Context context, com.renletro.api.InitListener listener) {
		Log.d(TAG, "init:" + context);
		this.listener = listener;
		if (context == null) {
			postError("Context 不能为空，请传入正确的参数！");
			return;
		} else {
			// Keeping the application context means this singleton does not hold on to a
			// shorter-lived context.
			this.context = context.getApplicationContext();
		}
		
		Log.d(TAG, "current state:" + connectionState);
		if (connectionState == STATE_COMPLETED) {
			Log.w(TAG, "旺UI服务已经启动！");
			return;
		} else if (connectionState == STATE_INPROGRESS) {
			// 等待回调.
			Log.w(TAG, "正在连接旺UI服务，请等待！");
			return;
		} 
		
		packageName = this.context.getPackageName();
		IBinder iBinder = getServiceBinder("WeiposService");
		Log.d(TAG, "find WUI service:" + iBinder);
		bindRequested = iBinder == null ? true : false;
		if (iBinder != null) {
			/**
			 * 服务已存在，直接连接.
			 */
			onServiceConnected(iBinder);
		} else {
			if (bindRequested) {
				try {
					if (connectionState == STATE_IDLE) {
						Intent intent = new Intent("cn.weipass.action.bizservice");
						intent.setPackage("cn.weipass.service");
						// The connection arrives later through serviceConnection, so the state
						// stays in progress until onServiceConnected runs.
						boolean willBind = this.context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
						Log.d(TAG, "willBind:" + willBind);
						if (willBind) {
							synchronized (this) {
								connectionState = STATE_INPROGRESS;
							} 
						} else if (retryCount < 5){
							// 延迟重试绑定.
							retryCount++;
							// The delay grows linearly: the first retry waits 30000 ms and the
							// fifth waits 150000 ms. Once retryCount reaches 5, an error is posted
							// instead.
							handler.postDelayed(reconnectTask, retryCount * 30000);
						} else {
							postError("连接旺UI服务失败，请重启设备后重试，如果还不行则请联系技术支持！");
						}
					}
				} catch (Throwable t) {
					t.printStackTrace();
					postError(t.getMessage());
				}
			}
		}
	}
	
	
	/**
	 * Routing errors through the main-looper handler as MSG_ERROR lets any thread report them.
	 */
	final void postError(String error) {
		handler.sendMessage(handler.obtainMessage(MSG_ERROR, error));
	}

	@Override
	public final com.renletro.api.CameraManager getCameraManager() {
		return (com.renletro.api.CameraManager) ServiceRegistry.getInstance().getOrCreate(com.renletro.api.CameraManager.class);
	}
	
	@Override
	public final String getDeviceId() {
		String id = null;
		// Returns null when there is no service. A RemoteException is rethrown as
		// ServiceException, which is unchecked because no throws clause is declared.
		if (service != null) {
			try {
				id = service.getDeviceId();
			} catch (RemoteException e) {
				e.printStackTrace();
				throw new com.renletro.exception.ServiceException(e.getMessage());
			}
		}
		return id;
	}

	/**
	 * 获得当前旺UI服务句柄.
	 * 
	 * @return AIDL接口.
	 */
	public final com.renletro.wui.WuiService getService() {
		return this.service;
	}
	
	/**
	 * 判读当前服务是否可用
	 * 
	 * @return Binder状态.
	 */
	public final boolean isConnected() {
		// Needs a non-null binder that is alive and also answers pingBinder, a round trip to the
		// remote process.
		return service != null && (service.asBinder() != null) && service.asBinder().isBinderAlive() && service.asBinder().pingBinder();
	}
	
	/**
	 * 确定服务是否可用
	 * 
	 * @return Binder状态.
	 */
	public final boolean ensureConnected() {
		// When the binder is unusable and no bind is pending, it forces the state to idle and
		// reruns init synchronously. Only the direct-lookup path can connect within this call. On
		// the bindService path the state becomes in progress and this returns false with an error
		// posted.
		if (!this.isConnected()) {
			if (connectionState == STATE_INPROGRESS) {
				Log.d(TAG, "SDK CONNECTTING");
				return false;
			}
			synchronized (this) {
				connectionState = STATE_IDLE;
			}
			ServiceConnectionManager.this.init(this.context, this.listener);
			if (!this.isConnected()) {
				Log.e(TAG, "can not found wui service!");
				postError("旺UI服务未完成初始化，请稍后重试！");
				return false;
			} 
		}
		return true;
	}
	
	/**
	 * 获得当前包名.
	 * 
	 * @return 当前包名.
	 */
	public final String getPackageName() {
		return this.packageName;
	}

	// =============================Handler.Callback接口实现=========================
	
	@Override
	public final boolean handleMessage(Message msg) {
		// Events are dropped while no listener is set. MSG_CONNECTED calls onConnected.
		if(listener != null){
			switch (msg.what) {
			case MSG_ERROR:
				Object error = msg.obj;
				break;
			case MSG_CONNECTED:
				listener.onConnected();
			default:
				break;
			}
		}
		return false;
	}

}
