/*
 * Stores local recordings in two SQLite tables of JYTPARENT.DB: AddRecord_Temp5 holds one row per
 * AddRecordModel and Youku_Move one row per YoukuMOveUpModel. Each public method first makes sure
 * its table exists. It then opens the database into the shared db field, runs one insert, delete,
 * update or query, and closes the database in a finally block. The list queries pass each cursor
 * row to fillModel or fillYoukuModel, which read it through that still-open db and delete any row
 * whose media file is gone from disk, so returned lists hold only records backed by an existing
 * file. Exceptions are caught; ids and counts fall back to -1, lists to null.
 */
package com.minerex.jytparent.all.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.minerex.db.DatabaseHelper;
import com.minerex.jytparent.all.model.AddRecordModel;
import com.minerex.jytparent.all.model.YoukuMOveUpModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 *         录制视屏的数据库
 */
public class AddRecordDao_Temp extends DatabaseHelper {

    // 所有的字段作为表格的列
    String[] Table_ALL_COLUMS = {"ID", "USERID", "NURSERYID", "CLASSID", "RECORDURL", "TITLE", "RECORDTYPE", "ANGLE", "VIDEOLENGTH", "PWD", "USERTYPE","ACTID","AUDIORECORD","VIDEORECORD","DELPIC","FUNCTIONTYPE"};

    // 所有的字段作为表格的列 column
    String TBALE_ALL_COLUMS_YOUKU[] = {"id", "crtypeid", "youkuid", "moveurl"};

    /**
     * Only names the database file JYTPARENT.DB for the helper; no table is created here, each
     * data method creates its own table on first use.
     */
    public AddRecordDao_Temp(Context context) {
        super(context, "JYTPARENT.DB");

    }
    /**
     * Shared handle reassigned by every public method and closed in its finally block; fillModel
     * and fillYoukuModel delete through it, so they must only run while getList or getYoukuList
     * holds it open.
     */
    SQLiteDatabase db = null;


