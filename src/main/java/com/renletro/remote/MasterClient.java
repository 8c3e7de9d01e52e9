/*
 * A process-wide singleton that sends requests to a remote controller service by wrapping each
 * caller Parcel in a header and making binder transaction 4. Transact splits the flags into a
 * service choice, an observer-binder option and the code written into the header. The master
 * service binder is cached under the instance lock and watched with a death recipient, and it is
 * dropped on RemoteException so the next call fetches it again. The extension service is looked up
 * on every call. A shared ObserverStub carries replies back, and this class is its callback for
 * force-quit and for the per-thread calling code.
 */
package com.renletro.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import com.evberia.custinforegist.CommonUtils;
import com.renletro.dispatch.CardTask;
import com.renletro.error.CardAccessException;

/**
 * 客户端
 */
public final class MasterClient implements ClientCallback {
	
	/** 单例 */
	private static MasterClient instance = new MasterClient();
	/**
	 * Cached master service binder; read and written only inside synchronized methods.
	 */
	private IBinder binder = null;
	
	
	/** 观察者  */
	ObserverStub observerStub = null;
	
	/** 回调代码*/
	private ThreadLocal callCode = new ThreadLocal();

	
	public static MasterClient getInstance() {
		return instance;
	}
	
	/**
	 * 获取主服务
	 * @return IBinder
	 * @throws CardAccessException
	 */
	private static IBinder getMasterService() throws CardAccessException{
		// Any failure, including a null lookup, is turned into a fresh CardAccessException,
		// because the catch also catches the throw inside the try.
		try {
			IBinder mainCtlbinder = CommonUtils.getServiceBinder("masterCtlService");
			if (mainCtlbinder == null) {
				throw new CardAccessException();
			}
			return mainCtlbinder;
		} catch(Exception e) {
			throw new CardAccessException();
		}
	}
	
	/**
	 *  获取扩展服务
	 * @return IBinder
	 * @throws CardAccessException
	 */
	private static IBinder getExtendService() throws CardAccessException {
		// The extension binder is not cached, so each extended transact looks it up again by name.
		try {
			IBinder binder = CommonUtils.getServiceBinder("masterCtlService_extend");
			if (binder == null) {
				throw new CardAccessException();
			}
			return binder;
		} catch (Exception e) {
			throw new CardAccessException();
		}
	}
	
	private synchronized void clearBinder() {
		binder = null;
	}
	
	/**
	 * Registered with linkToDeath on each master binder that gets cached.
	 */
	private IBinder.DeathRecipient deathRecipient = new BinderDeathWatcher(MasterClient.this);
	
	/**
	 * 获得binder
	 * @return IBinder
	 * @throws RemoteException, CardAccessException
	 */
	private synchronized IBinder getBinder() throws RemoteException, CardAccessException {
		// The binder is fetched lazily on first use, or again after clearBinder, and is linked to
		// the death recipient only when it is fetched.
		if (binder == null){
			binder = getMasterService();
			IBinder tmpBinder = binder;
			tmpBinder.linkToDeath(deathRecipient, 0);		
		}
		return binder;
	}
	
	/**
	 * 发送异步消息
	 * 
	 * @param data
	 * @return void
	 * @throws CardAccessException
	 */
	public void sendAsync(Parcel data) throws CardAccessException {
		// 770 has bits 31 and 30 clear, so it goes to the cached master service with 770 as the
		// header code.
		transact(770, data, null);
	}
	
	/**
	 * 发送同步消息
	 * 
	 * @param data
	 * @param reply
	 * @return void
	 * @throws CardAccessException
	 */
	public void sendSync(Parcel data, Parcel reply) throws CardAccessException {
		transact(0, data, reply);
	}	
	
	/**
	 * 处理消息
	 * <p>
	 * 最高位表示使用扩展服务，次高位表示附带观察者Binder
	 * </p>
	 * @param flags
	 * @return void
	 * @throws CardAccessException
	 */
	private void transact(int flags, Parcel data, Parcel reply) throws CardAccessException {
		int code;
		// Example: flags 0xC0000005 selects the extension service, attaches the observer and gives
		// code 5. With 0x80000005 there is no observer. Bit 30 is only read when bit 31 is set.
		boolean extend = (flags & 1 << 31) != 0;
		boolean reverb = false;
		if (extend) {
			reverb = (flags & 1 << 30) != 0;
			code = flags & 0x3FFFFFFF;
		} else {
			code = flags;
		}
		
		IBinder tmpBinder;
		Parcel tmpData = Parcel.obtain();
		try {
			if (extend)
				tmpBinder = getExtendService();
			else
				tmpBinder = getBinder();
			
			// A null string comes first, ahead of the code, optional binder and caller payload.
			tmpData.writeString(null);
			tmpData.writeInt(code);
			if (reverb) {
				Binder callBack = observerStub;
				tmpData.writeStrongBinder(callBack);
			}
			
			if (data != null) {
				// The whole caller Parcel is copied after the header. The caller keeps ownership
				// of data and reply.
				tmpData.appendFrom(data, 0, data.dataSize());
			}
			
			tmpBinder.transact(4, tmpData, reply, 0);
		} catch (SecurityException e) {
			throw new CardAccessException("no permission!");
		} catch (RemoteException e) {
			Log.e("ERROR", "master controller service down !");
			// Only the master binder is cached, so only it needs clearing.
			if (!extend)
				clearBinder();
			throw new CardAccessException();
		} finally {
			// The header Parcel is recycled whether the transaction succeeds or throws.
			if (tmpData != null)
				tmpData.recycle();
		}
	}
	
	/**
	 * 向观察者中添加监听
	 * @param listener
	 * @return void
	 */
	public final void addListener(CardTask listener) {
		observerStub.addListener(listener);
	}
	
	@Override
	public final void forceQuit() {
		observerStub.clearListeners();
		// Pending entries in the registry are dropped along with every observer listener.
		ListenerRegistry.clearPending();
		Log.d("", "=============CLIENT FORCE QUIT============");
	}

	@Override
	public final void setCode(int code) {
		callCode.set(code);
	}

	@Override
	public final void resetCode() {
		// Needs a prior setCode on the same thread, because the stored Integer is unboxed here.
		Integer call = Integer.valueOf(((Integer) callCode.get()).intValue() + 1);
		callCode.remove();
	}	
	
	/**
	 * 构造方法
	 */
	private MasterClient() {
		// Wiring the callback here sends the observer's forceQuit, setCode and resetCode back to
		// this singleton.
		observerStub = new ObserverStub();
		observerStub.setCallback(this);
	}
}
