/*
 * Stores voice-chat messages per user in a local SQLite table and rebuilds them as ChatMessage
 * objects. The nested DBOpenHelper creates local_voicechat_infos on first open; insert writes one
 * message row, getAll reads every row for a userid back into a list, and deleteOne and
 * deleteAllByUserId remove a single row or all of a user's rows. Every public method opens a
 * writable database through the helper, does its work, and closes the database before returning,
 * so the db field holds only the connection of the call in progress. The id that getAll places on
 * each ChatMessage is the key deleteOne expects.
 */
package com.ls.realtimetranslation.util.local;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ls.realtimetranslation.util.entity.ChatMessage;

import java.util.ArrayList;
import java.util.List;

public class DBVoiceChatHelper {
    private Context mContext;
    private static final String name = "dbhelper_voicechat_local.db";
    private static final int version = 1;
    private SQLiteDatabase db;
    private DBOpenHelper helper;

    public static class DBOpenHelper extends SQLiteOpenHelper {
        public DBOpenHelper(Context context) {
            super(context, name, null, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // One row holds one message: role, source text and target text, the
            // target_tts_filepath value, the two language-type codes and three spare remark
            // columns; id is an integer primary key assigned by SQLite.
            db.execSQL("create table local_voicechat_infos(" +
                    "id Integer primary key," +
                    "userid varchar(18)," +
                    "role varchar(1)," +
                    "source varchar(10000),target varchar(10000)," +
                    "target_tts_filepath varchar(512)," +
                    "languageType varchar(16)," +
                    "bdLanguageType varchar(16)," +
                    "remark1 varchar(256)," +
                    "remark2 varchar(256)," +
                    "remark3 varchar(256))");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }

    public DBVoiceChatHelper(Context mContext){
        this.mContext = mContext;
        if(helper==null){
            helper = new DBOpenHelper(mContext);
        }
    }

    /**
     * Writes each argument into its matching column and sets all three remarks to empty strings;
     * there is no duplicate check, so two identical calls store two rows with different ids.
     */
    public void insert(String userid,String role,String source,String target,String filepath,String languageType,String bdLanguageType){
        db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("userid", userid);
        values.put("role", role);
        values.put("source", source);
        values.put("target", target);
        values.put("target_tts_filepath", filepath);
        values.put("languageType", languageType);
        values.put("bdLanguageType", bdLanguageType);

        values.put("remark1", "");
        values.put("remark2", "");
        values.put("remark3", "");

        db.insert("local_voicechat_infos", null, values);
        db.close();
    }


    /**
     * Removes every message stored under userId; an unknown userId deletes nothing and raises no
     * error.
     */
    public void deleteAllByUserId(String userId){
        db = helper.getWritableDatabase();
        db.delete("local_voicechat_infos", "userid=?", new String[] { userId});
        db.close();
    }


    /**
     * Builds one ChatMessage per row of userId in the order the cursor returns them; the query has
     * no ORDER BY, so it does not itself fix that order. With no matching rows the result is an
     * empty list, not null. The userid column is only used to filter and is not copied onto the
     * messages.
     */
    public List<ChatMessage> getAll(String userId){
        List<ChatMessage> list = new ArrayList<>();
        db = helper.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from local_voicechat_infos where userid=? ", new String[] { userId });
        while(cursor.moveToNext()){
            // The integer id is read through getString, so SQLite returns it as text, e.g. 7
            // becomes "7", matching the String id that deleteOne takes.
            String id = cursor.getString(cursor.getColumnIndex("id"));
            String role = cursor.getString(cursor.getColumnIndex("role"));
            String source = cursor.getString(cursor.getColumnIndex("source"));
            String target = cursor.getString(cursor.getColumnIndex("target"));
            String path = cursor.getString(cursor.getColumnIndex("target_tts_filepath"));
            String languageType = cursor.getString(cursor.getColumnIndex("languageType"));
            String bdLanguageType = cursor.getString(cursor.getColumnIndex("bdLanguageType"));
            String remark1 = cursor.getString(cursor.getColumnIndex("remark1"));
            String remark2 = cursor.getString(cursor.getColumnIndex("remark2"));
            String remark3 = cursor.getString(cursor.getColumnIndex("remark3"));

            ChatMessage message = new ChatMessage();
            message.setId(id);
            message.setRole(role);
            message.setSource(source);
            message.setTarget(target);
            message.setTarget_tts_filepath(path);
            message.setLanguageType(languageType);
            message.setBdLanguageType(bdLanguageType);
            message.setRemark1(remark1);
            message.setRemark2(remark2);
            message.setRemark3(remark3);

            list.add(message);
        }
        cursor.close();
        db.close();
        return list;
    }


    /**
     * Deletes the one row whose id matches, such as an id taken from a ChatMessage that getAll
     * returned.
     */
    public void deleteOne(String id){
        db = helper.getWritableDatabase();
        db.delete("local_voicechat_infos", "id=?", new String[] { id});
        db.close();
    }




}
