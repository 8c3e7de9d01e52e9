/*
 * A lazily created, process-wide list of UrlFetchTask objects. UrlFetchTask removes itself from
 * the list when it finishes or is cancelled.
 */
package com.zalratec.core;

import java.util.ArrayList;

final class TaskRegistry {

	ArrayList tasks = new ArrayList();
	private static TaskRegistry instance = null;
	
	public static TaskRegistry getInstance() {
		if (instance == null) {
			instance = new TaskRegistry();
		}
		
		return instance;
	}
	
	public final boolean cancelAll(CardChannel channel) {
		// Walks backwards so that removing index i never shifts entries still to be visited.
		for (int i=tasks.size()-1; i>=0; i--) {
			UrlFetchTask task = (UrlFetchTask) tasks.get(i);
			
			// Only a null channel cancels and removes tasks.
			if (channel == null) {
				task.cancel(true);
				tasks.remove(i);
				continue;
			}
		}
		
		return true;
	}
}
