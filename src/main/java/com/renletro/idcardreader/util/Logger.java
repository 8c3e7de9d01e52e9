/*
 * Queues log records in a shared synchronized list at four levels: 0 for debug, 1 for info, 2 for
 * warn and 3 for error. Each method builds a record, appends it and returns it to the caller, and
 * error also attaches the throwable. Callers here only append to the list. A LogWriter thread is
 * started once, when the class initialises.
 */
package com.renletro.idcardreader.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 双线程日志输出，包含四个级别的日志输出
 */
public class Logger {

	static Log log = LogFactory.getLog(Logger.class);
	
	/**
	 * 日志消息队列
	 */
	static List<LogRecord> records = Collections.synchronizedList(new ArrayList<LogRecord>());
	
	static {
		// Static initialisation runs once per class loader, so the first use of Logger starts
		// exactly one LogWriter.
		new LogWriter().start();
	}
	
	public static LogRecord debug(String content) {
		LogRecord record = new LogRecord().level(0).content(content);
		// The synchronized wrapper makes each add atomic, so threads can log concurrently without
		// their own locking.
		records.add(record);
		return record;
	}

	public static LogRecord error(String content, Throwable e) {
		LogRecord record = new LogRecord().level(3).content(content).throwable(e);
		records.add(record);
		return record;
	}

	public static LogRecord debugBytes(byte... bytes) {
		// A byte record has no content text, only the bytes, at debug level.
		LogRecord record = new LogRecord().level(0).bytes(bytes);
		records.add(record);
		return record;
	};
	
	public static LogRecord info(String content) {
		LogRecord record = new LogRecord().level(1).content(content);
		records.add(record);
		return record;
	}

	public static LogRecord warn(String content) {
		LogRecord record = new LogRecord().level(2).content(content);
		records.add(record);
		return record;
	}
		
	public static void main(String[] args) {
		System.out.println(System.currentTimeMillis());
	}
}
