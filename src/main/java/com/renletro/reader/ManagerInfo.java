package com.renletro.reader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 阅读管理信息
 */

public class ManagerInfo implements Serializable {

    /** host */
	private String host;
	
	/** port */
	private int port;
	
	/** 连接方法 */
	private int connectMethod = 3;

	
	/** 账号 */
	private String account;
	
	/** 密码 */
	private String password;
	
	/** 设备序列号 */
	private String deviceSn;
	
	/** 子账号 */
	private String subAccount;
	
	/** 是否启用 默认启用*/
	private boolean enabled = true;
	
	/** 身份证数据是否加密传输 默认不加密*/
	private boolean encrypted = false;
	
	/** 业务关键字 */
	private String businessKey = "";
	
	/** 用户ID */
	private String userId = "";
	
	/** 用户串号 */
	private String serialNo = "";
	
	/** 卡类型 */
	private String cardType = "";
	
	/** 卡号  */
	private String cardNo = "";
	
	/** 卡流水号 */
	private String cardSeq = "";
	
	/** 卡快照  */
	private String cardSnapshot = "";
	
	/** 设备编号 */
	private String readerCode = "";
	
	/** 设备序列号 */
	private String readerSerial = "";
	
	/** 阅读器类型 */
	private String readerModel = "";
	
	/** 驱动版本 */
	private String driverVersion = "5.9";
	
	/** 协议版本号 */
	private String protocolVersion = "3.0";
	
	/** appid */
	private String appId;
	
	/** 是否输出详细信息 */
	private boolean verbose = false;
	
	/** 服务列表 */
	private List<ReaderServerInfo> servers = new ArrayList<ReaderServerInfo>();
	
	/** 备份服务列表 */
	private List<ReaderServerInfo> fallbackServers = new ArrayList<ReaderServerInfo>();
	
	/** 配置 */
	private Map config;
	
	/** 业务数据 */
	private Map businessData = new HashMap();
	
	
	/** 备用字段 */
	private String reserved1 = "";
	
	/** 备用字段 */
	private String reserved2 = "";
	
	/** 备用字段 */
	private String reserved3 = "";
	
	/** 备用字段 */
	private String reserved4 = "";

	
	/**
	 * 获取设备编号
	 * <p>
	 * 
	 * @return String
	 */
	public final String getReaderCode() {
		return readerCode;
	}


	/**
	 * 获取设备序列号
	 * <p>
	 * 
	 * @return String
	 */
	public final String getReaderSerial() {
		return readerSerial;
	}

	/**
	 * 获取阅读器类型
	 * <p>
	 * 
	 * @return String
	 */
	public final String getReaderModel() {
		return readerModel;
	}
	
	/**
	 * 获取备用字段1
	 * <p>
	 * 
	 * @return String
	 */
	public final String getExtra1() {
		// Extra1 to Extra4 read reserved1 to reserved4, which default to an empty string rather
		// than null.
		return reserved1;
	}
	
	/**
	 * 获取备用字段2
	 * <p>
	 * 
	 * @return String
	 */
	public final String getExtra2() {
		return reserved2;
	}
	
	/**
	 * 获取备用字段3
	 * <p>
	 * 
	 * @return String
	 */
	public final String getExtra3() {
		return reserved3;
	}
	
	/**
	 * 获取备用字段4
	 * <p>
	 * 
	 * @return String
	 */
	public final String getExtra4() {
		return reserved4;
	}
	
	/**
	 * 设置连接方式
	 * <p>
	 * 
	 * @return ManagerInfo
	 */
	public final ManagerInfo setConnectMethod(int connectMethod) {
		// The default is 3. fetchServerList sends this value as DEVICE_CONNECT_METHOD.
		this.connectMethod = connectMethod;
		return this;
	}
	
	/**
	 * 添加服务器
	 * <p>
	 * 
	 * @return ManagerInfo
	 */
	public final ManagerInfo addServer(ReaderServerInfo server) {
		// ReaderServerInfo does not override equals, so only the very same instance counts as a
		// duplicate. Two entries with equal host and port are both kept.
		if (!servers.contains(server))
			servers.add(server);
		return this;
	}
	
	/**
	 * 设置Host
	 * <p>
	 * 
	 * @return ManagerInfo
	 */
	public final ManagerInfo setHost(String host) {
		this.host = host;
		return this;
	}
	
	/**
	 * 配置信息
	 * <p>
	 * 
	 * @return ManagerInfo
	 */
	public final ManagerInfo setConfig(Map config) {
		// Only the reference is stored, so later changes to the caller's map show here. The field
		// stays null until this is called.
		this.config = config;
		return this;
	}
	
