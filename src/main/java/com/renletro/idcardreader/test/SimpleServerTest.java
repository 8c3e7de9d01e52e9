/*
 * Local test server. It registers handlers for message types 6 and 50, with type 50 given a
 * FileUploadHandler built on a TestFileReceiver. It then sets a listener, starts the server,
 * schedules a TestJob and blocks until an exit word is entered.
 */
package com.renletro.idcardreader.test;

import client.ClientUtil;
import handler.FileUploadHandler;
import job.JobScheduler;
import server.HandlerRegistry;
import server.Server;

public class SimpleServerTest {

	public static void main(String[] args) {
		HandlerRegistry.setHandler((byte)6, new TestRequestHandler());
		HandlerRegistry.setHandler((byte)50, new FileUploadHandler(new TestFileReceiver()));
		
		HandlerRegistry.setListener(new TestServerListener());
		new Server().start();
		
		JobScheduler.schedule(new TestJob());
		
		ClientUtil.waitForExit("", "q", "exit", "quit");
	}
}
