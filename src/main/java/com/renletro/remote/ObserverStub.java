/*
 * A Binder handed to the remote service so it can push results back to this process. Listeners are
 * held in a SparseArray keyed by CardTask.getResultCode, with one LinkedList per code, and every
 * access locks on that map. An incoming transaction with code 0x100 triggers the callback's
 * forceQuit. Any other code reads a leading int result code and gives every listener under that
 * code its own copy of the remaining payload. The caller's pid is stored through setCode for the
 * length of the dispatch and cleared in finally.
 */
package com.renletro.remote;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;
import android.util.SparseArray;

import com.renletro.dispatch.CardTask;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 观察者
 */
final class ObserverStub extends Binder {

	/**
	 * Maps result code to a LinkedList of CardTask. An empty list is removed from the map in
	 * removeListener.
	 */
	private SparseArray listeners = new SparseArray();
	
	private ClientCallback callback = null;
	
	/**
	 * 通知全部监听并清空
	 * <p>
	 * 
	 * @return void
	 */
	public final void releaseAll() {
		synchronized (listeners) {
			int size = listeners.size();
			for (int i = 0; i < size; i++) {
				// Each listener is started before the whole map is cleared.
				List list = (LinkedList) listeners.valueAt(i);
				Iterator iterator = list.iterator();
				while (iterator.hasNext()) {
					CardTask listener = (CardTask) iterator.next();
					if (listener != null)
						listener.start();
				}
			}
			listeners.clear();
		}
	}
	
	/**
	 * 添加监听，按结果码归入列表
	 * @param listener
	 * @return void
	 */
	public final void addListener(CardTask listener) {
		synchronized (listeners) {
			// Duplicate adds are kept, so the same task can receive one result twice.
			List list = (LinkedList) listeners.get(listener.getResultCode());
			if (list == null) {
				list = new LinkedList();
				listeners.put(listener.getResultCode(), list);
			}
			list.add(listener);
		}
	}
	
	/**
	 * 移除监听
	 * @param listener
	 * @return void
	 */
	public final void removeListener(CardTask listener) {
		synchronized (listeners) {
			List list = (LinkedList) listeners.get(listener.getResultCode());
			if (list != null) {
				// LinkedList.remove takes out only the first matching entry.
				list.remove(listener);
				CardTask.warmUp();
				if (list.isEmpty())
					listeners.remove(listener.getResultCode());
			}
		}
	}
	
	public final void setCallback(ClientCallback callback) {
		this.callback = callback;
	}
	
	/**
	 * Clear listeners.
	 * <p>
	 *
	 * @return void
	 */
	public final void clearListeners() {
		synchronized (listeners) {
			int size = listeners.size();
			for (int i = 0; i < size; i++) {
				List list = (LinkedList) listeners.valueAt(i);	
				Iterator iterator = list.iterator();
				while (iterator.hasNext()) {
					CardTask listener = (CardTask) iterator.next();
					// For each non-null entry, the static CardTask.warmUp is called rather than a
					// method on the listener.
					if (listener != null)
						CardTask.warmUp();
				}
			}
			listeners.clear();
		}
	}

	@Override
	protected final boolean onTransact(int code, Parcel data, Parcel reply, int flag)
			throws RemoteException {
		boolean handled = false;
		if (code == 0x100 && callback != null) {
			callback.forceQuit();
			handled = super.onTransact(code, data, reply, flag);
		} else {
			
			// The sender's pid is read before dispatch and stored per thread through setCode, and
			// resetCode in finally clears it even if a listener throws.
			int callingPid = getCallingPid();
			
			Log.i("ObsserverBinder", "------------------RECEIVED----------- ["
					+ code + "] callingPid=" + callingPid);
			try {
				callback.setCode(callingPid);
				synchronized (listeners) {
					// The first int of the payload selects the listener list. For example, result
					// 7 reaches only tasks whose getResultCode is 7.
					int result = data.readInt();
					Log.i("ObserverCode", "code[" + result + "]");
					List list1 = (List) listeners.get(result);
					
					if (list1 == null || list1.isEmpty()) {
						Log.i("ObsserverBinder",
								"------------------LISTENER IS null--------------");
					} else {
						Log.i("ObsserverBinder",
								"------------------LISTENER IS OK--------------");
						
						Iterator iterator = list1.iterator();
						while (iterator.hasNext()) {
							CardTask listener = (CardTask) iterator.next();
							if (listener != null) {
								// Each listener gets a separate Parcel holding the bytes after the
								// result int. For example, with a 12-byte payload and position 4,
								// it gets 8 bytes, rewound to position 0.
								Parcel tmp = Parcel.obtain();
								tmp.appendFrom(data, data.dataPosition(),
									data.dataSize() - data.dataPosition());
								tmp.setDataPosition(0);
							
								listener.postResult(tmp);
								
							}
						}
						Log.i("ObsserverBinder",
								"------------------LISTENER done--------------");
					}	
					// The return value comes from the base Binder handling of the same code.
					handled = super.onTransact(code, data, reply, flag);
				}
			} finally {
				callback.resetCode();
			}
		}
		return handled;
	}
}
