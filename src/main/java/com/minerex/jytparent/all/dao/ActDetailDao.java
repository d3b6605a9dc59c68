/*
 * Stores activity detail rows (activity ID, a verify string, an ISBM value and a creation time) in
 * the ActDetailtTable1 table of JYTPARENT.DB. Each public method first calls createTable so the
 * table exists. It then opens the database into the shared db field, runs one insert, delete or
 * query, and closes the database in finally. getList turns each cursor row into a MineRexActModel
 * through fillModel.
 */
package com.minerex.jytparent.all.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.minerex.db.DatabaseHelper;
import com.minerex.jytparent.common.model.MineRexActModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动列表的数据库操作
 */
public class ActDetailDao extends DatabaseHelper {

	/**
	 * Holds the database opened by the current method. Each method reassigns it and closes it
	 * before returning, so it stays closed between calls.
	 */
	SQLiteDatabase db = null;
	/**
	 * Projection used by getList. fillModel looks these names up, so a column added to the table
	 * must also be added here.
	 */
	String[] Table_ALL_COLUMS = { "ID", "ACTID", "VERIFY", "ISBM", "CREATETIME" };

	public ActDetailDao(Context context) {
		super(context, "JYTPARENT.DB");
	}

	/**
	 * @Description 创建表结构
	 * 
	 * @Title: ActDetailDao.java
	 * @Package com.minerex.jytparent.all.dao
	 */
	public void createTable() {
		String TABLE_NAME = "ActDetailtTable1";
		// CREATE TABLE runs only when IsExistTable reports the table missing. A creation error is
		// printed and swallowed.
		boolean exists = IsExistTable(TABLE_NAME);
		SQLiteDatabase database = null;
		if (!exists) {
			try {
				database = getWritableDatabase();
				String sql_tmp = "CREATE TABLE "
						+ TABLE_NAME
						+ " ("
						+ "ID INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ "ACTID INTEGER,"
						+ "VERIFY varchar(128),"
						+ "ISBM INTEGER,"
						+ "CREATETIME varchar(128)" + ")";
				database.execSQL(sql_tmp);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (database != null) {
					database.close();
				}
			}
		}
	}

	/**
	 * 
	 * @Description 插入对象
	 * 
	 * @Title: ActDetailDao.java
	 * @Package com.minerex.jytparent.all.dao
	 * @param addRecord
	 * @return long 返回类型
	 */
	public long addRecordModel(MineRexActModel addRecord) {
		createTable();
		long result = -1;
		try {
			syso("创建表addRecord");
			db = getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("ACTID", addRecord.getActid());
			values.put("VERIFY", addRecord.getVerify());
			values.put("ISBM", addRecord.getIsbm());
			values.put("CREATETIME", addRecord.getCreatetime());
			// insert returns the new row ID, or -1 when SQLite rejects the row.
			result = db.insert("ActDetailtTable1", null, values);
			syso("添加数据" + ";result==" + result);
			return result;
		} catch (Exception e) {
			syso("创建表addRecord" + e);
			e.printStackTrace();
			return -1;
		} finally {
			db.close();
		}
	}

	/**
	 * 
	 * 
	 * @Description 删除对象
	 * 
	 * @Title: ActDetailDao.java
	 * @Package com.minerex.jytparent.all.dao
	 * @param strWhere
	 * @return long 返回类型
	 */
	public long deleteRecordModel(String strWhere) {
		createTable();
		long result = -1;
		syso("删除数据库列表");
		try {
			db = getWritableDatabase();
			// strWhere is passed as a raw WHERE clause with no bound arguments. A null strWhere
			// deletes every row, and the result is the number of rows removed.
			result = db.delete("ActDetailtTable1", strWhere, null);
			syso("删除数据'" + strWhere + "';result" + result);
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		} finally {
			db.close();
		}
	}

	/**
	 * @Description 查询对象列表
	 * 
	 * @Title: ActDetailDao.java
	 * @Package com.minerex.jytparent.all.dao
	 * @param strWhere
	 * @return List<MineRexActModel> 返回类型
	 */
	public List<MineRexActModel> getList(String strWhere) {
		createTable();
		syso("查询数据库列表");
		Cursor cursor = null;
		try {
			List<MineRexActModel> list = new ArrayList<MineRexActModel>();
			db = getReadableDatabase();
			// A null strWhere selects every row, and no ordering is requested.
			cursor = db.query("ActDetailtTable1", Table_ALL_COLUMS, strWhere,
					null, null, null, null);
			syso("查询数据库列表--cursor----->" + cursor.getCount());
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				MineRexActModel model = new MineRexActModel();
				boolean isFillModel = fillModel(model, cursor);
				if (isFillModel) {
					list.add(model);
				}
				cursor.moveToNext();
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
			db.close();
		}
		// Reached only when the query or the row mapping throws, so callers get null instead of an
		// empty list.
		return null;
	}

	private boolean fillModel(MineRexActModel model, Cursor cursor) {
		syso("查询数据库列表---model中填充值");
		// Every column read here is in Table_ALL_COLUMS, so getColumnIndex finds each one. The
		// method always returns true, so every row is kept.
		model.setActid(cursor.getInt(cursor.getColumnIndex("ACTID")));
		model.setId(cursor.getInt(cursor.getColumnIndex("ID")));
		model.setVerify(cursor.getString(cursor.getColumnIndex("VERIFY")));
		model.setIsbm(cursor.getInt(cursor.getColumnIndex("ISBM")));
		model.setCreatetime(cursor.getString(cursor.getColumnIndex("CREATETIME")));
		syso("model.getId()--" + model.getId());
		return true;
	}

	private void syso(String msg) {
	}
}
