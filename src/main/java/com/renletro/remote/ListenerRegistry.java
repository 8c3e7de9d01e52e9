/*
 * Holds a static map of pending CardTasks, guarded by its own monitor. takePending removes and
 * returns the task under key 0, or null if there is none, and clearPending empties the map.
 */
package com.renletro.remote;

import com.renletro.dispatch.CardTask;

import java.util.HashMap;

/**
 * 
 * 监听注册类
 */
public final class ListenerRegistry {

	private static HashMap pendingListeners =  new HashMap();
	
	public static CardTask takePending() {
		CardTask task = null;
		synchronized (pendingListeners) {
			task = (CardTask) pendingListeners.remove(Integer.valueOf(0));
		}
		return task;	
	}
	
	/**
	 * 清除等待中的监听
	 */
	public static void clearPending() {
		synchronized (pendingListeners) {
			pendingListeners.clear();
		}
	}
}
