/*
 * Runs the driver's initialization on its own thread for initialize: for one account value it gets
 * a key command from the reader, sends it to the first fallback server and applies the reply as
 * the key, then stores the code from connectToServers in result[0]. It then disconnects and
 * notifies lock under that lock, even after an exception, ending initialize's wait.
 */
package com.renletro.reader;

import android.util.Log;

/**
 * 初始化写卡请求线程
 */
final class ReaderInitThread extends Thread {
	private CardReaderDriver reader;// 写卡驱动
	private Object lock;// 同步锁对象
	private int[] result;// 执行结果

	ReaderInitThread(final CardReaderDriver reader, final int[] res,
			final Object lock) {
		super();
		this.reader = reader;
		this.result = res;
		this.lock = lock;
	}

	@Override
	public final void run() {
		reader.readerId = "";
		try {
			String account = reader.managerInfo.getAccount();
			if ((account != null) && (account.equals("china_telecom"))) {
				byte[] bytes = reader.buildKeyCommand();
				if ((bytes != null) && (bytes.length > 0)) {
					ReaderServerInfo serverInfo = reader.managerInfo
							.getFallbackServers().get(0);
					byte[] result = CardReaderDriver.sendToServer(bytes,
							serverInfo.getHost(), serverInfo.getPort());
					// A failed exchange yields null, which is passed to applyKey as it is.
					reader.applyKey(result);
				}
			}

			this.result[0] = this.reader.connectToServers();
			Log.i("BTReaderDriver", this.result[0] + "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			synchronized (this.lock) {
				this.reader.disconnect();
				this.lock.notify();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
