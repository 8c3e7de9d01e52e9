/*
 * Runs insert, paged query, delete and flag update on the MSG table through the static database
 * field of DbConnection. The query, delete and update methods each create an adapter, call open()
 * to take the lock, do their work and close in finally; setting the adapter to null after a failed
 * open keeps finally from releasing a permit that was never taken. insertMsg opens nothing and
 * needs a connection already opened by its caller.
 */
package com.drarevio;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库适配器类，继承数据库基类
 * 提供对表的基本操作
 */
public final class MsgDbAdapter extends DbConnection {

	public MsgDbAdapter(Context context) {
		super(context);
	}

	/**
	 * Returns the new row id, or -1 if the insert fails.
	 */
	public static long insertMsg(final String title,final String text,final String flag) {
		ContentValues cv = new ContentValues();
		cv.put("title", title);
		cv.put("text", text);
		cv.put("flag", flag);
		return database.insert("MSG", "_id", cv);
	}
	
	/**
	 * pageIndex is a row offset into the newest-first list, not a page number; counts[0] receives
	 * the total row count, and null is returned when open fails or the table is empty.
	 */
	public static List queryMsgs(final Context context, final int pageIndex,
			final int pageSize, final int[] counts) {
		List msgs = null; // 公告对象列表
		MsgDbAdapter adapter = new MsgDbAdapter(context);

		Cursor cursor = null; // 游标程序变量

		try {
			if (!adapter.open()) { // 打开数据库
				adapter = null;
				return msgs;
			}

			// 查询报文表的所有记录，按照_id降序排列
			cursor = database.rawQuery("select * from MSG order by _id desc",
					null);

			Msg msg = null;

			if (cursor != null) {
				// 获取记录总数，并将此值通过counts参数返回给调用者
				counts[0] = cursor.getCount();

				if (counts[0] != 0) {
					msgs = new ArrayList(); // 公告对象列表
					// 游标指向第一条记录
					cursor.moveToFirst();
					int i = 0;

					// 通过此循环，使游标通过多次的moveToNext，移动到应当提取的第一条记录处
					while (i < pageIndex) {
						cursor.moveToNext();
						i++;
					}

					int currentCount = pageSize;
					// 最后一页剩余的记录数可能少于pageSize,
					// 此时应重新设定当前页所提取的总记录数
					if (counts[0] - pageIndex < pageSize) {
						currentCount = counts[0] - pageIndex;
					}
					Log.v("MsgDBAdapter", String.format("公告总数: %d, 当前索引: %d, 当前提取总数: %d", counts[0], pageIndex, currentCount));
					// 循环提取所需记录
					i = pageIndex;
					while (i < pageIndex + currentCount) {
						msg = new Msg();
						
						msg.setId(cursor.getString(cursor.getColumnIndex("_id")));
						msg.setTitle(cursor.getString(cursor
								.getColumnIndex("title")));
						msg.setText(cursor.getString(cursor
								.getColumnIndex("text")));
						msg.setFlag(cursor.getString(cursor
								.getColumnIndex("flag")));
						Log.d("MsgDBAdapter", msg.getId() + "|" + msg.getTitle() +"|" +msg.getText()+"|" + msg.getFlag());
						
						// 将提取的对象加入列表
						msgs.add(msg);
						// 游标指向下一条记录
						cursor.moveToNext();
						i++;
					}
				}
				cursor.close(); // 关闭游标
			}

		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			// Closes and releases the lock unless open() reported failure, including when open() or the query threw.
			if (adapter != null) {
				adapter.close();
			}
		}
		return msgs;
	}

	public static boolean deleteMsg(final Context context,final String id) {
		MsgDbAdapter adapter = null;
		boolean result = false;
		
		try {
			adapter = new MsgDbAdapter(context);

			if (!adapter.open()) {
				adapter = null;
				return result;
			}
			
			String msg = "正在删除ID为" + id + "的公告...";

			int i = database.delete("MSG", "_id = ?", new String[]{id});
			// True when at least one row matched the id.
			if (i > 0) {
				result = true;
			}
			
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			if (adapter != null) {
				adapter.close();
			}
		}

		return result;
	}
	
	public static boolean updateMsgFlag(final Context context, final String id, final String flag){
		MsgDbAdapter adapter = null;
		boolean result = false;
		String whereClause = "_id = ?";
		
		try {
			adapter = new MsgDbAdapter(context);
			if (!adapter.open()) {
				adapter = null;
				return result;
			}
			
			ContentValues values = new ContentValues();
			values.put("flag", flag);
			// Only the flag column changes; result is true when at least one row matched.
			int i = database.update("MSG", values, whereClause, new String[]{id});
			if (i > 0) {
				result = true;
			}

		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			if (adapter != null) {
				adapter.close();
			}
		}
		return result;
	}

}