    /**
     * Creates Youku_Move when IsExistTable reports it missing; errors are only printed, so a
     * failed creation shows up later as an insert, delete or query failure that the caller
     * catches.
     */
    public void createYoukuTable() {
        // 如果表不存在
        if (!IsExistTable("Youku_Move")) {
            // Declared locally, shadowing the shared db field.
            SQLiteDatabase db = null;
            try {
                db = getWritableDatabase();
                // IF NOT EXISTS makes a repeated run a no-op even if the existence check misses
                // the table.
                String Creat_TABLE = "CREATE TABLE IF NOT EXISTS Youku_Move (id INTEGER PRIMARY KEY AUTOINCREMENT,crtypeid INTEGER,youkuid INTEGER,moveurl varchar(128))";
                db.execSQL(Creat_TABLE);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null) {
                    db.close();
                }
            }
        }
    }

    /**
     * Same pattern for AddRecord_Temp5; its column names must stay in line with Table_ALL_COLUMS,
     * the keys put in addRecordModel and the names read in fillModel.
     */
    public void createTable() {
        // 如果表不存在
        if (!IsExistTable("AddRecord_Temp5")) {
            SQLiteDatabase db = null;
            try {
                db = getWritableDatabase();
                // SQLite does not enforce varchar lengths, so VIDEOLENGTH and the 128-character
                // path columns accept longer text.
                String Creat_TABLE = "CREATE TABLE IF NOT EXISTS AddRecord_Temp5 (ID INTEGER PRIMARY KEY AUTOINCREMENT,USERID INTEGER,NURSERYID INTEGER,CLASSID INTEGER,RECORDURL varchar(128),TITLE varchar(128),RECORDTYPE INTEGER,ANGLE INTEGER,VIDEOLENGTH varchar(12),PWD varchar(128),USERTYPE INTEGER,ACTID INTEGER,AUDIORECORD  varchar(128),VIDEORECORD varchar(128),DELPIC  INTEGER,FUNCTIONTYPE  INTEGER)";
                db.execSQL(Creat_TABLE);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null) {
                    db.close();
                }
            }
        }
    }

    /**
     * 添加优酷的录制视频
     */
    public long addYoukuModel(YoukuMOveUpModel model) {
        createYoukuTable();
        // Stays -1 if an exception is thrown before insert; insert itself also returns -1 on
        // failure and otherwise the new row id.
        long result = -1;
        try {
            db = this.getWritableDatabase();
            ContentValues initialValues = new ContentValues();

            initialValues.put("crtypeid", model.getCrtypeid());
            initialValues.put("youkuid", model.getYoukuid());
            initialValues.put("moveurl", model.getMoveurl());
            // id is not put, so AUTOINCREMENT assigns it.
            result = db.insert("Youku_Move", null, initialValues);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
        return result;
    }

    /**
     * 添加数据库内容
     */
    public long addRecordModel(AddRecordModel model) {
        createTable();
        long result = -1;

        try {
            syso("创建表addRecord");
            db = this.getWritableDatabase();
            ContentValues initialValues = new ContentValues();

            // ID is not put, so AUTOINCREMENT assigns it; for an empty table the first insert gets
            // ID 1 and returns 1.
            initialValues.put("USERID", model.getUserid());
            initialValues.put("NURSERYID", model.getNurseryid());
            initialValues.put("CLASSID", model.getClassid());
            initialValues.put("RECORDURL", model.getRecordurl());
            initialValues.put("TITLE", model.getTitle());
            initialValues.put("RECORDTYPE", model.getRecordtype());
            initialValues.put("ANGLE", model.getAngle());
            initialValues.put("VIDEOLENGTH", model.getVideolength());
            initialValues.put("PWD", model.getPwd());
            initialValues.put("USERTYPE", model.getUsertype());
            initialValues.put("ACTID", model.getActid());
            initialValues.put("AUDIORECORD", model.getAudiorecord());
            initialValues.put("VIDEORECORD", model.getVideorecord());
            initialValues.put("DELPIC", model.getDelpic());
            initialValues.put("FUNCTIONTYPE", model.getFunctiontype());

            result = db.insert("AddRecord_Temp5", null, initialValues);
            syso("添加数据;result==" + result);
        } catch (Exception e) {
            syso("创建表addRecord" + e.toString());
            e.printStackTrace();
        } finally {
            db.close();
        }
        return result;
    }

    /**
     * 删除某一行
     */
    public long deleteRecordModel(String strWhere) {
        createTable();
        long result = -1;
        syso("删除数据库列表");
        try {
            db = this.getWritableDatabase();
            // strWhere is raw SQL with no bound arguments, e.g. "ID=7"; a null clause deletes
            // every row. The result is the number of rows removed, or -1 if an exception was
            // caught.
            result = db.delete("AddRecord_Temp5", strWhere, null);
            syso("删除数据'" + strWhere + "';" + "result" + result);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
        return result;

    }

    /**
     * 删除某一行的优酷视频
     */
    public long deleteYoukuMOdel(String strWhere) {
        createYoukuTable();
        long result = -1;
        try {
            db = this.getWritableDatabase();
            // Same contract as deleteRecordModel: a raw clause such as "id=3", null for all rows,
            // and the deleted row count as the result.
            result = db.delete("Youku_Move", strWhere, null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
        return result;

    }

    /**
     * 修改数据
     */
    public void UpdateRecord(String Title) {
        createTable();
        try {
            db = this.getWritableDatabase();
            // There is no WHERE clause, so every row of AddRecord_Temp5 gets the same TITLE; the
            // title is bound as an argument, not concatenated.
            String sql = "update  AddRecord_Temp5 set  TITLE = ?";
            syso("打印修语句---》" + sql);
            db.execSQL(sql, new Object[]{Title});

        } catch (Exception e) {
            syso("修改失败");
            e.printStackTrace();
        } finally {
            db.close();
        }
    }

    /**
     * Returns the Youku_Move rows matching the raw clause strWhere (null for all), an empty list
     * when none match, or null when anything throws.
     */
    public List<YoukuMOveUpModel> getYoukuList(String strWhere) {
        createYoukuTable();
        syso("查询数据库列表");
        List<YoukuMOveUpModel> list = null;
        Cursor cursor = null;
        try {
            list = new ArrayList<YoukuMOveUpModel>();
            db = this.getReadableDatabase();

            cursor = db.query("Youku_Move", TBALE_ALL_COLUMS_YOUKU, strWhere, null, null, null, null);

            syso("查询数据库列表--cursor----->" + cursor.getCount());
            // On an empty cursor isAfterLast is already true after moveToFirst, so the loop body
            // never runs and the list stays empty.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {

                YoukuMOveUpModel model = new YoukuMOveUpModel();

                boolean result = fillYoukuModel(model, cursor);
                if (result) {
                    list.add(model);
                }

                cursor.moveToNext();

            }

        } catch (Exception e) {
            e.printStackTrace();
            list = null;
        } finally {
            // The cursor is released before the database it reads from is closed.
            closeCursor(cursor);
            db.close();
        }

        return list;

    }

    /**
     * 查询数据库所有列表，出错时返回null
     */
    public List<AddRecordModel> getList(String strWhere) {
        // fillModel may delete rows while this cursor is still iterating; those rows are left out
        // of the returned list.
        createTable();
        syso("查询数据库列表");
        List<AddRecordModel> list = null;
        Cursor cursor = null;
        try {
            list = new ArrayList<AddRecordModel>();
            db = this.getReadableDatabase();

            cursor = db.query("AddRecord_Temp5", Table_ALL_COLUMS, strWhere, null, null, null, null);

            syso("查询数据库列表--cursor----->" + cursor.getCount());
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {

                AddRecordModel model = new AddRecordModel();

                boolean result = fillModel(model, cursor);
                if (result) {
                    list.add(model);
                }

                cursor.moveToNext();

            }

        } catch (Exception e) {
            e.printStackTrace();
            list = null;
        } finally {
            closeCursor(cursor);
            db.close();
        }

        return list;

    }

    /**
     * Copies one Youku_Move row into model, then deletes that row and returns false when moveurl
     * names no existing file.
     */
    private boolean fillYoukuModel(YoukuMOveUpModel model, Cursor cursor) {
        boolean result = true;

        syso("查询数据库列表---model中填充值");
        model.setId(cursor.getInt(cursor.getColumnIndex("id")));
        model.setCrtypeid(cursor.getInt(cursor.getColumnIndex("crtypeid")));
        model.setYoukuid(cursor.getInt(cursor.getColumnIndex("youkuid")));
        model.setMoveurl(cursor.getString(cursor.getColumnIndex("moveurl")));
        syso("model.getId()--" + model.getId());
        String path = model.getMoveurl();
        // A NULL moveurl makes new File throw NullPointerException, which getYoukuList catches and
        // turns into a null list.
        File file = new File(path);
        if (!file.exists()) {
            // Uppercase ID still matches the lowercase id column, because SQLite column names are
            // case-insensitive.
            db.delete("Youku_Move", "ID=" + model.getId(), null);
            result = false;
        }
        return result;
    }

    /**
     * 填充Model，文件不存在时删除该记录并返回false
     */
    private boolean fillModel(AddRecordModel model, Cursor cursor) {
        boolean result = true;

        syso("查询数据库列表---model中填充值");
        model.setId(cursor.getInt(cursor.getColumnIndex("ID")));
        model.setUserid(cursor.getInt(cursor.getColumnIndex("USERID")));
        model.setNurseryid(cursor.getInt(cursor.getColumnIndex("NURSERYID")));
        model.setClassid(cursor.getInt(cursor.getColumnIndex("CLASSID")));
        model.setRecordurl(cursor.getString(cursor.getColumnIndex("RECORDURL")));
        model.setTitle(cursor.getString(cursor.getColumnIndex("TITLE")));
        model.setRecordtype(cursor.getInt(cursor.getColumnIndex("RECORDTYPE")));
        model.setAngle(cursor.getInt(cursor.getColumnIndex("ANGLE")));
        model.setVideolength(cursor.getString(cursor.getColumnIndex("VIDEOLENGTH")));
        model.setPwd(cursor.getString(cursor.getColumnIndex("PWD")));
        model.setUsertype(cursor.getInt(cursor.getColumnIndex("USERTYPE")));
        model.setActid(cursor.getInt(cursor.getColumnIndex("ACTID")));
        model.setAudiorecord(cursor.getString(cursor.getColumnIndex("AUDIORECORD")));
        model.setVideorecord(cursor.getString(cursor.getColumnIndex("VIDEORECORD")));
        model.setDelpic(cursor.getInt(cursor.getColumnIndex("DELPIC")));//是否删除拍照
        model.setFunctiontype(cursor.getInt(cursor.getColumnIndex("FUNCTIONTYPE")));
        syso("model.getId()--" + model.getId());
        // recordtype picks the file to check: 1 uses videorecord, 2 uses audiorecord, and any
        // other value, such as 0, uses recordurl. For example, recordtype 2 with a deleted audio
        // file removes the row even if recordurl still exists.
        String path = "";
        if (model.getRecordtype() == 1) {
            path = model.getVideorecord();
        } else if (model.getRecordtype() == 2) {
            path = model.getAudiorecord();
        } else {
            path = model.getRecordurl();
        }
        // A NULL column for the chosen path makes new File throw, so getList returns null instead
        // of a partial list.
        File file = new File(path);
        if (!file.exists()) {
            // Deletes by primary key, e.g. id 7 gives the clause "ID=7", through getList's open
            // database, so the query cursor stays usable.
            db.delete("AddRecord_Temp5", "ID=" + model.getId(), null);
            result = false;
        }
        return result;
    }
    private void syso(String message) {
    }

}
