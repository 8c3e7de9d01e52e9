/*
 * Keeps the singleton's list of reader servers and the manager settings used to fill it.
 * fetchServerList sends account and device details to the manager host, replaces serverList with
 * the returned services and saves them to SharedPreferences. loadServerList restores the saved
 * list, falls back to the built-in servers in ManagerInfo, and on its first run starts a
 * NetCheckThread. The static appContext is shared by the instance and every static helper, and
 * preference and receiver calls are skipped while it is null. shutdown unregisters the receiver,
 * wakes the lock, stops the poll thread and unbinds the auth service.
 */
package com.renletro.reader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import com.renletro.x.JsonPacket;
import com.renletro.x.Packet;
import com.renletro.param.ParamArray;
import com.renletro.param.ParamObject;
import com.renletro.param.ParamParser;
import com.renletro.nfc.session.ReaderException;
import com.renletro.nfc.session.ReaderSession;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 阅读管理服务
 */
public class ReaderManagerService {
	
	/**
	 * Shared by all static helpers and the instance. The constructor overwrites it, so creating an
	 * instance with null clears any context set earlier.
	 */
	static Context appContext;
	
	/** 单例 */
	private static ReaderManagerService instance = null;
	
	/** 服务列表 */
	List<ReaderServerInfo> serverList = new ArrayList();
	
	/** 初始化加载 */
	boolean initialLoad = true;
	
	/**
	 * shutdown calls notify on this monitor, so a thread waiting on it wakes up.
	 */
	Object lock = new Object();
	
	static String logTag = "ReaderManager";
	
	/**
	 * One day in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000.
	 */
	long updateInterval = 24 * 60 * 60 * 1000l;
	
	/**
	 * Set in the constructor and used by promoteServer to re-sort serverList.
	 */
	private Comparator comparator = null;
	
	private ManagerInfo managerInfo;
	
	/** 轮询线程 */
	private NetCheckThread pollThread = null;
	
	/**
	 * Built once per instance and registered for connectivity-change broadcasts by
	 * registerReceiver.
	 */
	private BroadcastReceiver connectivityReceiver = new ReaderStateReceiver(this);
	
	
	/**
	 * 获取instance
	 * <p>
	 * 
	 * @return ReaderManagerService
	 */
	public static ReaderManagerService obtainInstance(Context context) {
		// The first call builds the instance with default settings. Later calls only replace the
		// static context and register the receiver again with it.
		if (null == instance) {
			createInstance(context);
		} else {
			instance.setContext(context);
			instance.registerReceiver();
		}
		return instance;
	}
	
	public static void noOp() {
		
	}

	/**
	 * 保存index
	 * @param index
	 * @return void
	 */
	public static void saveServerIndex(int index) {
		// Without a context nothing is written, so any previously stored index stays in place.
		if (ReaderManagerService.appContext != null) {
			Log.i(ReaderManagerService.logTag, "" + index);

			// Uses the same preferences file as the saved server list. commit writes synchronously
			// before returning.
			SharedPreferences.Editor editor = ReaderManagerService.appContext.getSharedPreferences("READERMANAGER_SERVER_LIST",
					Context.MODE_PRIVATE).edit();
			editor.putInt("SERVER_INDEX", index);
			editor.commit();
		}
	}
	
	/**
	 * 获取单例
	 * 
	 * @return ReaderManagerService
	 */
	public static ReaderManagerService getInstance() {
		// Creating the instance here passes a null context. The constructor stores that null in
		// appContext, and registerReceiver then does nothing.
		if (instance == null)
			createInstance(null);
		return instance;
	}
	
	
	/**
	 * 设置Cotext上下文
	 * @param context
	 * @return void
	 */
	public static void setContext(Context context) {
		appContext = context;
	}

