/*
 * Stores one BANNED row per user ID, holding a group id, the moment the row was written in
 * seconds, and a duration. It answers whether that user is still inside the duration for a given
 * group. nsert and update both stamp the current seconds value from getThisSimpleDateFormat, query
 * rebuilds a BannedBean from the row, and setBanned compares the elapsed seconds against the
 * stored duration. The write methods catch exceptions and close the helper, while query catches
 * nothing.
 */
package com.obderel.flteacher.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obderel.flteacher.db.bean.BannedBean;

import java.util.Date;

public class BannedManagementDb {

	private SQLiteDatabase writable;
	private SQLiteDatabase readable;
	private SQLiteManager db;

	public BannedManagementDb(Context context) {
		db = new SQLiteManager(context);
	}

	/**
	 * ID is the table's primary key, so a user who already has a row needs update instead; a
	 * duplicate insert returns -1 without throwing.
	 */
	public void nsert(int userid, String groupid, long bs_itme) {
		long date = getThisSimpleDateFormat();
		try {
			writable = db.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put(SqlCase.ID, userid);
			values.put(SqlCase.BANNED_DATE_ITME, date);
			values.put(SqlCase.BANNED_ITME, bs_itme);
			values.put(SqlCase.BANNED_GROUP_ID, groupid);
			writable.insert(SqlCase.BANNED, null, values);
		} catch (Exception e) {
			db.close();
			e.printStackTrace();
		}
	}

	public void update(int userid, String groupid, long bs_itme) {
		long date = getThisSimpleDateFormat();
		try {
			writable = db.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put(SqlCase.BANNED_DATE_ITME, date);
			values.put(SqlCase.BANNED_ITME, bs_itme);
			values.put(SqlCase.BANNED_GROUP_ID, groupid);
			// The where clause is built by concatenating the integer id, so it matches only that
			// user's row; when no row exists, nothing changes.
			writable.update(SqlCase.BANNED, values, SqlCase.ID + "=" + userid,
					null);

		} catch (Exception e) {
			db.close();
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when the user has no row.
	 */
	public BannedBean query(int userid) {
		readable = db.getReadableDatabase();
		BannedBean bended = null;
		Cursor cursor = readable.query(SqlCase.BANNED, null, SqlCase.ID + "="
				+ userid, null, null, null, null);
		if (cursor.moveToFirst()) {
			bended = new BannedBean();
			bended.setBenedItem(cursor.getInt(cursor
					.getColumnIndex(SqlCase.BANNED_ITME)));
			bended.setGroupId(cursor.getString(cursor
					.getColumnIndex(SqlCase.BANNED_GROUP_ID)));
			bended.setBenedDateItem(cursor.getInt(cursor
					.getColumnIndex(SqlCase.BANNED_DATE_ITME)));

		}
		cursor.close();
		return bended;
	}

	public void delete(int userid) {
		try {
			writable = db.getWritableDatabase();
			writable.delete(SqlCase.BANNED, SqlCase.ID + "=" + userid, null);
		} catch (Exception e) {
			db.close();
			e.printStackTrace();
		}
	}

	/**
	 * Example: the row holds time 1000, duration 600 and the same group. At 1500 the gap of 500 is
	 * below 600, so the result is true; at 1600 the gap equals 600, so the result is false. A
	 * different group or a missing row also gives false.
	 */
	public boolean setBanned(int userid, String GroupId) {
		long date = getThisSimpleDateFormat();
		BannedBean bean = query(userid);
		if (bean != null) {
			if (bean.getGroupId().equals(GroupId)) {
				long dt = date - bean.getBenedDateItem();
				if (dt < bean.getBenedItem()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Only reads: it returns query's result, which is null when no row exists.
	 */
	public BannedBean setBannedBean(int userid) {
		BannedBean bean = query(userid);
		return bean;
	}

	// Current time in seconds
	public long getThisSimpleDateFormat() {
		// Dividing before wrapping the value in Date makes getTime hand back the seconds count
		// unchanged; for example, 5,000 ms gives 5.
		Date curDate = new Date(System.currentTimeMillis() / 1000);
		return curDate.getTime();
	}

}
