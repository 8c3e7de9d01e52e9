/*
 * Opens an HTTP connection on a background thread. The parameters are the URL string, the request
 * method and an optional String-to-String header map. fetch checks for cancellation between setup
 * steps, connects, disconnects and returns null. Any exception instead yields a j built with a
 * fixed network-error message.
 */
package com.zalratec.core;

import android.os.AsyncTask;

import com.google.zxing.j;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class UrlFetchTask extends AsyncTask {

	private j fetch(Object[] paramArray) {
		j localj;
		if (isCancelled()) {
			localj = null;
		} else if (isCancelled()) {
			localj = null;
		} else {
			try {
				// A malformed URL or a non-String parameter throws and lands in the catch below.
				URL localURL = new URL((String)paramArray[0]);
				
				if (isCancelled()) {
					localj = null;
				} else {
					HttpURLConnection conn = (HttpURLConnection)localURL.openConnection();
					
					if (isCancelled()) {
						localj = null;
					} else {
						conn.setDoInput(true);
						conn.setUseCaches(false);
						// The connect and read timeouts are 60 seconds each.
						conn.setConnectTimeout(60000);
						conn.setReadTimeout(60000);
						conn.setInstanceFollowRedirects(true);
						conn.setRequestMethod((String)paramArray[1]);

						Map map = (Map) paramArray[2];
						
						// A null map adds no headers.
						if (map != null)
							for (Map.Entry en : (Set<Map.Entry>) map.entrySet()) {
								conn.addRequestProperty((String) en.getKey(), (String) en.getValue());
							}

						if (isCancelled()) {
							localj = null;
						} else {
							// Both branches disconnect without reading the response, so a
							// completed run returns null.
							conn.connect();
							if (isCancelled()) {
								conn.disconnect();
								localj = null;
							} else {
								conn.disconnect();
								localj = null;
							}
						}
					}
				}
			} catch (Exception localException) {
				localException.printStackTrace();
				String str = "网络连接异常或超时！";
				localj = new j(str, (byte)0x0);
			}
		}
		return localj;
	}


	protected final Object doInBackground(Object[] paramArray) {
		return fetch(paramArray);
	}

	protected final void onCancelled() {
		super.onCancelled();
		// Finds this task by identity and removes it, then breaks at once, so the iterator is
		// never advanced after the list changes.
		for (Iterator localIterator = TaskRegistry.getInstance().tasks.iterator();;) {

			if (!localIterator.hasNext()) {
				break;
			}

			if ((UrlFetchTask)localIterator.next() != this)
				continue;
			TaskRegistry.getInstance().tasks.remove(this);
			break;
		}
	}

	protected final void onCancelled(Object obj) {
		// This calls AsyncTask's no-argument onCancelled directly, so the registry removal in this
		// class's onCancelled() is not run from here.
		super.onCancelled();
	}

	protected final void onPostExecute(Object obj) {
		super.onPostExecute((j)obj);
		// Same self-removal as in onCancelled, done when the task finishes normally.
		for (Iterator localIterator = TaskRegistry.getInstance().tasks.iterator();;) {

			if (!localIterator.hasNext()) {
				break;
			}

			if ((UrlFetchTask)localIterator.next() != this)
				continue;
			TaskRegistry.getInstance().tasks.remove(this);
			break;
		}

	}

	protected final void onPreExecute() {
		super.onPreExecute();
	}

	protected final void onProgressUpdate(Object[] paramArray) {
		super.onProgressUpdate(paramArray);
	}
}
