package com.bluetooth.link;

/**
 * Frame hooks with no arguments: onSuccess when SocketClient holds a whole frame from the server,
 * onFailure when BluetoothLink holds a whole frame from the reader.
 */
public interface ReaderCallback {
	void onSuccess();

	void onFailure();
}
