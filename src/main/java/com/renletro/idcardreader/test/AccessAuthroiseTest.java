/*
 * Manual authorisation check. It sends a type-0 request with account, password, device serial and
 * connection method to a local server on port 6000. It then prints whether the result code is 0,
 * the result message and the returned ACCESS_ID.
 */
package com.renletro.idcardreader.test;

import java.io.IOException;

import client.ClientUtil;
import common.MessageException;
import message.MapMessage;

public class AccessAuthroiseTest {

	public static void main(String[] args) throws IOException, MessageException {
		MapMessage response = (MapMessage)ClientUtil.request("localhost", 6000, 
				new MapMessage()
		.put("ACCESS_ACCOUNT", "sample-account")
		.put("ACCESS_PASSWORD", "<password>")
		.put("DEVICE_SN", "321")
		.put("DEVICE_CONNECT_METHOD", 1)
		.type((byte)0)
		);
		System.out.println(response.resultCode() == 0 ? "认证成功" : "认证失败");
		System.out.println("消息：" + response.resultMessage());
		System.out.printf("接入码：" + response.get("ACCESS_ID"));
	}
}
