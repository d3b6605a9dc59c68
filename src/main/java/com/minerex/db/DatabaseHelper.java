/*
 * SQLiteOpenHelper at schema version 1 whose create and upgrade hooks do nothing, plus two
 * helpers: IsExistTable asks sqlite_master whether a named table exists, and closeCursor closes a
 * cursor only if it is still open.
 */
package com.minerex.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库基础类。
 * The DAOs create their own (versioned) tables when IsExistTable reports them missing, so
 * onCreate and onUpgrade have nothing to do.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	private static final int VERSION = 1;

	public DatabaseHelper(Context context, String dbName) {
		super(context, dbName, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 判断表是否存在；出错时返回false
	 */
	public boolean IsExistTable(String table) {
		boolean result = false;
		SQLiteDatabase database = null;
		Cursor cursor = null;
		try {
			database = getReadableDatabase();
			// The name is bound as a parameter, and count(*) returns one row, so the result is
			// true only when the count is above 0.
			cursor = database.rawQuery(
					"select count(*) from sqlite_master where type='table' and name=?",
					new String[] { table });
			if (cursor.moveToFirst()) {
				result = cursor.getInt(0) > 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
			if (database != null) {
				// Closing here also closes the helper's cached database, so the next
				// getReadableDatabase or getWritableDatabase call opens it again.
				database.close();
			}
		}
		return result;
	}

	/**
	 * 关闭游标，null时不做任何事
	 */
	public void closeCursor(Cursor cursor) {
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}
}
