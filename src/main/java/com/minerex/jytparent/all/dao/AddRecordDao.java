/*
 * Keeps recorded media entries in the AddRecordTable5 table of JYTPARENT.DB: user, nursery and
 * class IDs, a title, a record type, file paths and related fields. Every public method calls
 * createTable first, opens the database into the shared db field and closes it in finally. Rows
 * arrive one at a time from an AddRecordModel, or in bulk by copying the temporary table
 * AddRecord_Temp5. getList maps rows through fillModel, which also deletes any row whose media
 * file no longer exists, so a read can shrink the table.
 */
package com.minerex.jytparent.all.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.minerex.db.DatabaseHelper;
import com.minerex.jytparent.all.model.AddRecordModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AddRecordDao extends DatabaseHelper {

	/**
	 * Set by each public method before use. fillModel also deletes through it, so fillModel relies
	 * on getList having opened it first.
	 */
	SQLiteDatabase db = null;
	String[] Table_ALL_COLUMS = { "ID", "USERID", "NURSERYID", "CLASSID",
			"RECORDURL", "TITLE", "RECORDTYPE", "ANGLE", "VIDEOLENGTH", "PWD",
			"USERTYPE", "ACTID", "AUDIORECORD", "VIDEORECORD", "DELPIC",
			"FUNCTIONTYPE"};
	/**
	 * ID is left out so that copied rows get fresh autoincrement IDs. The same string names both
	 * the target and the source columns, so AddRecord_Temp5 must have columns with these names.
	 */
	String Insert_COLUMS = "USERID, NURSERYID, CLASSID,RECORDURL, TITLE, RECORDTYPE, ANGLE, VIDEOLENGTH, PWD,"
			+ "USERTYPE, ACTID, AUDIORECORD, VIDEORECORD, DELPIC,FUNCTIONTYPE";

	public AddRecordDao(Context context) {
		super(context, "JYTPARENT.DB");
	}

	/**
	 * @Description 创建表结构
	 * 
	 * @Title: AddRecordDao.java
	 * @Package com.minerex.jytparent.all.dao
	 */
	public void createTable() {
		String TABLE_NAME = "AddRecordTable5";
		// The table is created only when IsExistTable reports it missing. A creation error is
		// printed and the method returns normally.
		boolean exists = IsExistTable(TABLE_NAME);
		SQLiteDatabase database = null;
		if (!exists) {
			try {
				database = getWritableDatabase();
				String sql_tmp = "CREATE TABLE "
						+ TABLE_NAME
						+ " ("
						+ "ID INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ "USERID INTEGER,"
						+ "NURSERYID INTEGER,"
						+ "CLASSID INTEGER,"
						+ "RECORDURL varchar(128),"
						+ "TITLE varchar(128),"
						+ "RECORDTYPE INTEGER,"
						+ "ANGLE INTEGER,"
						+ "VIDEOLENGTH varchar(12),"
						+ "PWD varchar(128),"
						+ "USERTYPE INTEGER,"
						+ "ACTID INTEGER,"
						+ "AUDIORECORD  varchar(128),"
						+ "VIDEORECORD varchar(128),"
						+ "DELPIC  INTEGER," + "FUNCTIONTYPE  INTEGER" + ")";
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
	 * 将临时表 AddRecord_Temp5 中的数据复制到 AddRecordTable5
	 */
	public void addRecordModel() {
		// createTable makes sure only AddRecordTable5 exists. If AddRecord_Temp5 is missing,
		// execSQL throws, the exception is printed and nothing is copied.
		createTable();
		try {
			db = getWritableDatabase();

			// Copies all temp rows in one statement with no WHERE clause, and leaves the rows of
			// the temp table in place.
			String sql = "insert into AddRecordTable5(" + Insert_COLUMS
					+ ") select " + Insert_COLUMS + " from  AddRecord_Temp5";
			db.execSQL(sql);

		} catch (Exception e) {
			syso("创建表addRecord" + e);
			e.printStackTrace();
		} finally {
			db.close();
		}
	}

	/**
	 * 
	 * @Description 插入对象
	 * 
	 * @Title: AddRecordDao.java
	 * @Package com.minerex.jytparent.all.dao
	 * @param addRecord
	 * @return long 返回类型
	 */
	public long addRecordModel(AddRecordModel addRecord) {
		createTable();
		long result = -1;
		try {
			syso("创建表addRecord");
			db = getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("USERID", addRecord.getUserid());
			values.put("NURSERYID", addRecord.getNurseryid());
			values.put("CLASSID", addRecord.getClassid());
			values.put("RECORDURL", addRecord.getRecordurl());
			values.put("TITLE", addRecord.getTitle());
			values.put("RECORDTYPE", addRecord.getRecordtype());
			values.put("ANGLE", addRecord.getAngle());
			values.put("VIDEOLENGTH", addRecord.getVideolength());
			values.put("PWD", addRecord.getPwd());
			values.put("USERTYPE", addRecord.getUsertype());
			values.put("ACTID", addRecord.getActid());
			values.put("AUDIORECORD", addRecord.getAudiorecord());
			values.put("VIDEORECORD", addRecord.getVideorecord());
			values.put("DELPIC", addRecord.getDelpic());
			values.put("FUNCTIONTYPE", addRecord.getFunctiontype());
			// Returns the new row ID, or -1 when the row is rejected; an exception also yields -1.
			result = db.insert("AddRecordTable5", null, values);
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
	 * @Title: AddRecordDao.java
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
			// strWhere is used as raw SQL with no arguments, and null removes every row. The count
			// of deleted rows is returned.
			result = db.delete("AddRecordTable5", strWhere, null);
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
	 * @Title: AddRecordDao.java
	 * @Package com.minerex.jytparent.all.dao
	 * @param strWhere
	 * @return List<AddRecordModel> 返回类型
	 */
	public List<AddRecordModel> getList(String strWhere) {
		createTable();
		syso("查询数据库列表");
		Cursor cursor = null;
		try {
			List<AddRecordModel> list = new ArrayList<AddRecordModel>();
			db = getReadableDatabase();
			// A null strWhere selects every row.
			cursor = db.query("AddRecordTable5", Table_ALL_COLUMS, strWhere,
					null, null, null, null);
			syso("查询数据库列表--cursor----->" + cursor.getCount());
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				AddRecordModel model = new AddRecordModel();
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
		// Reached only when something in the try throws, including a failure inside fillModel.
		// Callers then get null rather than an empty list.
		return null;
	}

	/**
	 * 填充记录；若对应的本地文件已不存在，则删除该记录并返回 false
	 */
	private boolean fillModel(AddRecordModel model, Cursor cursor) {
		syso("查询数据库列表---model中填充值");
		boolean flag = true;
		model.setId(cursor.getInt(cursor.getColumnIndex("ID")));
		model.setUserid(cursor.getInt(cursor.getColumnIndex("USERID")));
		model.setNurseryid(cursor.getInt(cursor.getColumnIndex("NURSERYID")));
		model.setClassid(cursor.getInt(cursor.getColumnIndex("CLASSID")));
		model.setRecordurl(cursor.getString(cursor.getColumnIndex("RECORDURL")));
		model.setTitle(cursor.getString(cursor.getColumnIndex("TITLE")));
		model.setRecordtype(cursor.getInt(cursor.getColumnIndex("RECORDTYPE")));
		model.setAngle(cursor.getInt(cursor.getColumnIndex("ANGLE")));
		model.setVideolength(cursor.getString(cursor
				.getColumnIndex("VIDEOLENGTH")));
		model.setPwd(cursor.getString(cursor.getColumnIndex("PWD")));
		model.setUsertype(cursor.getInt(cursor.getColumnIndex("USERTYPE")));
		model.setActid(cursor.getInt(cursor.getColumnIndex("ACTID")));
		model.setAudiorecord(cursor.getString(cursor
				.getColumnIndex("AUDIORECORD")));
		model.setVideorecord(cursor.getString(cursor
				.getColumnIndex("VIDEORECORD")));
		model.setDelpic(cursor.getInt(cursor.getColumnIndex("DELPIC")));
		model.setFunctiontype(cursor.getInt(cursor
				.getColumnIndex("FUNCTIONTYPE")));
		syso("model.getId()--" + model.getId());
		String path = "";
		// RECORDTYPE picks which stored path is checked: 1 uses VIDEORECORD, 2 uses AUDIORECORD,
		// and any other value uses RECORDURL. For example, a row with RECORDTYPE 2 is kept only if
		// the file named in its AUDIORECORD column exists.
		if (model.getRecordtype() == 1) {
			path = model.getVideorecord();
		} else if (model.getRecordtype() == 2) {
			path = model.getAudiorecord();
		} else {
			path = model.getRecordurl();
		}
		// A NULL in the chosen column makes new File throw NullPointerException. getList's catch
		// takes that exception, and the whole query returns null.
		File file = new File(path);
		if (!file.exists()) {
			// The row is deleted by its ID through getList's open database, so the query cursor
			// stays usable, and the returned false keeps the model out of the list.
			db.delete("AddRecordTable5", "ID=" + model.getId(), null);
			flag = false;
		}
		return flag;
	}

	/**
	 * The body is empty, so the diagnostic strings built for it are not written anywhere.
	 */
	private void syso(String msg) {
	}
}
