/*
 * Receives decoded frames and timer or device events on behalf of ReaderImpl, and holds the
 * transfer state the two classes share: power-on flags, the serial number, and the chunk counters,
 * toggle bit and resend counters of a split send. onResponse dispatches each frame on its type
 * byte. Handshake frames get replies through the command sender, and power-on frames record the
 * serial number and raise device-ready. 0x11 frames drive an exchange in which a confirmation
 * releases the next chunk of pendingData, while incoming data is confirmed, accumulated and handed
 * to the listener. Most handlers write directly into the reader's fields and call its listener.
 */
package com.newland.reader.impl;

import android.content.Context;
import android.media.AudioManager;
import android.os.Environment;

import com.newland.reader.CardReader;
import com.renletro.au.ControllerState;

final class ReaderCallback {
	final ReaderImpl reader;
	private ReaderError error;
	/**
	 * Set once a power-on frame has been parsed; after that, onRetry does nothing.
	 */
	boolean decoded;
	String serialNumber;
	int keyVersion;
	int retryCount;
	/**
	 * Ensures only the first 0xF1 frame of a detection gets an 0xF2 reply; it is cleared by reset,
	 * beginDetection and onRetry.
	 */
	boolean initSent;

	/**
	 * True when ReaderImpl.sendData may start a new send; it is false while a sent frame awaits
	 * confirmation.
	 */
	boolean dataReady;
	/**
	 * Count of packetSize chunks in pendingData; 0 means the current send fits in one frame.
	 */
	int totalChunks;
	int chunkIndex;
	/**
	 * Alternating sequence bit, compared with bit 0x10 of a frame's control nibble to pair a
	 * confirmation or data frame with the expected one.
	 */
	boolean toggle;
	boolean resendPending;
	/**
	 * Resends of the current frame. When the frame is confirmed, this is added into sentBytes,
	 * which therefore sums resends rather than bytes.
	 */
	int resendCount;
	int sentBytes;
	private byte[] decodeBuffer;
	/**
	 * Payload bytes gathered so far from a multi-frame incoming reply.
	 */
	int bytesPending;
	private Context context;

	public ReaderCallback(final ReaderImpl reader, final Context context) {
		this.reader = reader;
		decoded = false;
		serialNumber = "";
		keyVersion = 0;
		retryCount = 0;
		initSent = false;
		dataReady = false;
		totalChunks = 0;
		chunkIndex = 0;
		toggle = false;
		resendPending = false;
		resendCount = 0;
		sentBytes = 0;
		decodeBuffer = null;
		bytesPending = 0;
		this.context = context;
	}

	private void scheduleTimer(final int timer, final long time) {
		reader.timerScheduler.schedule(timer, time);
	}

	/**
	 * Type 0x3A carries a key version in the low six bits of byte 4 and an 8-byte serial at bytes
	 * 5–12. Type 0x3B carries the serial at bytes 17–24. A frame of either type that is too short
	 * still marks the reader decoded, with an empty serial.
	 */
	private void onPowerOnResponse(byte[] data) {
		System.out
				.println("\u4e0a\u7535\u6210\u529f\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01");
		if (data != null && data.length >= 4) {
			String serialNumber = "";
			switch (data[3]) {
			case (byte) 0x3a: {
				if (data.length >= 15) {
					byte version = (byte) data[4];
					keyVersion = data[4] & 0x3F;
					serialNumber = String.format(
							"%02X%02X%02X%02X%02X%02X%02X%02X", data[5], data[6],
							data[7], data[8], data[9], data[10], data[11],
							data[12]);
					System.out.println("Ver:" + version + "\nksn:"
							+ serialNumber);
					System.out.println("SDK:"
							+ CardReader.SDK_VERSION);
				}
				break;
			}
			case (byte) 0x3b: {
				if (data.length >= 27) {
					serialNumber = String.format(
							"%02X%02X%02X%02X%02X%02X%02X%02X", data[17],
							data[18], data[19], data[20], data[21], data[22],
							data[23], data[24]);
				}
				break;
			}
			default: {
				return;
			}
			}

			decoded = true;
			dataReady = true;
			this.serialNumber = serialNumber;
			reader.serialNumber = serialNumber;
			// Device-ready is raised only while detection is running, i.e. status is non-zero.
			if (reader.status != 0) {
				onRecording();
			}
		}
	}

