/*
 * Sends a type-2 request to the management address on port 6100. The request carries account,
 * password, device serial, connection method 0 and driver version 1, and the reply is printed
 * through its toString.
 */
package com.renletro.idcardreader.test;

import java.io.IOException;

import client.ClientUtil;
import common.MessageException;
import message.MapMessage;
import message.Message;

public class ManagerTest {

	public static void main(String[] args) throws IOException, MessageException {
		MapMessage request = new MapMessage();
		request.put("ACCESS_ACCOUNT", "sample-account")
		.put("ACCESS_PASSWORD", "<password>")
		.put("DEVICE_SN", "123")
		.put("DEVICE_CONNECT_METHOD",0)
		.put("DRIVER_VERSION", 1);
		request.type((byte)2);
		Message response = ClientUtil.request("203.0.113.12", 6100, request);
		System.out.println(response);
	}
}