	/**
	 * setVerbose
	 * <p>
	 * 
	 * @return ManagerInfo
	 */
	public final ManagerInfo setVerbose(boolean perbose) {
		this.verbose = perbose;
		return this;
	}
	
	/**
	 * 驱动版本
	 * <p>
	 * 
	 * @return String
	 */
	public final String getDriverVersion() {
		return driverVersion;
	}
	
	/**
	 * setPort
	 * <p>
	 * 
	 * @return ManagerInfo
	 */
	public final ManagerInfo setPort(int port) {
		this.port = port;
		return this;
	}

	/**
	 * 添加备份服务器
	 * <p>
	 * 
	 * @return ManagerInfo
	 */
	public final ManagerInfo addFallbackServer(ReaderServerInfo server) {
		// Same duplicate rule as addServer: matching is by instance, not by host and port.
		if (!fallbackServers.contains(server))
			fallbackServers.add(server);
		return this;
	}
	
	/**
	 * 设置帐号
	 * <p>
	 * 
	 * @return ManagerInfo
	 */
	public final ManagerInfo setAccount(String account) {
		this.account = account;
		return this;
	}
	
	/**
	 * 获取协议版本
	 * <p>
	 * 
	 * @return String
	 */
	public final String getProtocolVersion() {
		return protocolVersion;
	}
	
	/**
	 * 设置密码
	 * <p>
	 * 
	 * @return ManagerInfo
	 */
	public final ManagerInfo setPassword(String password) {
		this.password = password;
		return this;
	}
	
	/**
	 * 获取Host
	 * <p>
	 * 
	 * @return String
	 */
	public final String getHost() {
		return host;
	}
	
	/**
	 * 获取port
	 * <p>
	 * 
	 * @return int
	 */
	public final int getPort() {
		return port;
	}
	
	/**
	 * 设置设备序列号
	 * <p>
	 * 
	 * @return ManagerInfo
	 */
	public final ManagerInfo setDeviceSn(String serialNo) {
		this.deviceSn = serialNo;
		return this;
	}
	
	/**
	 * 设置子账号
	 * <p>
	 * 
	 * @return ManagerInfo
	 */
	public final ManagerInfo setSubAccount(String subAccount) {
		this.subAccount = subAccount;
		return this;
	}
	
	/**
	 * 获取帐号
	 * <p>
	 * 
	 * @return String
	 */
	public final String getAccount() {
		return account;
	}
	
	/**
	 * 设置appid
	 * <p>
	 * 
	 * @return ManagerInfo
	 */
	public final ManagerInfo setAppId(String appId) {
		this.appId = appId;
		return this;
	}
	
	/**
	 * 获取密码
	 * <p>
	 * 
	 * @return String
	 */
	public final String getPassword() {
		// Sent as ACCESS_PASSWORD in fetchServerList. It is null until setPassword is called.
		return password;
	}
	
	/**
	 * 获取设备序列号
	 * <p>
	 * 
	 * @return String
	 */
	public final String getDeviceSn() {
		// May be null or empty. fetchServerList then sends its own placeholder serial instead.
		return deviceSn;
	}
	
	/**
	 * 设置卡类型
	 * <p>
	 * 
	 * @return void
	 */
	public final void setCardType(String cardType) {
		// The card and reader setters return void, unlike the connection setters, so they cannot
		// be chained.
		this.cardType = cardType;
	}
	
	/**
	 * 子账号
	 * <p>
	 * 
	 * @return String
	 */
	public final String getSubAccount() {
		return subAccount;
	}
	
