/*
 * Keeps per-user usage counters in a local SQLite table: text, audio, video file and audio file
 * counts, plus the values behind getWordFileCount and getPdfFileCount, which live in remark1 and
 * remark2. Counts are stored as strings and the class does no arithmetic: callers read a value,
 * work out the new one and write it back. Update methods only change an existing row, so a user's
 * row has to be created with insert (isExists reports whether it exists) before any update takes
 * effect. Every method opens the database, runs one statement and closes it.
 */
package com.ls.realtimetranslation.util.local;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBCountHelper {
    private Context mContext;
    private DBOpenHelper helper;//声明SQLiteOpenHelper继承类
    private SQLiteDatabase db;
    /**
     * A separate database file from the other helpers, with its own version.
     */
    private static final String name = "dbhelper_count_new_local.db";
    private static final int version = 1;

    public DBCountHelper(Context mContext) {
        this.mContext = mContext;

        if (helper == null) {
            helper = new DBOpenHelper(mContext);
        }
    }

    public static class DBOpenHelper extends SQLiteOpenHelper {

        public DBOpenHelper(Context context) {
            super(context, name, null, version);
        }

        /**
         * No unique constraint is placed on userid, so the table itself allows several rows for
         * one user.
         */
        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase) {
            //textCount,audioCount 数量字段
            sqLiteDatabase.execSQL("create table local_count_infos(" +
                    "id Integer primary key," +

                    "userid varchar(64)," +
                    "textCount varchar(36)," +
                    "audioCount varchar(36)," +
                    "videofileCount varchar(36)," +
                    "audiofileCount varchar(36)," +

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
     * Creates a user's row with every counter at "0", remark3 included. It does not check for an
     * existing row, so calling it twice leaves two rows for that userid.
     */
    public void insert(String userid) {
        db = helper.getWritableDatabase();//执行数据库写入操作

        ContentValues values = new ContentValues();
        values.put("userid", userid);
        values.put("textCount", "0");
        values.put("audioCount", "0");
        values.put("videofileCount", "0");//视频文件
        values.put("audiofileCount", "0");//音频文件

        values.put("remark1", "0");//文档翻译
        values.put("remark2", "0");//PDF文件
        values.put("remark3", "0");
        db.insert("local_count_infos", null, values);
        db.close();//每次操作完成后，关闭数据库
    }

    /**
     * Sets textCount on every row for that userid. With no row, the UPDATE matches nothing and the
     * value is dropped. The caller passes the full new count, not an increment; for example, "4"
     * after reading "3".
     */
    public void updateTextCount(String userid, String textCount) {
        db = helper.getWritableDatabase();
        db.execSQL("update local_count_infos set textCount=? where userid=? ", new Object[]{textCount, userid});
        db.close();
    }

    /**
     * Returns "0" when the user has no row. The loop keeps overwriting, so when there are several
     * rows the value from the last row the cursor returns wins.
     */
    public String getTextCount(String userid) {
        db = helper.getWritableDatabase();
        String textCount = "0";
        Cursor cursor = db.rawQuery("select * from local_count_infos where userid=? ", new String[]{userid});
        while (cursor.moveToNext()) {
            textCount = cursor.getString(cursor.getColumnIndex("textCount"));
        }
        cursor.close();
        db.close();
        return textCount;
    }


    /**
     * Same contract as updateTextCount, applied to audioCount.
     */
    public void updateAudioCount(String userid, String audioCount) {
        db = helper.getWritableDatabase();
        db.execSQL("update local_count_infos set audioCount=? where userid=? ", new Object[]{audioCount, userid});
        db.close();
    }

    public String getAudioCount(String userid) {
        db = helper.getWritableDatabase();
        String audioCount = "0";
        Cursor cursor = db.rawQuery("select * from local_count_infos where userid=? ", new String[]{userid});
        while (cursor.moveToNext()) {
            audioCount = cursor.getString(cursor.getColumnIndex("audioCount"));
        }
        cursor.close();
        db.close();
        return audioCount;
    }

    /**
     * Same lookup and "0" default as getTextCount, applied to videofileCount.
     */
    public String getVideoFileCount(String userid) {
        db = helper.getWritableDatabase();
        String videofileCount = "0";
        Cursor cursor = db.rawQuery("select * from local_count_infos where userid=? ", new String[]{userid});
        while (cursor.moveToNext()) {
            videofileCount = cursor.getString(cursor.getColumnIndex("videofileCount"));
        }
        cursor.close();
        db.close();
        return videofileCount;
    }

    public void updateVideoFileCount(String userid, String videofileCount) {
        db = helper.getWritableDatabase();
        db.execSQL("update local_count_infos set videofileCount=? where userid=? ", new Object[]{videofileCount, userid});
        db.close();
    }

    public void updateAudioFileCount(String userid, String audiofileCount) {
        db = helper.getWritableDatabase();
        db.execSQL("update local_count_infos set audiofileCount=? where userid=? ", new Object[]{audiofileCount, userid});
        db.close();
    }

    public String getAudioFileCount(String userid) {
        db = helper.getWritableDatabase();
        String audiofileCount = "0";
        Cursor cursor = db.rawQuery("select * from local_count_infos where userid=? ", new String[]{userid});
        while (cursor.moveToNext()) {
            audiofileCount = cursor.getString(cursor.getColumnIndex("audiofileCount"));
        }
        cursor.close();
        db.close();
        return audiofileCount;
    }


    /**
     * The word-file counter lives in remark1; after insert, this method and getWordFileCount are
     * the only ones that touch that column.
     */
    public void updateWordFileCount(String userid, String wordFileCount) {
        db = helper.getWritableDatabase();
        db.execSQL("update local_count_infos set remark1=? where userid=? ", new Object[]{wordFileCount, userid});
        db.close();
    }

    public String getWordFileCount(String userid) {
        db = helper.getWritableDatabase();
        String remark1 = "0";
        Cursor cursor = db.rawQuery("select * from local_count_infos where userid=? ", new String[]{userid});
        while (cursor.moveToNext()) {
            remark1 = cursor.getString(cursor.getColumnIndex("remark1"));
        }
        cursor.close();
        db.close();
        return remark1;
    }


    /**
     * The PDF counter lives in remark2 and follows the same pattern as remark1.
     */
    public void updatePdfFileCount(String userid, String pdfFileCount) {
        db = helper.getWritableDatabase();
        db.execSQL("update local_count_infos set remark2=? where userid=? ", new Object[]{pdfFileCount, userid});
        db.close();
    }

    public String getPdfFileCount(String userid) {
        db = helper.getWritableDatabase();
        String remark2 = "0";
        Cursor cursor = db.rawQuery("select * from local_count_infos where userid=? ", new String[]{userid});
        while (cursor.moveToNext()) {
            remark2 = cursor.getString(cursor.getColumnIndex("remark2"));
        }
        cursor.close();
        db.close();
        return remark2;
    }

    /**
     * Counts the matching rows by stepping through the cursor, so it returns true for one or more
     * rows and false for none.
     */
    public boolean isExists(String userid) {
        boolean flag = false;
        db = helper.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from local_count_infos where userid=? ", new String[]{userid});
        int count = 0;
        while (cursor.moveToNext()) {
            count++;
        }
        if (count > 0) {
            flag = true;
        } else {
            flag = false;
        }
        cursor.close();
        db.close();
        return flag;
    }

    /**
     * Deletes by row id, not by userid; no method in this class returns that id.
     */
    public void delete(String id) {
        db = helper.getWritableDatabase();
        db.delete("local_count_infos", "id=?", new String[]{id});
        db.close();
    }

}
