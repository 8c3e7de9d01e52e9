/*
 * Implements the reader. Construction builds the callback, audio input, tone and command senders,
 * timer scheduler and sampling thread, and registers for headset broadcasts. startDetect moves the
 * reader from idle to detecting when a headset is present: it starts audio capture and output and
 * arms a 10-second timeout and a 3500 delay timer, and the callback later marks it ready. sendData
 * frames the payload with buildFrame, splitting it into packetSize chunks that the callback
 * advances on each confirmation. reset stops every component and clears that shared state.
 */
package com.newland.reader.impl;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import com.newland.reader.CardReader;
import com.renletro.au.ControllerListener;
import com.renletro.au.ControllerState;

import java.util.Timer;
import java.util.TimerTask;

public final class ReaderImpl extends CardReader {
	ReaderCallback callback = null;
	private Context context;
	AudioInput audioInput;

	int retryCount = 0;

	CommandSender commandSender;
	/**
	 * 0 idle, 1 detection asked for without a headset, 2 detecting, 3 powered on; reset returns it
	 * to 0.
	 */
	int status;
	byte[] lastFrame = null;
	private ReaderThread readerThread;
	/**
	 * Static, so it holds the delay of the latest send from any instance.
	 */
	static int lastCommandDelay = 0;
	private ToneSender toneSender;
	TimerScheduler timerScheduler;
	private HeadsetReceiver headsetReceiver;
	/**
	 * Bytes per chunk; it must be positive because sendData divides by it. Being static,
	 * setPacketSize affects every instance.
	 */
	static int packetSize = 250;
	boolean outputEnabled;
	ControllerState state = ControllerState.STATE_IDLE;
	private int readerType = 1;
	ControllerListener listener;
	private boolean waitForDevice = false;
	String serialNumber = "";
	private Timer timer = null;
	private TimerTask timerTask = null;
	boolean retryFlag = false;
	byte[] pendingData = null;
	byte[] accumulatedData = null;

	public ReaderImpl(final Context context, final ControllerListener listener) {
		this(context, listener, 1);
	}

	private ReaderImpl(final Context context, final ControllerListener listener, int type) {
		// Only type 1 is accepted, and the public constructor always passes it.
		if (type != 1) {
			throw new IllegalStateException("Reader Type Error");
		}

		readerType = type;
		this.listener = listener;
		this.context = context;
		callback = new ReaderCallback(this, context);
		initialize();
	}

	/**
	 * Layout is 0xA5, the control nibble plus length bits 8–11, the length low byte, the data, a
	 * checksum computed from index 1, then 0x5A. E.g. one byte 0x11 with control 0x20 gives A5 20
	 * 01 11 cs 5A.
	 */
	public static byte[] buildFrame(byte[] data, final byte control) {
		byte[] frame = new byte[(data.length + 5)];
		frame[0] = (byte) 0xA5;
		byte len = (byte) data.length;
		frame[1] = (byte) ((control & 0xF0) | (data.length >> 8 & 0x0F));
		frame[2] = len;
		System.arraycopy(data, 0, frame, 3, data.length);
		frame[frame.length - 2] = Checksum.compute(frame, 1, frame.length - 2);
		frame[frame.length - 1] = (byte) 0x5A;
		return frame;
	}

	private boolean beginDetection(final boolean wait) {
		boolean result = false;
		// Detection starts only from idle; otherwise the method returns false and changes nothing.
		if (state != ControllerState.STATE_IDLE) {
			System.out.println("status != CSwiperControllerState.STATE_IDLE");
		} else {
			callback.serialNumber = "";
			callback.keyVersion = 0;
			callback.initSent = false;
			waitForDevice = wait;
			timerScheduler.clear();
			// Without a headset only status 1 is recorded and nothing starts.
			if (!isHeadsetConnected()) {
				status = 1;
			} else {
				if (!waitForDevice) {
					callback.onWaitingForDevice();
				}
				result = startRecording();
			}
		}
		return result;
	}

	private void scheduleTimeout(final boolean wait) {
		if (timer != null) {
			cancelTimeout();
		}
		// Replaces any pending timeout with a new 10-second TimeoutTask.
		timer = new Timer();
		timerTask = new TimeoutTask(this);
		timer.schedule(timerTask, 10000L);
	}

	private void initialize() {
		if (callback.isDebugEnabled()) {
			System.out.println("MANUFACTURER: " + Build.MANUFACTURER);
			System.out.println("BRAND       : " + Build.BRAND);
			System.out.println("PRODUCT     : " + Build.PRODUCT);
			System.out.println("MODEL       : " + Build.MODEL);
			System.out.println("BOARD       : " + Build.BOARD);
			System.out.println("DEVICE      : " + Build.DEVICE);
			System.out.println("DISPLAY     : " + Build.DISPLAY);
		}
		state = ControllerState.STATE_IDLE;
		status = 0;
		audioInput = new AudioInput();
		toneSender = new ToneSender(callback, audioInput);
		timerScheduler = new TimerScheduler(callback);
		readerThread = new ReaderThread(callback, audioInput);
		commandSender = new CommandSender(callback);
		setOutputEnabled(true);
		registerReceiver();
	}

