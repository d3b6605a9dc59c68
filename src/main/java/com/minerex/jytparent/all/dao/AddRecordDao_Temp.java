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
     * Opens the helper on the file JYTPARENT.DB. Tables are not created here; each public method
     * creates the table it needs before touching it.
     */
    public AddRecordDao_Temp(Context context) {
        super(context, "JYTPARENT.DB");

    }
    /**
     * Shared by the insert, delete, update and query methods. Each one reassigns it and closes it
     * in its finally block. The create methods use a local variable instead.
     */
    SQLiteDatabase db = null;


    /**
     * Creates Youku_Move only when IsExistTable reports it missing. Errors are printed and
     * swallowed, so a failed create shows up later as a failure inside the caller's own try.
     */
    public void createYoukuTable() {
        // 如果表不存在
        if (!IsExistTable("Youku_Move")) {
            SQLiteDatabase db = null;
            try {
                db = getWritableDatabase();
                // IF NOT EXISTS keeps this harmless if the table appears between the existence
                // check and this statement.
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
     * Same lazy creation for AddRecord_Temp5. The caller gets no signal if it fails.
     */
    public void createTable() {
        // 如果表不存在
        if (!IsExistTable("AddRecord_Temp5")) {
            SQLiteDatabase db = null;
            try {
                db = getWritableDatabase();
                // The column names must stay in step with Table_ALL_COLUMS and the names read in
                // fillModel. A column added only here is never read back.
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
    public long addYoukuModel(YoukuMOveUpModel object) {
        // Returns the new row id, or -1 if any step throws. SQLiteDatabase.insert itself also
        // returns -1 when the insert fails.
        createYoukuTable();
        long result = -1;
        try {
            db = this.getWritableDatabase();
            ContentValues initialValues = new ContentValues();

            initialValues.put("crtypeid", object.getCrtypeid());
            initialValues.put("youkuid", object.getYoukuid());
            initialValues.put("moveurl", object.getMoveurl());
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
    public long addRecordModel(AddRecordModel object) {
        // Called before db is assigned, so the table exists by the time of the insert. Returns the
        // new ID, or -1 on failure.
        createTable();
        long result = -1;

        try {
            syso("创建表addRecord");
            db = this.getWritableDatabase();
            ContentValues initialValues = new ContentValues();

            initialValues.put("USERID", object.getUserid());
            initialValues.put("NURSERYID", object.getNurseryid());
            initialValues.put("CLASSID", object.getClassid());
            initialValues.put("RECORDURL", object.getRecordurl());
            initialValues.put("TITLE", object.getTitle());
            initialValues.put("RECORDTYPE", object.getRecordtype());
            initialValues.put("ANGLE", object.getAngle());
            initialValues.put("VIDEOLENGTH", object.getVideolength());
            initialValues.put("PWD", object.getPwd());
            initialValues.put("USERTYPE", object.getUsertype());
            initialValues.put("ACTID", object.getActid());
            initialValues.put("AUDIORECORD", object.getAudiorecord());
            initialValues.put("VIDEORECORD", object.getVideorecord());
            initialValues.put("DELPIC", object.getDelpic());
            initialValues.put("FUNCTIONTYPE", object.getFunctiontype());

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
        // strWhere is used as the raw WHERE clause with no bound arguments, e.g. "ID=5". A null
        // clause deletes every row. Returns the number of rows removed, or -1 if an exception is
        // thrown.
        createTable();
        long result = -1;
        syso("删除数据库列表");
        try {
            db = this.getWritableDatabase();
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
        // Same rules as deleteRecordModel, for Youku_Move.
        createYoukuTable();
        long result = -1;
        try {
            db = this.getWritableDatabase();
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
            // There is no WHERE clause, so every row in AddRecord_Temp5 gets this title.
            String sql = "update  AddRecord_Temp5 set  TITLE = ?";
            syso("打印修语句---》" + sql);
            // Title is bound as a parameter, so quotes in it need no escaping.
            db.execSQL(sql, new Object[]{Title});

        } catch (Exception e) {
            syso("修改失败");
            e.printStackTrace();
        } finally {
            db.close();
        }
    }

    public List<YoukuMOveUpModel> getYoukuList(String strWhere) {
        // Returns only rows whose moveurl file still exists. Rows whose file is gone are deleted
        // during the scan. Gives an empty list when nothing matches and null on any exception.
        createYoukuTable();
        syso("查询数据库列表");
        List<YoukuMOveUpModel> list = null;
        Cursor cursor = null;
        try {
            list = new ArrayList<YoukuMOveUpModel>();
            db = this.getReadableDatabase();

            cursor = db.query("Youku_Move", TBALE_ALL_COLUMS_YOUKU, strWhere, null, null, null, null);

            syso("查询数据库列表--cursor----->" + cursor.getCount());
            // On an empty cursor this leaves isAfterLast true, so the loop body never runs.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {

                YoukuMOveUpModel object = new YoukuMOveUpModel();

                boolean result = fillYoukuModel(object, cursor);
                if (result == true) {
                    list.add(object);
                }

                cursor.moveToNext();

            }

        } catch (Exception e) {
            e.printStackTrace();
            // Null rather than a partial list tells the caller the read failed.
            list = null;
        } finally {
            closeCursor(cursor);
            db.close();
        }

        return list;

    }

    /**
     * 查询数据库所有列表，出错时返回null
     */
    public List<AddRecordModel> getList(String strWhere) {
        // Same contract as getYoukuList: missing-file rows are deleted, no matches give an empty
        // list, and an error gives null.
        createTable();
        syso("查询数据库列表");
        List<AddRecordModel> list = null;
        Cursor cursor = null;
        try {
            list = new ArrayList<AddRecordModel>();
            db = this.getReadableDatabase();

            // The projection must include every column fillModel reads. getColumnIndex returns -1
            // for an absent name, the read then throws, and the whole result becomes null.
            cursor = db.query("AddRecord_Temp5", Table_ALL_COLUMS, strWhere, null, null, null, null);

            syso("查询数据库列表--cursor----->" + cursor.getCount());
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {

                AddRecordModel object = new AddRecordModel();

                boolean result = fillModel(object, cursor);
                if (result == true) {
                    list.add(object);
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
     * Returns false and deletes the row when the file at moveurl does not exist. A null moveurl
     * makes new File throw, which turns the caller's list into null.
     */
    private boolean fillYoukuModel(YoukuMOveUpModel object, Cursor cursor) {
        boolean result = true;

        syso("查询数据库列表---model中填充值");
        object.setId(cursor.getInt(cursor.getColumnIndex("id")));
        object.setCrtypeid(cursor.getInt(cursor.getColumnIndex("crtypeid")));
        object.setYoukuid(cursor.getInt(cursor.getColumnIndex("youkuid")));
        object.setMoveurl(cursor.getString(cursor.getColumnIndex("moveurl")));
        syso("model.getId()--" + object.getId());
        String temp = object.getMoveurl();
        File file = new File(temp);
        if (!file.exists()) {
            db.delete("Youku_Move", "ID=" + object.getId(), null);
            result = false;
        }
        return result;
    }

    /**
     * 填充Model，文件不存在时删除该记录并返回false
     */
    private boolean fillModel(AddRecordModel object, Cursor cursor) {
        boolean result = true;

        syso("查询数据库列表---model中填充值");
        object.setId(cursor.getInt(cursor.getColumnIndex("ID")));
        object.setUserid(cursor.getInt(cursor.getColumnIndex("USERID")));
        object.setNurseryid(cursor.getInt(cursor.getColumnIndex("NURSERYID")));
        object.setClassid(cursor.getInt(cursor.getColumnIndex("CLASSID")));
        object.setRecordurl(cursor.getString(cursor.getColumnIndex("RECORDURL")));
        object.setTitle(cursor.getString(cursor.getColumnIndex("TITLE")));
        object.setRecordtype(cursor.getInt(cursor.getColumnIndex("RECORDTYPE")));
        object.setAngle(cursor.getInt(cursor.getColumnIndex("ANGLE")));
        object.setVideolength(cursor.getString(cursor.getColumnIndex("VIDEOLENGTH")));
        object.setPwd(cursor.getString(cursor.getColumnIndex("PWD")));
        object.setUsertype(cursor.getInt(cursor.getColumnIndex("USERTYPE")));
        object.setActid(cursor.getInt(cursor.getColumnIndex("ACTID")));
        object.setAudiorecord(cursor.getString(cursor.getColumnIndex("AUDIORECORD")));
        object.setVideorecord(cursor.getString(cursor.getColumnIndex("VIDEORECORD")));
        object.setDelpic(cursor.getInt(cursor.getColumnIndex("DELPIC")));//是否删除拍照
        object.setFunctiontype(cursor.getInt(cursor.getColumnIndex("FUNCTIONTYPE")));
        syso("model.getId()--" + object.getId());
        // The path checked depends on recordtype: 1 checks videorecord, 2 checks audiorecord, and
        // any other value checks recordurl.
        String temp = "";
        if (object.getRecordtype() == 1) {
            temp = object.getVideorecord();
        } else if (object.getRecordtype() == 2) {
            temp = object.getAudiorecord();
        } else {
            temp = object.getRecordurl();
        }
        File file = new File(temp);
        if (!file.exists()) {
            // Deletes by primary key, e.g. id 7 gives the clause "ID=7", through getList's open
            // database, so the query cursor stays usable.
            db.delete("AddRecord_Temp5", "ID=" + object.getId(), null);
            result = false;
        }
        return result;
    }
    /**
     * The body is empty, so calls only build their message strings.
     */
    private void syso(String message) {
    }

}
