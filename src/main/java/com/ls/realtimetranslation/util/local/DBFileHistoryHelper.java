/*
 * Stores a user's file translation history in its own SQLite file. Each row holds the source and
 * target text plus the from and to language codes, with three remark columns left empty. It works
 * like DBCollectHelper: each method opens the database through the nested DBOpenHelper, runs one
 * operation and closes it. Rows are grouped by userid, and the auto-assigned id returned by getAll
 * is what deleteOne takes.
 */
package com.ls.realtimetranslation.util.local;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ls.realtimetranslation.util.entity.FileTransHistory;

import java.util.ArrayList;
import java.util.List;

public class DBFileHistoryHelper {
    private Context mContext;
    private DBOpenHelper helper;//声明SQLiteOpenHelper继承类
    private SQLiteDatabase db;
    /**
     * A separate file and version from the other helpers; because onUpgrade is empty, raising the
     * version changes nothing in an existing file.
     */
    private static final String name = "dbhelper_filehistory_local.db";
    private static final int version = 1;

    public DBFileHistoryHelper(Context mContext) {
        this.mContext = mContext;

        if (helper == null) {
            helper = new DBOpenHelper(mContext);
        }
    }

    public static class DBOpenHelper extends SQLiteOpenHelper {

        public DBOpenHelper(Context context) {
            super(context, name, null, version);
        }

        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase) {
            // id is an INTEGER PRIMARY KEY that SQLite assigns on insert. userid is declared
            // varchar(18), but SQLite does not enforce the length.
            sqLiteDatabase.execSQL("create table local_filehistory_infos(" +
                    "id Integer primary key," +
                    "userid varchar(18)," +

                    "source varchar(10000)," +//原文
                    "target varchar(10000)," +//译文
                    "fromLanguage varchar(16)," +

                    "toLanguage varchar(16)," +

                    "remark1 varchar(256)," +
                    "remark2 varchar(256)," +
                    "remark3 varchar(256)" +

                    ")");
        }

        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {


        }
    }

    /**
     * Writes one history row with remark1 to remark3 stored as empty strings; the new row id is
     * not returned.
     */
    public void insert(String userid, String source, String target, String fromLanguage, String toLanguage) {
        db = helper.getWritableDatabase();//执行数据库写入操作

        ContentValues values = new ContentValues();
        values.put("userid", userid);
        values.put("source", source);
        values.put("target", target);
        values.put("fromLanguage", fromLanguage);
        values.put("toLanguage", toLanguage);

        values.put("remark1", "");
        values.put("remark2", "");
        values.put("remark3", "");
        db.insert("local_filehistory_infos", null, values);
        db.close();//每次操作完成后，关闭数据库
    }


    /**
     * Clears that user's whole history in one delete; rows for other userids are left as they are.
     */
    public void deleteAllByUserId(String userid) {
        db = helper.getWritableDatabase();
        db.delete("local_filehistory_infos", "userid=?", new String[]{userid});
        db.close();
    }

    /**
     * Unlike DBCollectHelper.getAll, there is no ORDER BY, so rows come in whatever order SQLite
     * returns rather than newest first. No rows gives an empty list.
     */
    public List<FileTransHistory> getAll(String userid) {
        db = helper.getWritableDatabase();
        List<FileTransHistory> list = new ArrayList<>();
        Cursor cursor = db.rawQuery("select * from local_filehistory_infos where userid=? ", new String[]{userid});
        while (cursor.moveToNext()) {
            String id = cursor.getString(cursor.getColumnIndex("id"));
            String source = cursor.getString(cursor.getColumnIndex("source"));
            String target = cursor.getString(cursor.getColumnIndex("target"));
            String fromLanguage = cursor.getString(cursor.getColumnIndex("fromLanguage"));
            String toLanguage = cursor.getString(cursor.getColumnIndex("toLanguage"));
            String remark1 = cursor.getString(cursor.getColumnIndex("remark1"));
            String remark2 = cursor.getString(cursor.getColumnIndex("remark2"));
            String remark3 = cursor.getString(cursor.getColumnIndex("remark3"));

            FileTransHistory entity = new FileTransHistory();
            entity.setId(id);
            entity.setSource(source);
            entity.setTarget(target);
            entity.setFromLanguage(fromLanguage);
            entity.setToLanguage(toLanguage);
            entity.setRemark1(remark1);
            entity.setRemark2(remark2);
            entity.setRemark3(remark3);
            list.add(entity);
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * Removes a single row by the string id read in getAll; an id with no matching row deletes
     * nothing.
     */
    public void deleteOne(String id) {
        db = helper.getWritableDatabase();
        db.delete("local_filehistory_infos", "id=?", new String[]{id});
        db.close();
    }

}
