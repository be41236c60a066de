/*
 * Keeps a per-user freecount record in a local SQLite table, local_infos. The nested DBOpenHelper
 * creates that table the first time the database is opened. Each public method of DBHelper opens a
 * writable database through it, runs one statement or query, and closes the database before
 * returning, so no connection stays open between calls. The table has no unique constraint on
 * userid, so two insert calls with the same userid store two rows; isExists lets a caller check
 * first.
 */
package com.ls.realtimetranslation.util.local;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper {
    private Context mContext;
    private static final String name = "dbhelper_local.db";
    private static final int version = 1;
    private SQLiteDatabase db;
    private DBOpenHelper helper;

    /**
     * Opening through this helper creates dbhelper_local.db on first use and runs onCreate once;
     * with version fixed at 1 the stored version never rises, so onUpgrade is not reached.
     */
    public static class DBOpenHelper extends SQLiteOpenHelper {
        public DBOpenHelper(Context context) {
            super(context, name, null, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // freecount is a text column, so counts go in and come out as strings such as "1"; id
            // is an integer primary key, so SQLite assigns it when a row gives none.
            db.execSQL("create table local_infos(" +
                    "id Integer primary key," +
                    "userid varchar(64)," +
                    "freecount varchar(36)," +
                    "remark1 varchar(256)," +
                    "remark2 varchar(256)," +
                    "remark3 varchar(256))");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }

    public DBHelper(Context mContext){
        this.mContext = mContext;
        if(helper==null){
            helper = new DBOpenHelper(mContext);
        }
    }

    /**
     * Adds a new row with freecount "1" and empty remarks, leaving id for SQLite to assign.
     */
    public void insert(String userid){
        db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("userid", userid);
        values.put("freecount", "1");
        values.put("remark1", "");
        values.put("remark2", "");
        values.put("remark3", "");

        db.insert("local_infos", null, values);
        db.close();
    }

    /**
     * Changes freecount on every row whose userid matches; if none matches, nothing changes and no
     * error is raised.
     */
    public void updateFreeCount(String userid,String freecount){
        db = helper.getWritableDatabase();
        db.execSQL("update local_infos set freecount=? where userid=? ", new Object[] { freecount, userid });
        db.close();
    }

    /**
     * Counts matching rows by stepping through the cursor, so one or more rows give true and none
     * gives false.
     */
    public boolean isExists(String userid){
        db = helper.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from local_infos where userid=? ", new String[] { userid });
        int count=0;
        while(cursor.moveToNext()){
            count++;
        }
        cursor.close();
        db.close();
        if(count>0){
            return true;
        }else {
            return false;
        }
    }

    /**
     * Starting at "0" means an unknown userid yields "0"; with several matching rows each loop
     * step overwrites count, so the last row the cursor returns wins, e.g. rows "1" then "3" give
     * "3".
     */
    public String getCount(String userid){
        String count="0";
        db = helper.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from local_infos where userid=? ", new String[] { userid });
        while(cursor.moveToNext()){
            String freecount = cursor.getString(cursor.getColumnIndex("freecount"));
            count = freecount;
        }
        cursor.close();
        db.close();
        return count;
    }

    /**
     * Deletes by the id primary key, not by userid, so at most one row is removed.
     */
    public void delete(String id){
        db = helper.getWritableDatabase();
        db.delete("local_infos", "id=?", new String[] { id});
        db.close();
    }


}
