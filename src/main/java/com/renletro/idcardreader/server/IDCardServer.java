/*
 * Starts the ID card server by passing the classpath resource /netconfig.ini to ServerLauncher.
 */
package com.renletro.idcardreader.server;

import com.renletro.foundation.utils.ServerLauncher;

import java.io.IOException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class IDCardServer {

	static Log log = LogFactory.getLog(IDCardServer.class);
	
	public static void main(String[] args) throws IOException {
		// getResourceAsStream returns null if /netconfig.ini is not on the classpath.
		new ServerLauncher(true).launch(IDCardServer.class.getResourceAsStream("/netconfig.ini"));
	}
}
