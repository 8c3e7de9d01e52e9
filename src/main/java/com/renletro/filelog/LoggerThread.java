/*
 * Background daemon that drains FileLogger's queue into files under a fixed logs directory below
 * the SD card path. While the queue has entries it writes them one after another; otherwise it
 * sleeps 200 ms. A failed write is printed and the loop goes on, so the thread ends only if no SD
 * path is found or setup throws.
 */
package com.renletro.filelog;

import com.renletro.w.LogEvent;
import com.renletro.y.Logger;
import com.renletro.reader.FileUtil;

import java.io.File;

final class LoggerThread extends Thread {

	LoggerThread() {
		super();
		// As a daemon thread, the endless polling loop never keeps the process alive.
		this.setDaemon(true);
		this.setName("FILE-LOGGER");
	}

	@Override
	public final void run() {
		try {
			String sdPath = FileUtil.getSdCardPath();
			if (sdPath != null) {
				File dir = new File(sdPath + File.separator + "northwind" + File.separator + "btreader" + File.separator + "logs");
				if (!dir.exists() || dir.isFile()) {
					dir.mkdirs();
				}
				
				Logger.info("日志文件记录线程已经启动");

				while (true) {
					try {
						if (FileLogger.logQueue.size() > 0) {
							LogEvent log = FileLogger.logQueue.remove(0);
							FileLogger.appendLine(FileLogger.getLogFile(dir, log.getTag()), log.getMessage());
							// Skips the sleep so a backlog is written without pauses.
							continue;
						}
	
						sleep(200);
	
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				Logger.info("无法获取SDCard路径,日志记录失败");
			}

		} catch (Exception e) {
			Logger.info("日志文件记录线程启动");
			e.printStackTrace();
		}
	}
}