	public void onWaitingForDevice() {
		reader.state = ControllerState.STATE_WAITING_FOR_DEVICE;
		if (reader.listener != null) {
			reader.listener.onWaitingForDevice();
		}
	}

	public void onResponse(DecodedFrames dfr) {
		// A non-zero status skips frame handling and only updates retryCount, which wraps back to
		// 0 on the fourth error in a row.
		if (dfr.getStatus() == 0) {
			for (int i = 0; i < dfr.getFrameCount(); i++) {
				byte[] frame = dfr.getFrame(i);
				// A null frame ends the loop. Frames shorter than 4 bytes have no type byte and
				// are skipped.
				if (frame == null) {
					break;
				}
				if (frame.length < 4) {
					continue;
				}

				// Index 3 is the first payload byte, after the 0xA5 start byte, the control byte
				// and the length byte that buildFrame lays out.
				int stype = (byte) frame[3];
				switch (stype) {
				case (byte) 0xF1: {
					if (!initSent && frame.length > 4) {
						initSent = true;
						reader.commandSender.send(new byte[] { (byte) 0xF2,
								frame[4] }, true);
					}
					break;
				}
				case (byte) 0xF2: {
					if (frame.length <= 4) {
						break;
					}
					// Bits 4–6 of byte 4 pick one of five status replies; any other value sends
					// nothing.
					if ((frame[4] & 0x70) == 0x00) {
						reader.commandSender.sendStatus(1, 0, 0);
					} else if ((frame[4] & 0x70) == 0x10) {
						reader.commandSender.sendStatus(2, 0, 0);
					} else if ((frame[4] & 0x70) == 0x20) {
						reader.commandSender.sendStatus(0, 1, 0);
					} else if ((frame[4] & 0x70) == 0x30) {
						reader.commandSender.sendStatus(0, 2, 0);
					} else if ((frame[4] & 0x70) == 0x40) {
						reader.commandSender.sendStatus(0, 0, 1);
					}
					break;
				}
				case (byte) 0x3A:
				case (byte) 0x3B: {
					// A power-on reply ends the 10-second detection timeout before the serial
					// number is recorded.
					reader.cancelTimeout();
					scheduleTimer(1, -1L);
					onPowerOnResponse(frame);
					break;
				}
				case (byte) 0x11: {
					if (frame.length < 6) {
						break;
					}
					// The control value is the upper nibble of byte 1. Bit 0x20 marks a
					// confirmation of what was sent, 0x40 a complete single-frame reply, 0x80 more
					// frames to follow, and 0x10 the sequence bit.
					byte control = (byte) ((byte) frame[1] & (byte) 0xF0);
					if ((control & (byte) 0x20) != 0) {
						// The frame counts only when its sequence bit matches toggle; a mismatched
						// confirmation is ignored and lastFrame stays pending.
						if ((((control & (byte) 0x10) != 0) && reader.callback.toggle)
								|| (((control & (byte) 0x10) == 0) && (!reader.callback.toggle))) {
							if (reader.callback.totalChunks != 0) {
								if (reader.callback.chunkIndex != (reader.callback.totalChunks - 1)) {
									// More chunks remain, so flip toggle and send the next one.
									if (reader.pendingData != null) {
										reader.callback.chunkIndex++;
										reader.callback.toggle = !reader.callback.toggle;
										control = 0x00;
										byte[] buffer;
										// Chunk k starts at k * packetSize. E.g. 600 bytes with
										// packetSize 250 make 3 chunks, and the last copies bytes
										// 500–599 into a 101-byte buffer with 0x11 at index 0.
										if ((reader.callback.chunkIndex == (reader.callback.totalChunks - 1))) {
											control = (byte) 0x00;
											if (reader.callback.toggle) {
												control = (byte) 0x10;
											}
											buffer = new byte[(reader.pendingData.length
													- (chunkIndex * ReaderImpl.packetSize) + 1)];
											System.arraycopy(reader.pendingData,
													(chunkIndex * ReaderImpl.packetSize),
													buffer,
													1,
													(reader.pendingData.length - (chunkIndex * ReaderImpl.packetSize)));
										} else {
											// Middle chunks carry 0x80, or 0x90 when toggle is
											// set; the last chunk carries 0x00 or 0x10.
											control = (byte) 0x80;
											if (reader.callback.toggle) {
												control = (byte) 0x90;
											}
											buffer = new byte[(ReaderImpl.packetSize + 1)];
											System.arraycopy(
													reader.pendingData,
													(chunkIndex * ReaderImpl.packetSize),
													buffer, 1, ReaderImpl.packetSize);
										}
										buffer[0] = (byte) 0x11;
										byte[] buf1 = ReaderImpl.buildFrame(buffer,
												control);
										reader.audioInput.clear();
										reader.lastFrame = buf1;
										// The send result divided by 96, plus 800, becomes the
										// status timeout that resendLastCommand reuses; e.g. 9600
										// gives 900.
										ReaderImpl.lastCommandDelay = reader.commandSender
												.send(buf1) / 96 + 800;
										reader.callback.scheduleStatusTimeout(ReaderImpl.lastCommandDelay);
										reader.callback.resendPending = true;
										reader.callback.sentBytes += reader.callback.resendCount;
										reader.callback.resendCount = 0;
										// Exits the switch, skipping the completion steps below.
										break;
									}
								}

								// Reached when the last chunk is confirmed or pendingData is gone.
								// The split transfer is cleared and the next sendData is allowed.
								reader.callback.toggle = !reader.callback.toggle;
								reader.callback.totalChunks = 0;
								reader.callback.chunkIndex = 0;
								reader.pendingData = null;
								reader.callback.resendPending = false;
								reader.callback.sentBytes += reader.callback.resendCount;
								reader.callback.resendCount = 0;
								reader.lastFrame = null;
								reader.callback.dataReady = true;
								break;
							} else {
								// A single-frame send was confirmed, so only the sequence and
								// resend state move on.
								reader.callback.toggle = !reader.callback.toggle;
								reader.callback.resendPending = false;
								reader.callback.sentBytes += reader.callback.resendCount;
								reader.callback.resendCount = 0;
								reader.lastFrame = null;
								reader.callback.dataReady = true;
							}
						}
					} else {
						// Handle control frames
						if ((control & (byte) 0x40) != 0) {
							// A complete reply is confirmed with an 0x11 frame carrying the new
							// toggle's sequence bit. The code waits for that frame to play out
							// before handing over the payload.
							reader.callback.toggle = !reader.callback.toggle;
							reader.callback.resendPending = false;
							reader.callback.sentBytes += reader.callback.resendCount;
							reader.callback.resendCount = 0;
							reader.lastFrame = null;
							reader.callback.dataReady = true;
							control = (byte) (reader.callback.toggle ? (byte) 0x30
									: (byte) 0x20);
							byte[] buf = ReaderImpl.buildFrame(new byte[] { (byte) 0x11 },
									control);
							reader.audioInput.clear();
							int len = reader.commandSender.send(buf);
							try {
								// Sleeps len / 96 milliseconds, the same ratio used for command
								// delays; e.g. 4800 gives 50 ms.
								Thread.sleep(len / 96);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}

							// The payload spans bytes 4 to length − 3, dropping the header, type
							// byte, checksum and end byte; e.g. a 10-byte frame yields 4 bytes.
							byte[] buffer = new byte[(frame.length - 6)];
							System.arraycopy(frame, 4, buffer, 0,
									buffer.length);
							onDecoded(buffer);
							break;
						}

						// Incoming data is taken only while no split send or resend is
						// outstanding.
						if ((reader.callback.totalChunks == 0)
								&& (!reader.callback.resendPending)) {
							// Timer 3 is the one scheduleWaitTimeout arms, so this replaces any
							// wait already pending.
							scheduleTimer(3, -1L);
							// An in-sequence frame is confirmed, toggle flips and its payload is
							// appended. An out-of-sequence frame is confirmed again, but its
							// payload is not kept.
							if ((((control & (byte) 0x10) != 0) && reader.callback.toggle)
									|| (((control & (byte) 0x10) == 0) && (!reader.callback.toggle))) {
								reader.callback.toggle = !reader.callback.toggle;
								byte[] buf = ReaderImpl.buildFrame(
										new byte[] { 0x11 },
										(control & (byte) 0x10) != 0 ? (byte) 0x30
												: (byte) 0x20);
								reader.audioInput.clear();
								int len = reader.commandSender.send(buf);
								byte[] buffer;
								if (reader.accumulatedData != null) {
									buffer = new byte[reader.accumulatedData.length
											+ frame.length - 6];
									System.arraycopy(reader.accumulatedData, 0,
											buffer, 0,
											reader.accumulatedData.length);
									System.arraycopy(
											frame,
											4,
											buffer,
											reader.accumulatedData.length,
											frame.length - 6);
								} else {
									buffer = new byte[frame.length - 6];
									System.arraycopy(frame, 4, buffer, 0,
											buffer.length);
								}
								reader.accumulatedData = buffer;
								ReaderCallback def = reader.callback;
								def.bytesPending = def.bytesPending
										+ frame.length - 6;
								// Without bit 0x80 this is the last frame, so the accumulated
								// payload is delivered and the buffers are cleared. Otherwise the
								// 4-second wait timer is armed for the next frame.
								if ((control & 0x80) == 0x00) {
									try {
										Thread.sleep(len / 96);
										System.out.println("" + len / 96);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									onDecoded(reader.accumulatedData);
									reader.accumulatedData = null;
									reader.callback.bytesPending = 0;
								} else {
									scheduleWaitTimeout();
								}
								break;
							} else {
								byte[] buf = ReaderImpl.buildFrame(
										new byte[] { 0x11 },
										(control & (byte) 0x10) != 0 ? (byte) 0x30
												: (byte) 0x20);
								reader.audioInput.clear();
								reader.commandSender.send(buf);
								scheduleWaitTimeout();
							}
						}
					}
					break;
				}
				default: {
					break;
				}
				}
			}
		} else {
			dfr.getStatus();
			if (dfr.errorCode == 0) {
				retryCount = 0;
			} else {
				retryCount += 1;
				if (retryCount > 3) {
					retryCount = 0;
				}
			}
		}
	}

	protected void onDecoded(byte[] data) {
		// The listener gets the payload plus the resend total for this exchange; both are cleared
		// afterwards.
		decodeBuffer = data;
		if (reader.listener != null) {
			reader.listener.onDataReceived(reader.callback.decodeBuffer,
					reader.callback.sentBytes);
		}
		reader.callback.decodeBuffer = null;
		reader.callback.sentBytes = 0;
	}

	public void scheduleStatusTimeout(final int time) {
		reader.callback.scheduleTimer(5, time);
	}

	public void scheduleDelayTimeout(final long time) {
		reader.callback.scheduleTimer(1, time);
	}

	public void onError(ReaderError error) {
		// The reader is reset first. Then the code is normalised: null becomes ERROR_UNKNOWN, and
		// codes above −4 other than −3 become ERROR_GENERIC (e.g. −1 → −2). Lower codes map to
		// ERROR_KEY_NOT_SET only when their looked-up message equals one fixed text; otherwise
		// they become ERROR_UNKNOWN.
		reader.reset();
		if (error == null) {
			error = new ReaderError(CardReader.ERROR_UNKNOWN,
					"unknown error");
		} else if (error.code != CardReader.ERROR_KEY_NOT_SET) {
			if (error.code > -4) {
				error.code = CardReader.ERROR_GENERIC;
			} else if ("KSN/\u5bc6\u94a5\u5c1a\u672a\u8bbe\u7f6e"
					.equals(ReaderError.fromCode((byte) error.code).message)) {
				error.code = CardReader.ERROR_KEY_NOT_SET;
			} else {
				error.code = CardReader.ERROR_UNKNOWN;
			}
		}
		this.error = error;
		if (reader.listener != null) {
			reader.listener.onError(reader.callback.error.code,
					reader.callback.error.message);
		}
		reader.callback.error = null;
	}

	public void scheduleWaitTimeout() {
		reader.callback.scheduleTimer(3, 4000L);
	}

	public void onRetry() {
		// This uses the reader's retryCount, which startRecording zeroes. Before power-on, the
		// first retry restarts the command sender and re-arms the 3500 delay timer, and the second
		// reports no device.
		reader.retryCount += 1;
		if (!decoded) {
			if (reader.retryCount > 1) {
				onSendFailed();
			} else {
				initSent = false;
				reader.audioInput.clear();
				reader.commandSender.stop();
				// The sender is restarted only if the reader was not returned to idle in the
				// meantime.
				if (reader.state != ControllerState.STATE_IDLE) {
					System.out.println("retry start...");
					try {
						Thread.sleep(50L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					reader.commandSender.start();
				}
				scheduleDelayTimeout(3500L);
			}
		}
	}

	public void onOutputChanged() {
		if (reader.outputEnabled && reader.listener != null) {
			reader.listener.onDevicePlugged();
		}
	}

	public void onDisconnect() {
		// The serial is cleared before reset. Plug and idle events are withheld while output is
		// disabled.
		reader.serialNumber = "";
		reader.reset();
		if (reader.outputEnabled && reader.listener != null) {
			reader.listener.onDeviceUnplugged();
			reader.listener.onIdle();
		}
	}

	public void onRecording() {
		reader.status = 3;
		reader.state = ControllerState.STATE_RECORDING;
		if (reader.listener != null) {
			reader.listener.onDeviceReady();
		}
	}

	public void onSendFailed() {
		reader.reset();
		if (reader.outputEnabled && reader.listener != null) {
			reader.listener.onNoDeviceDetected();
		}
	}

	public void resetTransfer() {
		// Abandons any outgoing or incoming transfer and reopens sendData. The timeout value
		// passed is the earlier frames' resend total plus 2, e.g. 2 when nothing was resent.
		reader.callback.totalChunks = 0;
		reader.callback.chunkIndex = 0;
		reader.pendingData = null;
		reader.callback.resendPending = false;
		reader.callback.resendCount = 0;
		reader.lastFrame = null;
		dataReady = true;
		reader.accumulatedData = null;
		reader.callback.bytesPending = 0;
		if (reader.listener != null) {
			reader.listener
					.onTimeout(reader.callback.sentBytes + 2);
		}

		reader.callback.sentBytes = 0;
	}

	public void resendLastCommand() {
		// Resends lastFrame at most twice, re-arming the status timeout each time. The third call
		// gives up through resetTransfer.
		if (resendPending) {
			if (resendCount < 2) {
				reader.commandSender.send(reader.lastFrame);
				System.out.println("onResendCmd!");
				reader.callback.scheduleStatusTimeout(ReaderImpl.lastCommandDelay);
				resendCount += 1;
			} else {
				resendPending = false;
				resendCount = 0;
				resetTransfer();
			}
		}
	}

	/**
	 * Builds the app's external files path from the external storage root and the package name.
	 */
	public String getDataDirectory() {
		String sdDir = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		return (sdDir + "/Android/data/" + context.getPackageName() + "/files");
	}

	public boolean isDebugEnabled() {
		return false;
	}

	public AudioManager getAudioManager() {
		return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

	public void doNothing() {

	}

	public Context getContext() {
		return context;
	}
}
