/*
 * Sends one empty type-12 message to a local server on port 6002 and discards the reply.
 */
package com.renletro.idcardreader.test;

import java.io.IOException;

import client.ClientUtil;
import common.MessageException;
import message.MapMessage;

public class ServerControlTest {

	public static void main(String[] args) throws IOException, MessageException {
		MapMessage request = new MapMessage();
		request.type((byte)12);
		ClientUtil.request("localhost", 6002, request);
	}
}
