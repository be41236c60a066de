/*
 * Stores a user's saved translations in a local SQLite database, one row per saved pair of source
 * and target text, with the language codes of both sides. Each public method opens the database
 * through the nested DBOpenHelper, runs a single insert, delete or query, and closes it again, so
 * no connection stays open between calls. Rows are grouped by userid for listing and bulk
 * deletion. A single entry is deleted by its auto-assigned id, which getAll returns so the caller
 * can pass it back to deleteOne.
 */
package com.ls.realtimetranslation.util.local;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ls.realtimetranslation.util.entity.CollectEntity;

import java.util.ArrayList;
import java.util.List;

public class DBCollectHelper {
    private Context mContext;
    private DBOpenHelper helper;//声明SQLiteOpenHelper继承类
    /**
     * Holds only the handle for the call in progress; each method reassigns it and closes it.
     */
    private SQLiteDatabase db;
    /**
     * File name and schema version passed to SQLiteOpenHelper; onCreate runs only when this file
     * does not exist yet.
     */
    private static final String name = "dbhelper_collect_local.db";
    private static final int version = 1;

    public DBCollectHelper(Context mContext) {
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
            // id is an INTEGER PRIMARY KEY, so SQLite fills it in on insert. The varchar lengths
            // are not enforced by SQLite.
            sqLiteDatabase.execSQL("create table local_collect_infos(" +
                    "id Integer primary key," +
                    "userid varchar(18)," +

                    "source varchar(10000)," +//原文
                    "target varchar(10000)," +//译文
                    "languageType varchar(16)," +
                    "bdLanguageType varchar(16)," +

                    "dstLanguageType varchar(16)," +
                    "dstBdLanguageType varchar(16)," +

                    "remark1 varchar(256)," +
                    "remark2 varchar(256)," +
                    "remark3 varchar(256)" +

                    ")");
        }

        /**
         * Empty, so a version bump runs no migration. New columns would need a new
         * file name or code here.
         */
        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {


        }
    }

    /**
     * Adds one saved entry and stores the three remark columns as empty strings. The row id
     * returned by db.insert is discarded, so the new id can only be seen through getAll.
     */
    public void insert(String userid, String source, String target, String languageType, String bdLanguageType
            , String dstLanguageType, String dstBdLanguageType) {
        db = helper.getWritableDatabase();//执行数据库写入操作

        ContentValues values = new ContentValues();
        values.put("userid", userid);
        values.put("source", source);
        values.put("target", target);
        values.put("languageType", languageType);
        values.put("bdLanguageType", bdLanguageType);

        values.put("dstLanguageType", dstLanguageType);
        values.put("dstBdLanguageType", dstBdLanguageType);


        values.put("remark1", "");
        values.put("remark2", "");
        values.put("remark3", "");
        db.insert("local_collect_infos", null, values);
        db.close();//每次操作完成后，关闭数据库
    }


    /**
     * Removes every saved entry for that userid in one statement; other users' rows are left as
     * they are.
     */
    public void deleteAllByUserId(String userid) {
        db = helper.getWritableDatabase();
        db.delete("local_collect_infos", "userid=?", new String[]{userid});
        db.close();
    }

    /**
     * Ordering by id descending puts the most recently inserted entry first. A user with no rows
     * gets an empty list, not null. Every column, id included, is read as a string.
     */
    public List<CollectEntity> getAll(String userid) {
        db = helper.getWritableDatabase();
        List<CollectEntity> list = new ArrayList<>();
        Cursor cursor = db.rawQuery("select * from local_collect_infos where userid=? order by id desc ", new String[]{userid});
        while (cursor.moveToNext()) {
            String id = cursor.getString(cursor.getColumnIndex("id"));
            String source = cursor.getString(cursor.getColumnIndex("source"));
            String target = cursor.getString(cursor.getColumnIndex("target"));
            String languageType = cursor.getString(cursor.getColumnIndex("languageType"));
            String bdLanguageType = cursor.getString(cursor.getColumnIndex("bdLanguageType"));
            String dstLanguageType = cursor.getString(cursor.getColumnIndex("dstLanguageType"));
            String dstBdLanguageType = cursor.getString(cursor.getColumnIndex("dstBdLanguageType"));
            String remark1 = cursor.getString(cursor.getColumnIndex("remark1"));
            String remark2 = cursor.getString(cursor.getColumnIndex("remark2"));
            String remark3 = cursor.getString(cursor.getColumnIndex("remark3"));

            CollectEntity entity = new CollectEntity();
            entity.setId(id);
            entity.setSource(source);
            entity.setTarget(target);
            entity.setLanguageType(languageType);
            entity.setBdLanguageType(bdLanguageType);
            entity.setDstLanguageType(dstLanguageType);
            entity.setDstBdLanguageType(dstBdLanguageType);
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
     * Deletes by the string id that getAll returned; an id with no matching row deletes nothing.
     */
    public void deleteOne(String id) {
        db = helper.getWritableDatabase();
        db.delete("local_collect_infos", "id=?", new String[]{id});
        db.close();
    }

}
