/*
 * Reads bytes from a Bluetooth socket on its own thread, collects them in a DataTransfer buffer
 * and splits them into frames of a 7-byte header plus a body whose length the header gives. The
 * leading header bytes choose which owner handler gets the body, and the same test is repeated
 * once the body has arrived. expectedLength is -1 while a header is awaited and holds the body
 * length otherwise. send() clears this parse state before each write, so every reply is parsed
 * from an empty buffer. A read failure ends the loop and, in connect state 2, clears the owner's
 * connection fields.
 */
package com.cyrelio.sdk.bt;

import android.bluetooth.BluetoothSocket;

import com.cyrelio.sdk.DataTransfer;
import com.cyrelio.sdk.IDCardItem;
import com.cyrelio.sdk.utils.ByteUtils;
import com.cyrelio.sdk.utils.LogUtils;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

class BtReceiveThread extends Thread {

	private BluetoothSocket socket;
	private DataInputStream inputStream;
	private DataOutputStream outputStream;
	private DataTransfer dataBuffer;
	/**
	 * Upper bound on an announced body length; a header asking for more is rejected and the
	 * buffered bytes are discarded.
	 */
	private static final int BUFFER_SIZE = 3096;
	private byte[] readBuffer = new byte[256];
	private byte[] header;
	int headerLength;
	/**
	 * -1 means the next bytes are a header; any other value is the body length of the frame whose
	 * header is held in header.
	 */
	private int expectedLength;
	final BtReadClient owner;
	/**
	 * If getting either stream throws, the exception is only logged and reset() is not reached.
	 */
	public BtReceiveThread(BtReadClient btReadClient,BluetoothSocket socket) {
		owner = btReadClient;
		this.socket = socket;
		try {
			inputStream = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
			outputStream = new DataOutputStream(socket.getOutputStream());
			headerLength = 7;
			reset();
		} catch (IOException e) {
			e.printStackTrace();
			LogUtils.e("");
		}
	}

	/**
	 * Allocating a new buffer drops any partly received frame along with returning the parser to
	 * header state.
	 */
	public void reset() {
		expectedLength = -1;
		dataBuffer = new DataTransfer(BUFFER_SIZE);
	}
	
	/**
	 * A failed write closes the socket, which also ends the receive loop at its next check.
	 */
	public void send(byte[] data)  {
		try {
			reset();
			outputStream.write(data);
			LogUtils.i("蓝牙发送数据:"+ ByteUtils.formatData(data,128));
		} catch (IOException e) {
			e.printStackTrace();
			close();
		}
	}

	public void reportError() {
		LogUtils.e("");
	}

	/**
	 * Nulling socket is what stops run(); this step is skipped when close() throws.
	 */
	public void close() {
		try {
			if(socket!=null) socket.close();
			socket = null;
		} catch (IOException e) {
			LogUtils.e("");
		}
	}

