package com.evberia.custinforegist.api.model;

import java.io.Serializable;

/**
 * A reader vendor from the server's ser_ip_prot ("id-name-host-port"), with the Bluetooth device
 * chosen for it.
 */
public class ConnectFactory implements Serializable {
	/**
	 * Fixed at 1; change it only when older serialized forms must stop being read.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String factoryName;
	private String serverHost;
	private int serverPort;
	private String deviceName;
	private String deviceAddress;
	/**
	 * No setter touches pass or version, so getPass and getVersion always return "".
	 */
	private String pass = "";
	private String version = "";
	private String time;
	private String code;

	public ConnectFactory(String id, String factoryName, String serverHost, int serverPort) {
		this.id = id;
		this.factoryName = factoryName;
		this.serverHost = serverHost;
		this.serverPort = serverPort;
	}

	/** The vendor code sent as Fcatory_ID. */
	public String a() {
		return id;
	}

	public String getId() {
		return id;
	}

	public String getFactoryName() {
		return factoryName;
	}

	public String getName() {
		return factoryName;
	}

	public String getServerHost() {
		return serverHost;
	}

	public int getServerPort() {
		return serverPort;
	}

	public String getUrl() {
		// Gives "host:port" with no scheme.
		return serverHost + ":" + serverPort;
	}

	/** The vendor's account on its card server is its id. */
	public String getUser() {
		return id;
	}

	public String getPass() {
		return pass;
	}

	public String getVersion() {
		return version;
	}

	public String getExtraInfo() {
		// Before a device is chosen, both fields are null and this gives "null null".
		return deviceName + " " + deviceAddress;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getDeviceAddress() {
		return deviceAddress;
	}

	public void setDeviceAddress(String deviceAddress) {
		this.deviceAddress = deviceAddress;
	}

	/** The Bluetooth address of the chosen reader. */
	public String getAddress() {
		return deviceAddress;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
