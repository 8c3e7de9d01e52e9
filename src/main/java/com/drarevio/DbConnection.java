/*
 * Opens and closes one shared SQLite connection for subclasses, guarded by a static single-permit
 * semaphore, so only one open() can be held at a time across all instances. A true result from
 * open() must be paired with close(), which releases the permit; when open() returns false no
 * permit is held.
 */
package com.drarevio;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.concurrent.Semaphore;

/**
 * 数据库基本操作类
 * 提供对基类的打开，关闭等基本操作，提供数据库的基本句柄
 */
public abstract class DbConnection {
	public DbConnection(Context context) {
		this.context = context;
	}

	public static SQLiteDatabase database = null; // 数据库连接对象

	private Context context = null;

	private MsgDbHelper helper = null; // 数据库的帮助类

	// 全局唯一的数据库锁
	// 控制同一时刻，只能由一个线程访问数据库
	private static Semaphore dbLock = new Semaphore(1);

	/**
	 * 打开数据库
	 */
	public final boolean open() {
		try {
			dbLock.acquire(); // 获取数据库并发访问权锁
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt(); // 未获取到锁，恢复中断状态
			e.printStackTrace();
			return false;
		}
		helper = new MsgDbHelper(context);
		database = helper.getWritableDatabase();

		if (database == null) {
			dbLock.release();
			return false;
		}
		return true;
	}

	/**
	 * 关闭数据库
	 */
	public final void close() {
		if (database != null) {
			database.close();
		}
		if (helper != null) {
			helper.close();
		}

		// 释放并发访问锁，允许其他线程访问数据库
		dbLock.release();
	}
}
