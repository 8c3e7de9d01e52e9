/*
 * Buffers log events in memory and appends them to text files, one file per tag per day. Entries
 * sit in the package-visible logQueue until the LoggerThread created by startLogging removes them
 * from the head. Each entry then passes through getLogFile and appendLine. The queue and the date
 * format are shared static state used by that single thread.
 */
package com.renletro.filelog;

import com.renletro.w.LogEvent;
import com.renletro.y.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class FileLogger {

	/**
	 * <pre>后台日志写入线程</pre>
	 */
	private static LoggerThread loggerThread = null;

	/**
	 * <pre>等待写入到本地文件的日志队列</pre>
	 * */
	static List<LogEvent> logQueue = new ArrayList<LogEvent>(200);

	/**
	 * <pre>日志文件名后缀日期的格式</pre>
	 * */
	static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
	
	/**
	 * Creates and starts the writer thread only on the first call, so entries queued before that
	 * call wait until it runs.
	 */
	public static void startLogging() {
		if (loggerThread == null) {
			loggerThread = new LoggerThread();
			loggerThread.start();
		}
	}

	/**
	 * <pre>按标签和当天日期得到日志文件</pre>
	 * */
	static File getLogFile(File dir, String tag) {
		// The name is the tag, a hyphen, the current yyyyMMdd day and .txt, so each tag starts a
		// new file every day.
		return new File(dir, tag + "-" + dateFormat.format(new Date(System.currentTimeMillis())) + ".txt");
	}

	/**
	 * <pre>追加一行到日志文件，文件不存在时先创建</pre>
	 * */
	static void appendLine(File logFile, String line) throws IOException {
		// Parent directories and the file are created first; their boolean results are only
		// logged, so a failure shows up when the stream is opened.
		if (!logFile.exists()) {
			Logger.info("日志文件:文件不存在，创建文件及目录," + logFile.getAbsolutePath());
			Logger.info("日志文件:" + logFile.getParentFile().mkdirs());
			Logger.info("日志文件:" + logFile.createNewFile());
		}

		// The file is opened in append mode and closed again for every line, so each event costs
		// one open and one close.
		PrintWriter writer = new PrintWriter(new FileOutputStream(logFile, true));
		writer.println(line);
		writer.flush();
		writer.close();
	}
}
