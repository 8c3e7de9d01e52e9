/*
 * Manual run of the file-upload exchange against a fixed address and port. It announces a local
 * file in a type-50 message and waits for a status. Only on status 0 does it stream the file bytes
 * and read a second status saying whether the server took them. Unlike LogUploader, it also sends
 * a TERMINAL_ID and a fixed FILE_DATE.
 */
package com.renletro.idcardreader.test;

import com.renletro.idcardreader.util.Logger;

import java.io.File;
import java.net.Socket;

import common.Session;
import message.MapMessage;

import org.apache.commons.io.FileUtils;

public class SimpleClientTest {

	public static void main(String[] args) {
		try {
			// If this path does not exist, File.length gives 0, so FILE_SIZE is sent as 0.
			File file = new File("F:\\Download\\Chrome\\2015-06\\VSCode-darwin.zip");
			MapMessage request = new MapMessage()
				.put("ACCESS_ACCOUNT", "sample-account") // 帐号
				.put("ACCESS_PASSWORD", "<password>") // 密码
				.put("FILE_NAME", file.getName()) // 文件名
				.put("FILE_SIZE", file.length()) // 文件大小
				.put("TERMINAL_TYPE", "PC") // 终端类型
				.put("TERMINAL_ID", "demo-terminal") // 终端ID
				.put("FILE_DATE", "2015-08-12");
			request.type((byte)50); // 文件信息上传
			request.category((byte)0); // 文件分类
			Session session = Session.open(new Socket("203.0.113.12", 6100));
			session.send(request);
			// A non-zero status skips the transfer, and the session is still closed below.
			if (session.receive().status() != 0) {
				Logger.info("认证失败，服务端不允许进行文件传输");
			} else {
				Logger.info("认证成功，服务端准备接受文件传输");
				FileUtils.copyFile(file, session.output());
				session.output().flush();
				if (session.receive().status() == 0) {
					Logger.info("服务端文件接收成功");
				} else {
					Logger.info("服务端文件接收失败");
				}
			}
			session.close(true);
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}
	
	// 不经声明地重新抛出受检异常
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// Erasure makes the cast unchecked, so a checked exception leaves main without a throws
		// clause.
		throw (T) thrown;
	}
}
