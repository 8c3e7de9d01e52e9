/*
 * Holds the server host and port as process-wide static strings, assigned once when the class
 * first loads.
 */
package com.evberia.custinforegist.api;

public class ServerConfig {

	/**
	 * 服务器IP
	 */
	public static String serverHost;
	
	/**
	 * 服务器端口
	 */
	public static String serverPort;
	
	public static String spareText1;
	
	public static String spareText2;
	
	public static String spareText3;
	
	static{
		ServerConfig.class.getSimpleName();
		serverHost = "203.0.113.10";
		serverPort = "9259";
	}
}
