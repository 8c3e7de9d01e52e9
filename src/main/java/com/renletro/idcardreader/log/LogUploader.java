/*
 * Command-line tool that uploads one day's log file to a management server. It builds the file
 * name from a directory, a base name and a date, then sends a type-50 message with the file's
 * name, size and date. The raw file bytes are streamed only when the first reply has status 0, and
 * a second reply reports whether the server accepted them. Any throwable, checked or not, is
 * rethrown unchanged through sneakyThrow.
 */
package com.renletro.idcardreader.log;

import com.renletro.idcardreader.util.Logger;

import java.io.File;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;

import common.Config;
import common.Session;
import message.MapMessage;

import org.apache.commons.io.FileUtils;

public class LogUploader {
	
	private static SimpleDateFormat compactDateFormat = new SimpleDateFormat("yyyyMMdd");
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	
	public static void main(String... args) {
		try {
			if (args.length < 2) {
				System.out.println("用法： LogUploader <DIR> <NAME> [DATE]");
				System.out.println("DIR\t日志文件目录");
				System.out.println("NAME\t日志文件名");
				System.out.println("DATE\t日志文件日期，格式为 yyyy-MM-dd");
			} else {
				String dir = args[0];
				String name = args[1];
				// Without a third argument the date is now minus 86,400,000 ms, which is 24 hours
				// earlier. A given date must match yyyy-MM-dd, or parse throws ParseException.
				Date date = args.length > 2 ? dateFormat.parse(args[2]) : new Date(System.currentTimeMillis() - 86400_000); // 默认为前一天
				new LogUploader().transfer(new File(dir), name, date);
			}
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}
	
	// 不经声明地重新抛出受检异常
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased at runtime, so the original throwable propagates as is. The
		// RuntimeException return type only lets callers write throw.
		throw (T) thrown;
	}
	
	private void transfer(File file, String name, Date date) throws Exception {
		String server = Config.getString("MANAGE", "SERVER", "203.0.113.12");
		int port = Config.getInt("MANAGE", "PORT", 6100);
		// For name "reader" and 2015-08-12 this gives <dir>/reader-20150812.txt. File.length
		// reports 0 for a missing file.
		File logFile = new File(file, name + "-" + compactDateFormat.format(date) + ".txt");
		MapMessage request = new MapMessage()
			.put("ACCESS_ACCOUNT", "sample-account") // 帐号
			.put("ACCESS_PASSWORD", "<password>") // 密码
			.put("FILE_NAME", logFile.getName()) // 日志文件名
			.put("FILE_SIZE", logFile.length()) // 日志大小
			.put("TERMINAL_TYPE", "SAM") // 终端类型
			.put("FILE_DATE", dateFormat.format(date));
		request.type((byte) 50); // 文件信息上传
		request.category((byte) 0); // 文件分类
		Session session = Session.open(new Socket(server, port));
		session.send(request);
		// Any non-zero first status ends the exchange before a single file byte is sent.
		if (session.receive().status() != 0) {
			Logger.info("认证失败，服务端不允许进行文件传输");
		} else {
			Logger.info("认证成功，服务端准备接受文件传输");
			// The file bytes follow on the session stream without a length prefix here, so the
			// request's FILE_SIZE is the only length the server receives.
			FileUtils.copyFile(logFile, session.output());
			session.output().flush();
			if (session.receive().status() == 0) {
				Logger.info("服务端文件接收成功");
			} else {
				Logger.info("服务端文件接收失败");
			}
		}
		session.close(true);
	}

}