	@Override
	public void run() {
		int len;
		while (socket != null) {
			try {
				len = inputStream.read(readBuffer, 0, readBuffer.length);
				// read() returns -1 at end of stream; throwing sends that case down the same path
				// as a socket error.
				if (len < 0) {
					throw new IOException("Input stream closed");
				}
				LogUtils.i("蓝牙收到数据 "+len+"///" +ByteUtils.formatData(Arrays.copyOf(readBuffer, len),100));
				if (len > 0) {
					dataBuffer.AddData(readBuffer, len);
					// Parses as many complete frames as are buffered, breaking whenever more bytes
					// are needed.
					while (dataBuffer.GetDataLen() > 0) {
						if (expectedLength == -1) {
							if (dataBuffer.GetDataLen() >= headerLength) {
								header = new byte[headerLength];
								dataBuffer.ReadMultiData(header, header.length);
								LogUtils.i(""+ByteUtils.formatData(header));
								if (Arrays.equals(new byte[]{(byte) 0xA5,(byte) 0xA5}, Arrays.copyOf(header, 2))) {
									// Big-endian length: header bytes 5 and 6 of 0x01 0x02 give (1
									// << 8) | 2 = 258 body bytes.
									expectedLength = (header[5] & 0xFF) << 8
											| (header[6] & 0xFF);
								}else if (Arrays.equals(owner.B, Arrays.copyOf(header, 5))) {
									int length = (header[5] & 0xFF) << 8
											| (header[6] & 0xFF);
									// Only lengths 3 to 84 are accepted; otherwise expectedLength
									// stays -1 and the following bytes are read as a new header.
									if (length >= 0x03 && length <= 0x54) {
										expectedLength = length;
										owner.loginFailed = true;
									}
								} else if (Arrays.equals(owner.A,
										Arrays.copyOf(header, 5))) {
									expectedLength = (header[5] & 0xFF) << 8
											| (header[6] & 0xFF);
								} else if (header.length==11&&Arrays.equals(
										owner.head_unicom	, Arrays.copyOf(header, 8))) {
									// Here byte 9 is the low byte and byte 10 the high byte, so
									// 0x10 0x00 gives 16.
									expectedLength = (header[10] & 0xFF) << 8
											| (header[9] & 0xFF);
								} else {
									// The owner is told with nulls and the header is consumed,
									// while the bytes after it stay buffered.
									owner.handleDataWithCB(null, null);
									LogUtils.w("不支持的数据头" + expectedLength + " "+ ByteUtils.formatData(header));
									break;
								}
								if (expectedLength > BUFFER_SIZE) {
									LogUtils.w("数据长度超出范围" + expectedLength + " "+ ByteUtils.formatData(header));
									owner.handleDataWithCB(null, null);
									reset();
									break;
								}
							} else {
								break;
							}
						} else if (dataBuffer.GetDataLen() >= expectedLength) {
							// A zero length leaves no body to read, so the parser just returns to
							// waiting for a header.
							if (expectedLength <= 0) {
								expectedLength = -1;
								break;
							}
							byte[] body = new byte[expectedLength];
							dataBuffer.ReadMultiData(body, body.length);
							if (Arrays.equals(new byte[]{(byte) 0xA5,(byte) 0xA5}, Arrays.copyOf(header, 2))) {
								if(body.length>=2) {
									// The second-to-last body byte is kept as the signal value
									// before the waiting caller is released.
									owner.signalIntensity = body[body.length-2];
									owner.cancelLatch();
								}
								reset();
							}else if (Arrays.equals(owner.B, Arrays.copyOf(header, 5))) {
								owner.loginFailed = false;
								LogUtils.i("" + ByteUtils.formatData(body));
								owner.handleData(header,body);
								// Unlike the other paths this one keeps the buffer, so bytes after
								// the body go on to be parsed as the next frame.
								expectedLength = -1;
							} else if (Arrays.equals(owner.A,Arrays.copyOf(header, 5))) {
								LogUtils.i("" + ByteUtils.formatData(body));
								owner.handleDataWithCA(body,expectedLength);
								owner.cancelLatch();
								reset();
							} else if (header.length==11&&Arrays.equals(owner.head_unicom,Arrays.copyOf(header, 8))) {
								LogUtils.i("" + ByteUtils.formatData(body,256));
								owner.handleDataWithUnicom(header,body,expectedLength);
								owner.cancelLatch();
								reset();
							}
						} else {
							break;
						}
					}
				} else {
					// Reached only when read() returns 0 bytes.
					try {
						sleep(20);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			} catch (IOException e) {
				LogUtils.i("IOException "+e.getMessage());
				// Only a still-open socket with an owner thread in state 2 is torn down: state
				// goes to 0, failure is reported and retIDCard gets code 187.
				if(socket!=null && owner.socketThread!=null){
					if( owner.connectState==2){
						owner.connectState = 0;
						if(owner.bluetoothListener!=null)
							owner.bluetoothListener.connectResult(false);
						owner.retIDCard =  new IDCardItem(187);
						owner.socketThread = null;
						owner.device = null;
					}
					
				}
				break;
			}
		}
	}
}
