/*
 * Drives a card reader reached through a ReaderConnection: it opens and closes the link, sends
 * single command packets for card number, text and pass-through data, and runs server
 * transactions. initialize starts a ReaderInitThread and waits up to 30 seconds on a private
 * monitor. That thread calls connectToServers, which builds a server list from the ManagerInfo
 * fallbacks and the ReaderManagerService list. It then repeats executeTask, each run on a
 * ReaderTransThread that the caller waits for on the lock field. Card records passed to
 * handleCardData are decrypted when needed, turned into an IdentityCardZ and handed to the
 * CardCallback, while the stopped flag, set by disconnect, is read by the retry loop.
 */
package com.renletro.reader;

import android.util.Base64;
import android.util.Log;

import com.evberia.custinforegist.CommonUtils;
import com.evberia.custinforegist.activity.login.ActivateCallback;
import com.evberia.custinforegist.upload.Md5Hasher;
import com.renletro.bluetooth.Reader;
import com.renletro.icardreader.model.IdentityCardZ;
import com.renletro.x.Packet;
import com.renletro.y.PayloadCipher;
import com.renletro.y.TextDecoder;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public final class CardReaderDriver {
	/**
	 * Replaced with a new connection by each openDevice call; every reader command first passes
	 * checkReaderReady, which needs this non-null and in state 3.
	 */
	private ReaderConnection channel = null;// 读卡器通讯接口
	CardCallback listener = null;// 卡状态回调接口
	/**
	 * Monitor that executeTask waits on while a ReaderTransThread runs; initialize waits on its
	 * own local object, not this one.
	 */
	Object lock = new Object();// 写卡过程中同步锁

	/**
	 * When null, connectToServers makes a single attempt in total; otherwise isAllowed can end the
	 * retry loop early.
	 */
	private CodeChecker retryPolicy;
	/**
	 * Consecutive attempts made on one server before the loop moves on to the next.
	 */
	private int maxRetries = 2;

	ReaderManagerService serverManager;// 读卡器管理服务接口
	/**
	 * connectToServers waits on this, without a timeout, while serverManager is null.
	 */
	private Object serverLock = new Object();
	ManagerInfo managerInfo;// 读卡器管理服务配置参数

	// 加密密钥
	byte[] sessionKey;
	ProgressListener callback;// 与读卡器通信进度回调接口
	/**
	 * Set from ReaderTransThread.getDeadline after each transaction; initialize resets it to -1
	 * before a run.
	 */
	long lastElapsed = 0;// 上次服务器交易的耗时
	String readerId;// 读卡器序列号
	public String deviceAddress;

	/**
	 * The standard Bluetooth Serial Port Profile UUID.
	 */
	static final UUID SERVICE_UUID = UUID
			.fromString("00001101-0000-1000-8000-00805F9B34FB");// 通信UUID

	/**
	 * Stays -7 until the first transaction; connectToServers overwrites it after each executeTask
	 * and returns it when its loops end.
	 */
	private int lastResultCode = -7;// 读写卡的最后结果
	/**
	 * 标示是否该停止读写卡流程
	 */
	boolean stopped;

	/**
	 * 构造函数 当前仅用于构造读卡器交易。
	 * 
	 * @param listener
	 *            给上层的状态回调
	 * @param callback
	 *            本层给底层的状态回调
	 */
	public CardReaderDriver(CardCallback listener, ProgressListener callback,
			CodeChecker policy, ManagerInfo info) {
		this.listener = listener;
		this.callback = callback;
		this.retryPolicy = policy;
		this.managerInfo = info;

		// The value returned by setManagerInfo on the shared singleton becomes this driver's
		// manager; connectToServers treats null here as no manager available.
		this.serverManager = ReaderManagerService.getInstance().setManagerInfo(
				managerInfo);

		if (callback != null) {
			callback.onProgress(0);
			callback.onProgress(4);
		}

		// The sub-account is a hex string; handleCardData derives the key the same way again
		// before each decryption, so a later sub-account change takes effect there.
		sessionKey = ActivateCallback.hexToBytes(info.getSubAccount());
	}

	/**
	 * 执行一次服务器交易
	 * 
	 * @param serverConnector
	 *            服务器连接
	 * @return 交易结果码 如果为零表示后续的写卡步骤可以执行，否则表示写卡的结果
	 */
	private int executeTask(final ServerConnector serverConnector) {
		// -1 is returned without starting a thread when no reader channel is open.
		int error = -1;

		if (channel == null) {
			return error;
		}

		final ReaderTransThread transThread = new ReaderTransThread(this,
				channel, serverConnector);

		try {
			// Starting the worker while holding lock means a notify it issues under the same
			// monitor cannot run until wait has released it, so the signal is not missed.
			synchronized (lock) {
				transThread.start();
				lock.wait();// 同步等待
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		} finally {
			// The worker is interrupted whether this thread woke by notify or by interruption, and
			// its elapsed time and error code are read in both cases.
			transThread.interrupt();

			lastElapsed = ReaderTransThread.getDeadline(transThread);

			error = transThread.getErrorCode();
		}
		return error;
	}

	/**
	 * 解析读卡器返回的身份证数据并回调上层
	 * 
	 * @param reader
	 *            写卡驱动
	 * @param packet
	 *            读卡器返回的数据包
	 */
	static void handleCardData(final CardReaderDriver reader,
			final Packet packet) {
		byte[] bs;
		// Command -12 always decrypts with the sub-account key; other commands decrypt only when
		// encryption is on and a non-empty sub-account is set, otherwise the body is used as
		// received.
		if (packet.getCommand() == -12) {
			reader.sessionKey = ActivateCallback.hexToBytes(reader.managerInfo
					.getSubAccount());
			bs = new PayloadCipher().decrypt(packet.getBody(),
					reader.sessionKey);
		} else if (reader.managerInfo.isEncrypted()
				&& reader.managerInfo.getSubAccount() != null
				&& !reader.managerInfo.getSubAccount().equals("")) {
			reader.sessionKey = ActivateCallback.hexToBytes(reader.managerInfo
					.getSubAccount());
			bs = new PayloadCipher().decrypt(packet.getBody(),
					reader.sessionKey);
		} else {
			bs = packet.getBody();
		}

		IdentityCardZ card = new IdentityCardZ();
		// For this one account value the whole decrypted body is a UTF-8 JSON record; every other
		// account sends a fixed binary layout.
		if (reader.managerInfo.getAccount().equals("china_mobile")) {
			byte[] text = new byte[256];
			// Bytes 3 to 258 are kept as the text block, so the body must hold at least 259 bytes
			// or arraycopy throws.
			System.arraycopy(bs, 3, text, 0, 256);
			try {
				String json = new String(bs, "UTF-8");
				System.out.println("card data: " + bs.length + " bytes");
				JSONObject object = new JSONObject(json);
				// The MD5 digest covers the entire decrypted body, not just the text block.
				card.dataDigest = new Md5Hasher().hexDigest(bs, bs.length);
				card.textBytes = text;
				card.name = object.getString("name");
				card.address = object.getString("address");
				card.authority = object.getString("authority");
				card.birthday = object.getString("birth");
				card.birthdayText = IdentityCardZ.formatDate(object
						.getString("birth"));
				card.cardNo = object.getString("cardNo");
				card.ethnicity = object.getString("ethnicity");
				card.period = object.getString("period");
				// A period of the form start-end splits at the hyphen into validFrom and validTo;
				// with no hyphen, dates[1] throws ArrayIndexOutOfBoundsException, which is not
				// caught here.
				String[] dates = card.period.split("-");
				card.validFrom = dates[0];
				card.validTo = dates[1];
				card.periodText = IdentityCardZ.formatPeriod(card.validFrom,
						card.validTo);
				card.gender = object.getString("");
				// The raw period and birth values are replaced by formatted text only after the
				// validity fields were split from the raw form.
				card.period = card.periodText;
				card.birthday = card.birthdayText;
				if (card.gender.equals("1")) {
					card.gender = "";
				} else {
					card.gender = "";
				}
				// Flag 0 is Base64.DEFAULT decoding.
				card.picture = Base64.decode(object.getString("picture"), 0);
				card.extraData = object.getString("");
				card.uuid = object.getString("UUID");
				card.nfcSignature = object.getString("nfcSignature");
				card.timeTag = object.getString("timeTag");
			} catch (JSONException e) {
				// A record that can't be parsed ends the read as a failure, not as a half-filled card.
				throw new IllegalStateException(e);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			card.readerId = reader.readerId;
			card.readerIdBytes = ActivateCallback.hexToBytes(reader.readerId);
			byte[] text = new byte[256];
			// The 256-byte text block starts after a 3-byte prefix, as in the JSON branch.
			System.arraycopy(bs, 3, text, 0, 256);
			// Two bytes at offset 248 of the text block choose the layout: "I" selects the foreign
			// residence permit parser, anything else the standard TextDecoder fields.
			String cardFlag = IdentityCardZ.readField(text, 248, 2);
			if (cardFlag != null && cardFlag.equals("I")) {
				// 外国人居留证
				Map map = IdentityCardZ.parseForeignText(text);
				card.dataDigest = new Md5Hasher().hexDigest(bs, bs.length);
				card.textBytes = text;
				card.cardType = "";
				card.foreignChineseName = (String) map.get("ID_CHINESE_NAME");
				card.foreignName = (String) map.get("ID_NAME");
				card.foreignAuthority = (String) map.get("ID_ASSIGN_ORG");
				card.birthday = (String) map.get("ID_BIRTHDAY");
				card.birthdayText = IdentityCardZ.formatDate((String) map
						.get("ID_BIRTHDAY"));
				card.cardNo = (String) map.get("ID_NUMBER");
				card.nationality = (String) map.get("ID_NATION_NAME");
				card.gender = (String) map.get("ID_GENDER_NAME");
				card.foreignValidFrom = (String) map.get("ID_VALID_FROM");
				card.foreignValidTo = (String) map.get("ID_VALID_TO");
				// The card uuid is the manager's reader serial, which connectToServers sets to a
				// newly generated GUID.
				card.uuid = reader.managerInfo.getReaderSerial();
				card.timeTag = TimeTagProvider.getTimeTag();
			} else {
				Map map = TextDecoder.decode(text);
				card.dataDigest = new Md5Hasher().hexDigest(bs, bs.length);
				card.textBytes = text;
				card.cardType = "";
				card.name = (String) map.get("ID_NAME");
				card.address = (String) map.get("ID_ADDRESS");
				card.authority = (String) map.get("ID_ASSIGN_ORG");
				card.birthday = (String) map.get("ID_BIRTHDAY");
				card.birthdayText = IdentityCardZ.formatDate((String) map
						.get("ID_BIRTHDAY"));
				card.cardNo = (String) map.get("ID_NUMBER");
				card.ethnicity = (String) map.get("ID_NATION_NAME");
				// The stored period joins the raw from and to values with a hyphen, the same form
				// the JSON branch splits.
				card.period = (String) map.get("ID_VALID_FROM") + "-"
						+ (String) map.get("ID_VALID_TO");
				String msg_period = card.period;
				FileUtil.release();
				card.periodText = IdentityCardZ.formatPeriod(
						(String) map.get("ID_VALID_FROM"),
						(String) map.get("ID_VALID_TO"));
				card.gender = (String) map.get("ID_GENDER_NAME");
				card.validFrom = (String) map.get("ID_VALID_FROM");
				card.validTo = (String) map.get("ID_VALID_TO");
				card.uuid = reader.managerInfo.getReaderSerial();
				card.timeTag = TimeTagProvider.getTimeTag();
			}

			// 照片数据长度（小端）
			if (bs.length < 262) {
				Log.e("BTReaderDriver", "card data too short: " + bs.length);
				return;
			}
			// The photo length is a little-endian 16-bit value at offsets 260 and 261: bytes 0x00,
			// 0x04 give 0 + (4 << 8) = 1024, so the photo spans offsets 262 to 1285.
			int len = (bs[260] & 0xff) + ((bs[261] & 0xff) << 8);
			Log.d("BTReaderDriver", "len: " + len);
			if (len > bs.length - 262) {
				Log.e("BTReaderDriver", "invalid image length: " + len);
				return;
			}
			byte[] image = new byte[len];
			System.arraycopy(bs, 262, image, 0, image.length);
			card.picture = image;
			// 16 extra bytes follow the photo after a 3-byte gap; with a 1024-byte photo they sit
			// at offsets 1289 to 1304, so the body needs at least 1305 bytes.
			if (bs.length >= len + 262 + 3 + 16) {
				byte[] extra = new byte[16];
				len += 262;
				System.arraycopy(bs, len + 3, extra, 0, extra.length);
				String hex = card.extraData = CommonUtils.bytesToHexString(extra, 16);
				System.out.println(hex);
			}
		}

		// Listener order is text bytes, then photo bytes, then the full card; picture length is
		// read here, so picture must already be set.
		if (reader.listener != null) {
			reader.listener.onDataReceived(card.textBytes);
			reader.listener.onDataSent(card.picture);
			String msg_imageLen = "idImageLen:" + card.picture.length;
			FileUtil.release();
			reader.listener.onCardRead(card);
		}
	}

	/**
	 * 发送请求到服务器接口
	 * 
	 * @param request
	 *            数据输入流
	 * @param host
	 *            服务器地址
	 * @param port
	 *            服务器端口
	 * @return 服务器回应数据输入流
	 */
	static byte[] sendToServer(final byte[] request, final String host,
			final int port) {
		Socket socket = null;

		byte[] result = null;

		DataOutputStream out = null;

		DataInputStream in = null;

		try {

			// Read timeout 7 s, connect timeout 4 s, 64-byte buffers and Nagle disabled; a timeout
			// surfaces as an IOException and the method returns null.
			socket = new Socket();

			socket.setTrafficClass(0x12);
			socket.setReceiveBufferSize(64);
			socket.setSendBufferSize(64);
			socket.setTcpNoDelay(true);
			socket.setSoTimeout(7000);

			// bind(null) picks an ephemeral local port and a valid local address before
			// connecting.
			socket.bind(null);
			socket.connect(new InetSocketAddress(host, port), 4000);

			Log.e("", host + ":" + port);

			out = new DataOutputStream(socket.getOutputStream());
			out.write(request, 0, request.length);
			out.flush();

			in = new DataInputStream(socket.getInputStream());
			Packet p = null;
			// The reply frame is 2 header bytes, a 2-byte length, a command byte, a status byte,
			// the body and one trailer byte.
			byte[] header = new byte[2];
			in.readFully(header);

			byte[] body = new byte[2];
			in.readFully(body);

			// The length counts command and status as well as the body, so 10 means 8 body bytes;
			// below 2 the frame is rejected.
			int length = CommonUtils.bytesToIntAt(false, 0, 2, body);
			if (length < 2) {
				throw new IOException("invalid packet length: " + length);
			}
			byte command = in.readByte();
			byte status = in.readByte();

			body = new byte[length - 2];
			in.readFully(body);

			byte end = in.readByte();

			p = new Packet().setCommand(command).setStatus(status)
					.setHeader(header).setTrailer(end).setBody(body);

			Log.d("BTReaderDriver",
					"return key:"
							+ ActivateCallback.toHexString(p.encode(),
									p.encode().length));

			// Only the body is returned; header, command, status and trailer serve just the log
			// line.
			result = p.getBody();
		} catch (SocketException e1) {
			e1.printStackTrace();
		} catch (IOException e2) {
			e2.printStackTrace();
		} finally {
			try {
				if (out != null)
					out.close();

				if (in != null)
					in.close();

				if (socket != null)
					socket.close();
			} catch (IOException e3) {
				e3.printStackTrace();
			}
		}

		// null here means a connection, timeout or framing failure.
		return result;
	}

	/*
	 * 发起服务器连接。
	 */
	@SuppressWarnings("unchecked")
	final int connectToServers() {
		// 随机生成一个设备标识
		GuidUtils.getInstance().generateGuid();
		String guid = GuidUtils.getInstance().getGuid();
		String str = "" + guid;
		FileUtil.release();

		// A new GUID is generated on every call and stored as the reader serial before any server
		// work.
		managerInfo.setReaderSerial(guid);
		try {
			// -1 means the reader link was not ready, and nothing below runs.
			checkReaderReady();
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("BTReaderDriver", "", e);

			e.getMessage();
			FileUtil.release();

			return -1;
		}

		// 打开异步连接
		final ServerConnector serverConnector = new ServerConnector(callback);

		try {
			// Waits without a timeout for a notify when no manager is set; if it is still null
			// afterwards the call returns -10.
			synchronized (this.serverLock) {
				if (this.serverManager == null) {
					this.serverLock.wait();
				}
			}
			if (this.serverManager == null) {
				return -10;
			}

			List<ReaderServerInfo> list = new ArrayList<ReaderServerInfo>();

			// 将配置信息中的备用服务器加入服务器列表
			for (int i = 0; i < this.managerInfo.getFallbackServers().size(); i++) {
				list.add(this.managerInfo.getFallbackServers().get(i));

				// Whenever a fallback server exists, the saved index is set to 0 before
				// loadServerIndex runs below.
				ReaderManagerService.saveServerIndex(0);
			}

			// With a manager host, the manager's list is added only when non-empty; in both
			// branches an empty combined list ends the call with -10.
			if (this.serverManager.getManagerInfo().getHost() != null
					&& !this.serverManager.getManagerInfo().getHost()
							.equals("")) {
				if ((this.serverManager.getServerList() != null)
						&& (this.serverManager.getServerList().size() != 0)) {
					list.addAll(new ArrayList<ReaderServerInfo>(this.serverManager.getServerList()));// 将管理服务中的服务器加入连接列表
				}
				if (list.size() == 0) {
					return -10;
				}
			} else {

				list.addAll(new ArrayList<ReaderServerInfo>(this.serverManager
						.getServerList()));
				if (list.size() == 0) {
					return -10;
				}
			}

			// 找开一个可以连接的有效服务器
			int pos = ReaderManagerService.loadServerIndex();// 读取上次连接成功的服务器索引
			// first is the server just before the start, so rotation stops once every server has
			// had its turn: with 3 servers and pos 1, first is 0 and the order is 1, 2, 0; with
			// pos 0, first is 2.
			final int first = pos > 0 ? pos - 1 : list.size() - 1;

			// 标示是否为第一次尝试连接
			boolean isFirstTry = true;

			// j counts all attempts and k those on the current server; k reaching maxRetries
			// triggers the switch, so with maxRetries 2 each server gets two tries.
			int j = 0, k = 0;
			// Cleared here so a disconnect from another thread, which sets it, ends the retries
			// after the current attempt.
			this.stopped = false;
			while (true) {

				if (j == 0) {
					if (pos < list.size()) {
						serverConnector.setServerInfo(list.get(pos));
					} else {
						serverConnector.setServerInfo(list.get(0));
					}
				} else {
					if (k >= this.maxRetries) {
						k = 0;

						if (pos == first) {
							break;
						}
						// 切换到下一个服务器

						pos++;

						if (pos >= list.size()) {
							pos = 0;
						}

						String msg_connectionInfo = "" + serverConnector.getServerInfo()
								+ "] 已经连续 " + this.maxRetries + " 次失败，切换到下一个服务器";
						FileUtil.release();

						Log.d("BTReaderDriver", "" + serverConnector.getServerInfo()
								+ "] 已经连续 " + this.maxRetries + " 次失败，切换到下一个服务器");

						serverConnector.setServerInfo(list.get(pos
								% list.size()));
					}
				}

				try {
					Thread.sleep(50L);
				} catch (InterruptedException e1) {
					// 忽略中断
				}

				String msg_serverInfo="" + serverConnector.getServerInfo() + "";
				FileUtil.release();
				String msg_startTransaction="" + (j + 1) + "";
				FileUtil.release();

				this.lastResultCode = executeTask(serverConnector);
				j++;
				k++;

				Log.d("BTReaderDriver", "tryCountPServ:" + k);
				// -8 ends the call only on the very first attempt; later it is retried like other
				// negative codes.
				if ((isFirstTry) && (this.lastResultCode == -8)) {
					return this.lastResultCode;
				}
				// -10, -11 and any positive code are final and returned without retry.
				if ((this.lastResultCode == -10)
						|| (this.lastResultCode == -11)
						|| (this.lastResultCode > 0)) {
					return this.lastResultCode;
				}

				if (this.lastResultCode == 0) {
					// 如果成功获得返回值
					ReaderManagerService.saveServerIndex(pos);
					return this.lastResultCode;
				}

				if (this.retryPolicy == null) {
					break;
				}

				isFirstTry = false;

				// isAllowed receives the total attempt count plus one, counted across all servers.
				if (!this.retryPolicy.isAllowed(j + 1))
					break;
				if (this.stopped) {
					break;
				}
			}

			// After the rotation fails, for one account value or without a manager host the last
			// code is returned; otherwise each server in the manager configuration gets one more
			// attempt, in order, stopping at the first 0.
			if ((this.managerInfo.getAccount().equals("china_telecom"))
					|| (this.serverManager.getManagerInfo().getHost() == null)
					|| (this.serverManager.getManagerInfo().getHost()
							.equals(""))) {
				return this.lastResultCode;
			}

			List<ReaderServerInfo> serverlist = new ArrayList<ReaderServerInfo>(
					this.serverManager.getManagerInfo().getServers());
			for (int i = 0; i < serverlist.size(); i++) {

				serverConnector.setServerInfo(serverlist.get(i));

				this.lastResultCode = executeTask(serverConnector);

				if (this.lastResultCode == 0) {
					return this.lastResultCode;
				}
			}

			return this.lastResultCode;
		} catch (InterruptedException e) {
			e.printStackTrace();
			Log.e("BTReaderDriver", "", e);

			e.getMessage();
			FileUtil.release();

			return -5;
		} finally {
			// Runs on every return from this try block, including the early returns in the loop,
			// so the reader link and server connection are closed after a call.
			disconnect();
			serverConnector.disconnect();
		}
	}

	/*
	 * 检查读卡器是否连接正常。
	 */
	private void checkReaderReady() throws IOException {
		// Any channel state other than 3 counts as not ready; the IOException carries an empty
		// message.
		if ((this.channel == null) || (this.channel.getState() != 3)) {
			if (this.channel != null) {
				String msg_readerState="reader state: " + this.channel.getState();
			}
			FileUtil.release();
			throw new IOException("");
		}
	}

	/*
	 * 打开本地读卡器通信接口。
	 */
	public final int openDevice(final String address) {
		// A fresh ReaderConnection is created on every call; an existing one is disconnected first
		// and any error from that is only printed.
		if (this.channel == null) {
			this.channel = new ReaderConnection(this.callback);
		} else {
			try {
				this.channel.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
			}

			this.channel = new ReaderConnection(this.callback);
		}
		return this.channel.connect(address);
	}

	/*
	 * 断开本地读卡器通信接口。
	 */
	public final void disconnect() {
		try {
			if (this.channel != null) {
				// stopped makes the closing message one-shot: the first call sends an empty byte
				// array when a key was obtained, or a command -111 packet otherwise, and later
				// calls only close the channel until stopped is cleared again.
				if (!stopped) {
					if (keyReady) {
						this.channel.sendBytes(new byte[] {});
					} else {
						this.channel.transact(new Packet()
								.setCommand((byte) -111).setStatus((byte) 0));
					}
					Log.d("BTReaderDriver", "");
				}

				this.channel.disconnect();
			}
			// Setting stopped also ends a connectToServers retry loop running on another thread.
			stopped = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 透传COS命令接口。
	 */
	public final byte[] transmit(final byte[] data) throws IOException {
		checkReaderReady();
		// Pass-through uses command 18; a null reply or non-zero status becomes an IOException
		// instead of returned data.
		final Packet p = this.channel.transact(new Packet()
				.setCommand((byte) 18).setStatus((byte) 0).setBody(data));
		if ((p != null) && (p.getStatus() == 0)) {
			return p.getBody();
		}
		throw new IOException("TransmitCard失败");
	}

	public final int initialize() {
		stopped = false;
		ReaderManagerService.getInstance().noOp();

		// A local monitor, separate from the lock field, pairs this wait with ReaderInitThread's
		// notify.
		final Object lock = new Object();

		// 请求初始化
		final int[] array = new int[2];
		// array[0] holds the result and stays -7 if the worker has not written it when the
		// 30-second wait ends.
		array[0] = -7;// 默认结果码
		synchronized (lock) {
			this.lastElapsed = -1L;

			// Starting the worker while holding the monitor means its notify cannot happen before
			// wait releases it.
			new ReaderInitThread(this, array, lock).start();
			try {
				lock.wait(30000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			} finally {
				// disconnect runs even after a timeout; the worker calls it too, and the stopped
				// flag keeps the closing message to one send.
				disconnect();
			}
		}

		ReaderManagerService.getInstance().noOp();
		return array[0];
	}

	/**
	 * 本地读卡器是否准备好了加密密钥
	 */
	boolean keyReady;
	Reader cryptoReader = new Reader();
	/**
	 * Set only by a successful prepareKey; when present, prepareKey and buildKeyCommand use it
	 * instead of sending a new read to the reader.
	 */
	private byte[] handshakeBytes;
	/**
	 * Filled by buildKeyCommand with the four bytes it sends.
	 */
	String statusCode = "";

	/**
	 * 设置同服务器通信加密密钥
	 * 
	 * @param bytes
	 */
	public final void applyKey(final byte[] bytes) {
		cryptoReader.setKey(bytes);
	}

	/**
	 * 读去卡号
	 */
	public final String readCardNumber() throws IOException {
		checkReaderReady();

		// Command 40 with the same trailer; a null reply returns null, while a reply that does not
		// parse returns an empty string.
		Packet p = this.channel.transact(new Packet().setCommand((byte) 40)
				.setStatus((byte) 0).setTrailer((byte) 40));
		if (p == null) {
			return null;
		} else {
			byte[] bs2 = p.getBody();
			String fk_s = new String(bs2).toString();
			StringBuffer s = new StringBuffer("");

			try {
				// First char kept, chars 1 to 3 read as hex, char 4 kept, char 5 read as one hex
				// digit, the rest read as hex and left-padded to 5 digits: T00AX5FF gives T, 10,
				// X, 5, 00255, so T10X500255; fewer than 7 chars or a non-hex part yields "".
				s.append(fk_s.charAt(0))
						.append(String.valueOf(Integer.parseInt(
								fk_s.substring(1, 4), 16)))
						.append(String.valueOf(fk_s.charAt(4)))
						.append(String
								.valueOf(Integer.parseInt(
										String.valueOf(fk_s.charAt(5)), 16)));

				String end = String.valueOf(Integer.parseInt(
						fk_s.substring(6, fk_s.length()), 16));

				while (end.length() < 5) {
					end = "0" + end;
				}

				s.append(end);
			} catch (Exception e) {
				e.printStackTrace();
				return "";
			}

			bs2 = null;
			fk_s = null;

			return s.toString() + "";
		}
	}

	/**
	 * 读取文本信息
	 */
	public final String readCardText() throws IOException {
		checkReaderReady();

		// Command 38; a null reply gives null, a reply without body gives an empty string, and
		// bytes are decoded with the platform default charset.
		final Packet p = this.channel.transact(new Packet().setCommand((byte) 38)
				.setStatus((byte) 0).setTrailer((byte) 38));
		if (p == null) {
			return null;
		}
		String info = "";
		final byte[] bs = p.getBody();
		if (bs != null) {
			info = new String(bs);
		}
		return info;
	}

	/*
	 * 从读卡器读取用于同服务器通信的加密密钥
	 * 
	 * @return true:密钥交换成功 false:交换失败
	 */
	public final boolean prepareKey() {
		// Sending an empty byte array reads the key; a reply of 2 bytes or fewer counts as failure
		// and clears keyReady, which switches disconnect to its packet-based closing message.
		byte[] bytes = this.handshakeBytes != null ? this.handshakeBytes
				: this.channel.sendBytes(new byte[] {});// 读取密钥

		if ((bytes == null) || (bytes.length <= 2)) {
			FileUtil.release();
			this.keyReady = false;
			return false;
		}

		FileUtil.release();

		// 标示密钥获取正常
		this.keyReady = true;
		// Only a successful read is cached, and once cached the reader is not queried again.
		this.handshakeBytes = bytes;
		return true;
	}

	/*
	 * 构造请求读卡器密钥请求命令。
	 */
	public final byte[] buildKeyCommand() {
		byte[] bytes = this.handshakeBytes != null ? this.handshakeBytes
				: this.channel.sendBytes(new byte[] {});// 读取密钥

		// Bytes 4 to 7 of the reply form the body of a command 11 packet, so the reply needs at
		// least 8 bytes for the copy; null means no usable reply.
		if ((bytes != null) && (bytes.length > 2)) {
			byte[] temp2 = new byte[4];
			System.arraycopy(bytes, 4, temp2, 0, temp2.length);

			this.statusCode = new String(temp2);

			Log.d("BTReaderDriver", this.statusCode + "");

			return new Packet().setCommand((byte) 11).setBody(temp2)
					.setTrailer((byte) 0).encode();
		} else {
			return null;
		}
	}

}