	/**
	 * 网络是否可用
	 * 
	 * @param context
	 * @return boolean
	 */
	static boolean isNetworkAvailable(Context context) {
		// A missing context is treated as having no network.
		if (context == null) {
			return false;
		}
		NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		// All three checks must pass: an active network exists, it is available, and it is
		// connected.
		return networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected();
	}

	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param info	
	 */
	private ReaderManagerService(Context context, ManagerInfo info) {
		ReaderManagerService.appContext = context;
		managerInfo = info;
		comparator = new ReaderServerInfoComparator();
	}

	
	/**
	 * 创建实例
	 * 
	 * @return void
	 */
	private static void createInstance(Context context) {
		// Sets the default manager endpoint on port 6100 and two built-in servers on port 6000.
		// fetchServerList and loadServerList use these servers when they get no list of their own.
		instance = new ReaderManagerService(context, new ManagerInfo());
		instance.managerInfo.setHost("manager.example").setPort(6100).setVerbose(true);
		ReaderServerInfo server1 = new ReaderServerInfo().setName("示例服务").setHost("203.0.113.1").setPort(6000);
		ReaderServerInfo server2 = new ReaderServerInfo().setName("示例服务").setHost("203.0.113.2").setPort(6000);
	
		instance.managerInfo.addServer(server1);
		instance.managerInfo.addServer(server2);
		
		instance.registerReceiver();
		FileUtil.reset();
	}
	
