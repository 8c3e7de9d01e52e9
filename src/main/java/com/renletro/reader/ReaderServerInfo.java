package com.renletro.reader;

import java.io.Serializable;

/**
 * Server address entry. equals is not overridden, so contains and equals checks on lists match by
 * instance only.
 */
public class ReaderServerInfo implements Serializable {

	/** name */
	private String name;
	/** host */
	private String host;

	/** port */
	private int port;

	/** managerPort */
	private int managePort = 6001;

	/** 优先级 */
	private int priority;

	/**
	 * 获取host
	 * <p>
	 * 
	 * @return String
	 */
	public final String getHost() {
		return host;
	}

	/**
	 * 获取端口
	 * <p>
	 * 
	 * @return int
	 */
	public final int getPort() {
		return port;
	}

	/**
	 * 获取管理端口
	 * <p>
	 * 
	 * @return int
	 */
	public final int getManagePort() {
		return managePort;
	}

	/**
	 * 设置host
	 * <p>
	 * 
	 * @return ReaderServerInfo
	 */

	public final ReaderServerInfo setHost(String host) {
		this.host = host;
		return this;
	}

	/**
	 * 设置端口
	 * <p>
	 * 
	 * @return ReaderServerInfo
	 */
	public final ReaderServerInfo setPort(int port) {
		this.port = port;
		return this;
	}

	/**
	 * 设置名称
	 * <p>
	 * 
	 * @return ReaderServerInfo
	 */
	public final ReaderServerInfo setName(String name) {
		this.name = name;
		return this;
	}

	/**
	 * 设置managePort
	 * <p>
	 * 
	 * @return ReaderServerInfo
	 */
	public final ReaderServerInfo setManagePort(int managePort) {
		// managePort defaults to 6001 when this is never called.
		this.managePort = managePort;
		return this;
	}

	/**
	 * 设置优先级
	 * <p>
	 * 
	 * @return ReaderServerInfo
	 */
	public final ReaderServerInfo setPriority(int priority) {
		this.priority = priority;
		return this;
	}

	/**
	 * 获取优先级
	 * <p>
	 * 
	 * @return int
	 */
	public final int getPriority() {
		return priority;
	}

	@Override
	public String toString() {
		// Uses the host when the name is null or blank.
		return (name == null) || (name.trim().length() == 0) ? host : name;
	}
}
