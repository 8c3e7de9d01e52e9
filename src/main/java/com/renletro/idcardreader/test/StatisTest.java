/*
 * Requests type-10 data from a local server on port 6001 and prints the reply's result data
 * through TextFormatter.
 */
package com.renletro.idcardreader.test;

import java.io.IOException;

import client.ClientUtil;
import common.MessageException;
import message.MapMessage;
import text.TextFormatter;

public class StatisTest {

	public static void main(String[] args) throws IOException, MessageException {
		MapMessage response = (MapMessage)ClientUtil.request("localhost", 6001, new MapMessage().type((byte)10));
		System.out.println(TextFormatter.format(response.resultData()));
	}
}