	/**
	 * Returns 0 when there is no context, when no index was saved, or when reading the preferences
	 * throws.
	 */
	public static int loadServerIndex() {
		int index = 0;
		try {
			if (ReaderManagerService.appContext != null) {
				SharedPreferences prefs = ReaderManagerService.appContext.getSharedPreferences(
						"READERMANAGER_SERVER_LIST", Context.MODE_PRIVATE);
				index = prefs.getInt("SERVER_INDEX", 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return index;
	}

	/**
	 * If no instance exists, the first field access below throws. The inner catch logs it, and the
	 * finally block still unbinds the auth service.
	 */
	public static void shutdown() {
		try {
			ReaderManagerService readerManagerService = ReaderManagerService.instance;
			try {
				// Together with clearing pollThread below, this lets the next loadServerList start
				// a fresh poll thread.
				readerManagerService.initialLoad = true;
				
				if (appContext != null) {
					// If the receiver was never registered, this throws IllegalArgumentException.
					// That skips the notify and thread steps below, because they share this try
					// block.
					appContext.unregisterReceiver(readerManagerService.connectivityReceiver);
				}
				
				// notify must be called while holding the monitor, or it throws
				// IllegalMonitorStateException.
				synchronized (readerManagerService.lock) {
					readerManagerService.lock.notify();
				}
				if (readerManagerService.pollThread != null) {
					// Interrupting ends the thread's wait at once; the UI thread does not wait for it.
					if (readerManagerService.pollThread.isAlive())
						readerManagerService.pollThread.interrupt();
					readerManagerService.pollThread = null;
				}
			} catch (IllegalArgumentException e) {
				// 接收器未注册
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs whether or not the steps above succeeded or threw.
			ReaderUtil.INSTANCE.unbindAuthService(ReaderManagerService.appContext);
		}
	}
	
	/**
	 * Called at creation and on every obtainInstance. Any registration failure is printed, not
	 * thrown.
	 */
	private void registerReceiver() {
		if (appContext != null) {
			try {
				IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
				appContext.registerReceiver(connectivityReceiver, intentFilter);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@SuppressWarnings("unchecked")
	private void saveServerList() {
		if (appContext != null) {
			// Holding the list's monitor keeps the snapshot consistent with clear and addAll in
			// fetch and load and with sorting in promoteServer.
			synchronized (serverList) {
				// An empty list is never saved, so an earlier saved list is kept.
				if (serverList.size() != 0) {
					SharedPreferences prefs = appContext.getSharedPreferences("READERMANAGER_SERVER_LIST",
							Context.MODE_PRIVATE);
					ParamArray pa = new ParamArray();
					for (ReaderServerInfo info : serverList) {
						ParamObject po = new ParamObject();
						// Writes the same four keys that loadServerList reads back. The server
						// name is not stored.
						po.put("host", info.getHost());
						po.put("port", info.getPort());
						po.put("mport", info.getManagePort());
						po.put("priority", info.getPriority());
						pa.add(po);
					}
					SharedPreferences.Editor editor = prefs.edit();
					editor.putString("SERVER", pa.toJson());
					editor.putLong("UPDATE_TIME", System.currentTimeMillis());
					editor.commit();
					
					// Storing a new list resets the saved index to 0, the first entry.
					saveServerIndex(0);
				}
			}
		}
	}
	
	/**
	 * 管理信息
	 * @param managerInfo
	 * @return ReaderManagerService
	 */
	public final ReaderManagerService setManagerInfo(ManagerInfo managerInfo) {
		this.managerInfo = managerInfo;
		return this;
	}
	
	/**
	 * 提升服务器优先级并重新排序
	 * @param serverInfo
	 * @return void
	 */
	@SuppressWarnings("unchecked")
	public final void promoteServer(ReaderServerInfo serverInfo) {
		// Does nothing when the server is already first in the ManagerInfo list. That is
		// ManagerInfo's own server list, not serverList.
		if ((serverInfo != null) && (!(serverInfo.equals(managerInfo.getFirstServer())))) {
			synchronized (serverList) {
				// Integer.MAX_VALUE, the largest int. The final order after the sort depends on
				// ReaderServerInfoComparator.
				serverInfo.setPriority(2147483647);
				Collections.sort(serverList, comparator);
			}
		}
	}
	
	/**
	 * 获取阅读器管理服务列表
	 * @return List<ReaderServerInfo>
	 */
	public final List<ReaderServerInfo> getServerList() {
		// Returns the field itself, not a copy. Callers that iterate it should synchronize on it.
		return serverList;
	}

	/**
	 * 获取服务列表
	 * <p>
	 * 返回 0 成功，-1 失败，-2 服务器返回错误，-3 服务器列表为空
	 * </p>
	 * @return int
	 */
	@SuppressWarnings("unchecked")
	public final synchronized int fetchServerList() {
		// Result codes: 0 means the list was replaced, -1 means no ManagerInfo, no JSON reply or a
		// local error, -2 means a server error, and -3 means the reply had no services.
		int i = 0;
		
		if (managerInfo == null) {
			i = -1;
		} else {
			List list = new ArrayList();
			try {
				JsonPacket args = new JsonPacket();
				
				// A fixed default serial is sent when deviceSn is null or empty.
				String deviceSn = "FFFFFFFFFF";
				if (managerInfo.getDeviceSn() != null && !"".equals(managerInfo.getDeviceSn())) {
					deviceSn = managerInfo.getDeviceSn();
				}
				
				args.put("ACCESS_ACCOUNT", managerInfo.getAccount())
				.put("ACCESS_PASSWORD", managerInfo.getPassword())
				.put("DEVICE_SN", deviceSn)
				.put("DEVICE_CONNECT_METHOD", managerInfo.getConnectMethod())
				.put("BUSINESS_DATA", managerInfo.getBusinessData())
				.put("TERMINAL", Build.MANUFACTURER + " " + Build.MODEL)
				.put("TERMINAL_VERSION", Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE)
				.put("DRIVER_VERSION", managerInfo.getDriverVersion())
				.put("APP_ID", managerInfo.getAppId());
				
				// exchange turns a reply with command -2 into a ReaderException, which this method
				// maps to -2.
				args.setCommand((byte) 2);
				
				FileUtil.release();
				
				Packet retPacket = exchange(args, managerInfo.getHost(), managerInfo.getPort());
				
				if (retPacket instanceof JsonPacket) {
					JsonPacket resultPacket = (JsonPacket) retPacket;
					// A non-zero result code returns -2 and leaves serverList untouched.
					int j = resultPacket.getResultCode().intValue();
					if (j != 0) {
						i = -2;
					} else {
						// Each entry needs IP, PORT and MANAGE_PORT. A missing SERVICES array or
						// field throws, which the generic catch maps to -1. Priority is left at 0.
						ParamArray services = (ParamArray) resultPacket.get("SERVICES");
						j = 0;
						while (j < services.size()) {
							ParamObject info = services.get(j);
							list.add(new ReaderServerInfo().setHost(info.getString("IP")).setPort(info.getInteger("PORT").intValue())
									.setManagePort(info.getInteger("MANAGE_PORT").intValue()));
							j++;
						}
						synchronized (serverList) {
							serverList.clear();
							// An empty reply fills serverList with the built-in servers, but the
							// method still returns -3.
							serverList.addAll((list.size() == 0) ? managerInfo.getServers() : list);
						}
						FileUtil.release();
						// Persists whatever serverList now holds, including built-in servers, and
						// resets the saved index to 0.
						saveServerList();
						i = (list.size() == 0) ? -3 : 0;
					}
				} else {
					i = -1;
				}
				
			} catch (ReaderException e) {
				// Protocol errors map to -2 and every other exception maps to -1. In both cases
				// serverList keeps its previous contents.
				FileUtil.release();
				i = -2;
			} catch (Exception e) {
				FileUtil.release();
				i = -1;
			}
		}
		return i;
	}
	
	/**
	 * Opens a new socket for each call, with a 5000 ms connect timeout.
	 */
	private static Packet exchange(Packet req, String host, int port) throws ReaderException, IOException {
		Socket socket = new Socket();
		socket.connect(new InetSocketAddress(host, port), 5000);
		
		Packet retPack;
		ReaderSession session = ReaderSession.create(socket, null);
		try {
			session.send(req);
			retPack = session.read();
			
			if (-2 == retPack.getCommand()) {
				throw new ReaderException();
			}
			
		} finally {
			// Runs in finally, so the session is closed even when read throws or the reply is an
			// error.
			session.close(false);
		}
		return retPack;
	}
	
	/**
	 * 获取管理信息
	 * @return ManagerInfo
	 */
	public final ManagerInfo getManagerInfo() {
		return managerInfo;
	}
	
	
	/**
	 * 加载列表信息
	 * 
	 * @return void
	 */
	@SuppressWarnings({ "unchecked" })
	public final synchronized void loadServerList() {
		// The method is synchronized like fetchServerList, so a load and a fetch never interleave
		// on this instance.
		List list = null;
		
		FileUtil.release();
		if (appContext != null) {
			// The empty default means no list was ever saved.
			String temp = appContext.getSharedPreferences("READERMANAGER_SERVER_LIST", Context.MODE_PRIVATE).getString("SERVER", "");
			if ("".equals(temp) == false) {
				ParamArray pa = ParamParser.parse(temp);
				list = new ArrayList();
				for (int i = 0; i < pa.size(); i++) {
					ParamObject po = pa.get(i);
					// Entries saved without a priority load with priority 0.
					Integer priority = po.getInteger("priority");
					list.add(new ReaderServerInfo().setHost(po.getString("host")).setPort(po.getInt("port"))
							.setManagePort(po.getInt("mport")).setPriority((priority == null) ? 0 : priority.intValue()));
				}
				FileUtil.release();
			}
		}
		// Falls back to the built-in servers when there is no context, no saved list, or a saved
		// array with no entries.
		if ((list == null) || (list.size() == 0)) {
			list = managerInfo.getServers();
		}
		synchronized (serverList) {
			serverList.clear();
			serverList.addAll(list);
		}
		// Only the first load after creation or shutdown starts a NetCheckThread. Later loads just
		// refresh the list.
		if (initialLoad) {
			FileUtil.release();
			initialLoad = false;
			if (pollThread == null) {
				pollThread = new NetCheckThread(this);
				pollThread.start();
			}
		}
	}
}
