/*
 * Keeps one row per ds_id in DrumStatistics_tea with three counters, NOTICENUM, HOMEWORKNUM and
 * LEAVENUM, and offers insert, delete, update and a single-row read by that id. Each method opens
 * a database from its own SQLiteManager and closes it in finally. Exceptions are caught and
 * dropped, so callers see no failure, and select then returns null, as it also does when no row
 * matches.
 */
package com.obderel.flteacher.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obderel.flteacher.activity.bean.DrumStatisticsBean;

public class DrumStatisticsDB {

    private SQLiteManager manager;

    public DrumStatisticsDB(Context context) {
        manager = new SQLiteManager(context);
    }

    /**
     * ds_id is the primary key, so saving an id that already exists does not replace its row; use
     * update for that.
     */
    public void save(DrumStatisticsBean bean) {
        SQLiteDatabase db = null;
        try {
            db = manager.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("ds_id", bean.getDs_id());
            cv.put("NOTICENUM", bean.getNOTICENUM());
            cv.put("HOMEWORKNUM", bean.getHOMEWORKNUM());
            cv.put("LEAVENUM", bean.getLEAVENUM());
            db.insert("DrumStatistics_tea", null, cv);
        } catch (Exception e) {
        } finally {
            db.close();

        }
    }

    /**
     * Removes the row whose ds_id equals dsId; no match leaves the table unchanged.
     */
    public void delete(int dsId) {
        SQLiteDatabase db = null;
        try {
            db = manager.getWritableDatabase();
            db.delete("DrumStatistics_tea", "ds_id=" + dsId, null);
        } catch (Exception e) {
        } finally {
            db.close();

        }
    }

    /**
     * Writes only the three counters, with ds_id choosing the row and never changing; when no row
     * has that id, nothing is written.
     */
    public void update(DrumStatisticsBean bean) {
        SQLiteDatabase db = null;
        try {
            db = manager.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("NOTICENUM", bean.getNOTICENUM());
            cv.put("HOMEWORKNUM", bean.getHOMEWORKNUM());
            cv.put("LEAVENUM", bean.getLEAVENUM());
            db.update("DrumStatistics_tea", cv, "ds_id="
                    + bean.getDs_id(), null);
        } catch (Exception e) {
        } finally {
            db.close();

        }
    }

    /**
     * Uses a writable database, which also serves reads. Because ds_id is the primary key, at most
     * one row matches, and all four columns are copied from it into a new bean.
     */
    public DrumStatisticsBean select(int dsId) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        DrumStatisticsBean bean = null;
        try {
            db = manager.getWritableDatabase();
            cursor = db.query("DrumStatistics_tea", null, "ds_id="
                    + dsId, null, null, null, null);
            if (cursor.moveToFirst()) {
                bean = new DrumStatisticsBean();
                bean.setDs_id(cursor.getInt(cursor
                        .getColumnIndex("ds_id")));
                bean.setNOTICENUM(cursor.getInt(cursor
                        .getColumnIndex("NOTICENUM")));
                bean.setHOMEWORKNUM(cursor.getInt(cursor
                        .getColumnIndex("HOMEWORKNUM")));
                bean.setLEAVENUM(cursor.getInt(cursor
                        .getColumnIndex("LEAVENUM")));
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        return bean;
    }

}
