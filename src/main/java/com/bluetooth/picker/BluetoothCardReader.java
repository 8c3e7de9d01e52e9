/*
 * Starts an identity-card read after checking that the Bluetooth adapter is on and ReaderManager
 * is ready. If either check fails, it reports -100 or -200 to the callback at once and returns
 * false. Otherwise it keeps the running IdCardReadTask in detectTask so that cancel can stop it.
 */
package com.bluetooth.picker;

import android.bluetooth.BluetoothAdapter;
import android.os.AsyncTask;

import com.zalratec.core.CardError;
import com.zalratec.core.CardReader;
import com.zalratec.core.ReadCallback;

public final class BluetoothCardReader extends CardReader {
	AsyncTask detectTask = null;
	
	public final boolean startRead(ReadCallback callback) {
		boolean success = true;

		final BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
		if (!bluetooth.isEnabled()) {
			// 没有打开
			if (callback != null) {
				callback.onResult(null,
						new CardError(-100, getErrorMessage(-100)));
			}
			success = false;
		} else if (!ReaderManager.getInstance().ready) {
			// When the reader is not ready, this re-queries its version and resets it, but the
			// current call still fails with -200.
			ReaderManager.getInstance().queryVersion();
			ReaderManager.getInstance().reader.reset();
			if (callback != null) {
				callback.onResult(null,
						new CardError(-200, getErrorMessage(-200)));
			}
			success = false;
		}
		
		if (success) {
			detectTask = new IdCardReadTask(this, callback);
			detectTask.execute(new String[] { "" });
		}
		
		return success;
	}

	@Override
	public final boolean cancel() {
		if (detectTask != null) {
			if (!detectTask.isCancelled()) {
				detectTask.cancel(true);
			}
			
			// Cleared even after cancelling, so a second cancel does nothing; the task also clears
			// this field itself when it finishes.
			detectTask = null;
		}
		
		return true;
	}

}
