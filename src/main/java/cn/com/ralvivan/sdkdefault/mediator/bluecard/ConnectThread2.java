/*
 * Runs the reader's connect step on a background thread. A false return, a missing transport or
 * any exception goes to onServerConnectFailed; a success calls onConnectSuccess only when the
 * attempt is not a retry.
 */
package cn.com.ralvivan.sdkdefault.mediator.bluecard;

final class ConnectThread2 extends Thread {
	private CardReader reader;

	ConnectThread2(CardReader nfc) {
		reader = nfc;
	}

	@Override
	public final void run() {
		try {
			String LOG_TAG = "SENTER.DEVICE_LOG";
			String str = "MEID: " + reader.deviceId;
			Logger.log(LOG_TAG, str);
			String LOG_TAG2 = "SENTER.DEVICE_LOG";
			String str2 = "ICCID: " + reader.simSerial;
			Logger.log(LOG_TAG2, str2);
			String LOG_TAG3 = "SENTER.DEVICE_LOG";
			String str3 = "strKeyNM: " + reader.keyName;
			Logger.log(LOG_TAG3, str3);
			// The fallback is written into the reader itself, so later retries send the same
			// value.
			if (reader.deviceId== null)
				reader.deviceId= "123456789";
			boolean ret = false;
			// Without a transport ret stays false and the failure path runs.
			if (reader.socket != null)
				ret = reader.socket.Connect(reader.host,
						reader.port, reader.deviceId, reader.simSerial, reader.keyName);
			if (ret) {
				String LOG_TAG4 = "SENTER.STAGE_LOG";
				String str4 = "服务器连接成功！";
				Logger.log(LOG_TAG4, str4);
				if (!reader.retrying) {
					reader.onConnectSuccess();
					return;
				}
				return;
			}
			String LOG_TAG5 = "SENTER.STAGE_LOG";
			String str5 = "connectTcpDevice SERVER_CANNOT_CONNECT！";
			Logger.log(LOG_TAG5, str5);
			reader.onServerConnectFailed();
		} catch (Exception e) {
			String LOG_TAG6 = "SENTER.DEVICE_LOG";
			String str6 = "服务器连接失败: " + reader.host + ":"
					+ reader.port;
			Logger.log(LOG_TAG6, str6);
			reader.onServerConnectFailed();
		}
	}
}
