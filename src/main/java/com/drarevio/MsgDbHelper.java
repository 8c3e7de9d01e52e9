/*
 * Supplies SQLiteOpenHelper with the database name, version and MSG table schema: onCreate builds
 * the table the first time the file is opened.
 */
package com.drarevio;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库帮助类，提供数据库的打开，创建，升级，关闭等底层操作
 */
public final class MsgDbHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "IDCARD.db";
	/**
	 * Raising this number makes the next open call onUpgrade.
	 */
	private static final int DATABASE_VERSION = 4;

	public MsgDbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public final void onCreate(final SQLiteDatabase db) {
		//创建表 MSG
		db.execSQL("CREATE TABLE MSG (_id integer PRIMARY KEY autoincrement, title TEXT, text TEXT, flag TEXT)");

	}

	/**
	 * Existing rows are discarded, since the table is dropped before being recreated with the same
	 * schema.
	 */
	@Override
	public final void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
		//删除旧 MSG表
		db.execSQL("DROP TABLE IF EXISTS MSG");
		//创建新的MSG表
		db.execSQL("CREATE TABLE MSG (_id integer PRIMARY KEY autoincrement, title TEXT, text TEXT, flag TEXT)");
	}

}