	/**
	 * 设置卡号
	 * <p>
	 * 
	 * @return void
	 */
	public final void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}
	
	/**
	 * 获取连接方式
	 * <p>
	 * 
	 * @return int
	 */
	public final int getConnectMethod() {
		return connectMethod;
	}
	
	/**
	 * 设置卡流水号
	 * <p>
	 * 
	 * @return void
	 */
	public final void setCardSeq(String cardSeq) {
		this.cardSeq = cardSeq;
	}
	
	/**
	 * 获取业务数据
	 * <p>
	 * 
	 * @return Map
	 */
	public final Map getBusinessData() {
		// Returns the live map, so entries a caller adds are sent as BUSINESS_DATA on the next
		// fetchServerList.
		return businessData;
	}
	
	/**
	 * 设置快照数据
	 * <p>
	 * 
	 * @return void
	 */
	public final void setCardSnapshot(String cardSnapshot) {
		this.cardSnapshot = cardSnapshot;
	}
	
	/**
	 * 设置设备编号
	 * <p>
	 * 
	 * @return void
	 */
	public final void setReaderCode(String readerCode) {
		this.readerCode = readerCode;
	}
	
	/**
	 * 是否输出详细信息
	 * <p>
	 * 
	 * @return boolean
	 */
	public final boolean isVerbose() {
		return verbose;
	}
	
	/**
	 * 获取配置
	 * <p>
	 * 
	 * @return Map
	 */
	public final Map getConfig() {
		// Null unless setConfig was called. No default map is created.
		return config;
	}
	
	/**
	 * 设置设备序列号
	 * <p>
	 * 
	 * @return void
	 */
	public final void setReaderSerial(String readerSerial) {
		this.readerSerial = readerSerial;
	}
	
	/**
	 * 设置为不启用
	 * <p>
	 * 
	 * @return ManagerInfo
	 */
	public final ManagerInfo disableReconnect() {
		// Only clears enabled. No method in this class sets it back to true.
		this.enabled = false;
		return this;
	}
	
	/**
	 * 设置备用字段1
	 * <p>
	 * 
	 * @return void
	 */
	public final void setExtra1(String reserved1) {
		this.reserved1 = reserved1;
	}

	/**
	 * 是否启用
	 * <p>
	 * 
	 * @return Boolean
	 */
	public final Boolean isEnabled() {
		// Boxed from a primitive field, so the result is never null.
		return enabled;
	}

	/**
	 * 身份证数据是否加密传输
	 * <p>
	 * 
	 * @return boolean
	 */
	public final boolean isEncrypted() {
		// Always false here, because no method in this class assigns encrypted.
		return encrypted;
	}

	/**
	 * 设置备用字段2
	 * <p>
	 * 
	 * @return void
	 */
	public final void setExtra2(String reserved2) {
		this.reserved2 = reserved2;
	}
	
	/**
	 * 获取第一个服务
	 * <p>
	 * 
	 * @return ReaderServerInfo
	 */
	public final ReaderServerInfo getFirstServer() {
		// Null when no server has been added, so callers must check before use.
		return servers.size() > 0 ? servers.get(0) : null;
	}
	
	/**
	 * 设置备用字段3
	 * <p>
	 * 
	 * @return void
	 */
	public final void setExtra3(String reserved3) {
		this.reserved3 = reserved3;
	}	

	/**
	 * 获取服务信息
	 * <p>
	 * 
	 * @return List<ReaderServerInfo>
	 */
	public final List<ReaderServerInfo> getServers() {
		// Returns the backing list itself. Changes made through it skip the duplicate check in
		// addServer.
		return servers;
	}
	
	/**
	 * 清空备份服务列表
	 * <p>
	 * 
	 * @return void
	 */
	public final void clearFallbackServers() {
		fallbackServers.clear();
	}
	
	/**
	 * 获取备份列表
	 * <p>
	 * 
	 * @return List<ReaderServerInfo>
	 */
	public final List<ReaderServerInfo> getFallbackServers() {
		// Backing list, shared with callers. clearFallbackServers empties this same list.
		return fallbackServers;
	}
	
	
	/**
	 * 获取业务关键字
	 * <p>
	 * 
	 * @return String
	 */
	public final String getBusinessKey() {
		return businessKey;
	}
	
	/**
	 * 获取用户ID
	 * <p>
	 * 
	 * @return String
	 */
	public final String getUserId() {
		return userId;
	}
	
	/**
	 * 获取用户串号
	 * <p>
	 * 
	 * @return String
	 */
	public final String getSerialNo() {
		return serialNo;
	}
	
	/**
	 * 获取appid
	 * <p>
	 * 
	 * @return String
	 */
	public final String getAppId() {
		// Null until setAppId is called. It is passed to APP_ID as is.
		return appId;
	}
	
	/**
	 * 获取卡类型
	 * <p>
	 * 
	 * @return String
	 */
	public final String getCardType() {
		return cardType;
	}
	
	/**
	 * getCardNo
	 * <p>
	 * 
	 * @return String
	 */
	public final String getCardNo() {
		return cardNo;
	}
	
	/**
	 * getCardSeq
	 * <p>
	 * 
	 * @return String
	 */
	public final String getCardSeq() {
		return cardSeq;
	}
	
	/**
	 * 获取卡快照
	 * <p>
	 * 
	 * @return String
	 */
	public final String getCardSnapshot() {
		return cardSnapshot;
	}
	
	@Override
	public String toString() {
		// Prints only the host, which is null until setHost is called.
		return host;
	}
}
