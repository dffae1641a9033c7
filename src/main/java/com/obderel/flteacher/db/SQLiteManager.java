/*
 * Opens yjylteacher.db at schema version 7 and creates the Colors, DrumStatistics_tea and BANNED
 * tables when the database is first made. An upgrade from version 6 or earlier drops and recreates
 * Colors and BANNED, losing their rows, and leaves DrumStatistics_tea alone.
 */
package com.obderel.flteacher.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLiteManager extends SQLiteOpenHelper {

    private String BANNED = "create table BANNED(ID integer primary key,BANNED_DATE_ITME integer,BANNED_GROUP_ID TEXT,BANNED_ITME integer  )";
    private String groupIndfor = "create table BANNED(ID integer primary key,BANNED_DATE_ITME integer,BANNED_ITME integer)";
    private String Colors = "create table Colors(ID integer primary key,FK_USERID TEXT,COLORS TEXT)";
    private String drop_Colors_table = "drop table Colors";
    private String drop_BANNED_table = "drop table BANNED";

    public SQLiteManager(Context context) {
        // Raising this version number makes onUpgrade run on devices that hold an older database.
        super(context, "yjylteacher.db", null, 7);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(Colors);
        db.execSQL("create table DrumStatistics_tea(ds_id int PRIMARY KEY,NOTICENUM int,HOMEWORKNUM int,LEAVENUM int)");

        db.execSQL(BANNED);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion <= 6) {
            db.execSQL(drop_Colors_table);
            db.execSQL(drop_BANNED_table);
            db.execSQL(BANNED);
            db.execSQL(Colors);
        }
    }

}