	private boolean startRecording() {
		boolean result = false;
		int _status = status;
		// Refuses while already detecting or powered on.
		if (_status != 2 && _status != 3) {
			status = 2;
			retryCount = 0;
			scheduleTimeout(waitForDevice);
			audioInput.clear();
			toneSender.start();
			readerThread.start();
			commandSender.start();
			callback.scheduleDelayTimeout(3500);
			result = true;
		} else {
			System.out.println("runStatusChange == STATUS_DETECTING || runStatusChange == STATUS_READY");
		}
		return result;
	}

	private void registerReceiver() {
		try {
			if (headsetReceiver == null) {
				headsetReceiver = new HeadsetReceiver(this);
				IntentFilter filter = new IntentFilter();
				filter.addAction("android.intent.action.HEADSET_PLUG");
				filter.addAction("android.intent.action.MEDIA_BUTTON");
				filter.setPriority(Integer.MAX_VALUE);
				context.registerReceiver(headsetReceiver, filter);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void unregisterReceiver() {
		try {
			if (headsetReceiver != null) {
				context.unregisterReceiver(headsetReceiver);
			}
			headsetReceiver = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Timer fields are cleared whether or not the task has already run, so a timeout already fired
	 * also ends its timer.
	 */
	final void cancelTimeout() {
		if (timerTask != null) {
			timerTask.cancel();
			timer.purge();
			timer.cancel();
			timerTask = null;
			timer = null;
		}
	}

	@Override
	public final void release() {
		reset();
		unregisterReceiver();
		super.release();
	}

	@Override
	public final void setPacketSize(int size) {
		packetSize = size;
	}

	@Override
	protected final void setListener(final ControllerListener listener) {
		this.listener = listener;
	}

	@Override
	public final void setOutputEnabled(final boolean enable) {
		outputEnabled = enable;
	}

	@Override
	public final boolean sendData(final byte[] data) {
		boolean result = false;
		byte controlField;
		byte[] frame;

		int dataLen = data.length;
		// A send starts only after the previous one finished and while the sender runs. Otherwise
		// it returns false and nothing is queued.
		if (callback.dataReady
				&& commandSender != null
				&& commandSender.isRunning()) {
			callback.dataReady = false;
			audioInput.clear();

			if (dataLen > packetSize) {
				pendingData = data;
				callback.chunkIndex = 0;
				// Ceiling division: e.g. 600 bytes with packetSize 250 give 3 chunks, and 500
				// bytes give 2.
				callback.totalChunks = data.length % packetSize != 0 ? data.length / packetSize + 1 : data.length / packetSize;
				callback.toggle = false;
				// The first chunk of a split send uses 0xE0; the callback sends the rest as each
				// chunk is confirmed.
				controlField = (byte) 0xE0;
				if (callback.toggle) {
					controlField = (byte) 0xF0;
				}
				frame = new byte[(packetSize + 1)];
				System.arraycopy(data, 0, frame, 1, packetSize);
			} else {
				pendingData = null;
				callback.chunkIndex = 0;
				callback.totalChunks = 0;
				callback.toggle = false;
				controlField = (byte) 0x60;
				if (callback.toggle) {
					controlField = (byte) 0x70;
				}
				frame = new byte[(dataLen + 1)];
				System.arraycopy(data, 0, frame, 1, data.length);
			}
			// Byte 0 is the 0x11 type that onResponse dispatches on.
			frame[0] = 0x11;
			lastFrame = buildFrame(frame, controlField);
			lastCommandDelay = commandSender.send(lastFrame) / 96 + 800;
			callback.scheduleStatusTimeout(lastCommandDelay);
			callback.resendPending = true;
			callback.resendCount = 0;
			callback.sentBytes = 0;
			result = true;
		}

		return result;
	}

	@Override
	public final boolean isReady() {
		return outputEnabled;
	}

	@Override
	public final ControllerState getState() {
		return state;
	}

	@Override
	public final void startDetect() {
		beginDetection(false);
	}

	@Override
	public final void reset() {
		// Nothing happens when the reader is already idle.
		if (status != 0) {
			cancelTimeout();
			callback.decoded = false;
			callback.retryCount = 0;
			callback.initSent = false;
			callback.totalChunks = 0;
			callback.chunkIndex = 0;
			pendingData = null;
			callback.resendPending = false;
			callback.resendCount = 0;
			lastFrame = null;
			callback.dataReady = false;
			accumulatedData = null;
			callback.bytesPending = 0;
			// waitForDevice decides whether state returns to idle before or after the components
			// are stopped.
			if (waitForDevice) {
				state = ControllerState.STATE_IDLE;
				status = 0;
			}
			readerThread.stop();
			timerScheduler.cancel();
			if (commandSender != null) {
				if (commandSender.isRunning()) {
					commandSender.stop();
				}
			}
			if (toneSender.isRunning()) {
				toneSender.stop();
			}
			if (!waitForDevice) {
				state = ControllerState.STATE_IDLE;
				status = 0;
			}
		}
	}

	@Override
	public final boolean isHeadsetConnected() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.HEADSET_PLUG");
		// Reads the sticky headset broadcast by registering a null receiver, so nothing stays
		// registered.
		return TimerScheduler.isConnected(context.registerReceiver(null, filter));
	}

	@Override
	protected final ControllerListener getListener() {
		return listener;
	}
}
