/*
 * Implements Sqlabstract over an SQLiteManager and, in the code here, serves the Colors table,
 * which maps a user id string to a stored color value. setColors queries with a substring LIKE on
 * FK_USERID and keeps the last row whose FK_USERID equals the id exactly. When no row matches, it
 * calls setContentValues, which stores a fresh SysUtil.randomColor and returns it passed through
 * SysUtil.getColor.
 */
package com.obderel.flteacher.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obderel.flteacher.utils.SysUtil;

public class SQLManagement extends Sqlabstract {

	private SQLiteOpenHelper db;
	private SQLiteDatabase writable;
	private SQLiteDatabase readable;

	public SQLManagement(Context context) {
		db = new SQLiteManager(context);
	}

	@Override
	public void nsert(String table, ContentValues vule) {
		writable = db.getWritableDatabase();
		writable.insert(table, SqlCase.ID, vule);
	}

	@Override
	public void update(String table, ContentValues ve, String where, String[] ag) {
		writable = db.getWritableDatabase();
		writable.update(table, ve, SqlCase.USERID + "=?", ag);

	}

	@Override
	public Cursor query(String table, String[] vule, String vios) {
		readable = db.getReadableDatabase();
		Cursor cursor = readable.query(table, vule, SqlCase.USERID
				+ " like ? ", (new String[] { "%" + vios + "%" }), null, null,
				SqlCase.USERID + " asc");
		return cursor;
	}

	@Override
	public void delete(String table, String[] ag) {
		writable = db.getWritableDatabase();

		writable.delete(table, SqlCase.ID + "=?", ag);
	}

	public void close() {
		db.close();
	}

	public int getColor(String ID) {
		int colors = setColors(ID);
		return colors;
	}

	/**
	 * Returns the stored color for id, and the last row with exactly that id wins. When none is
	 * found, a random color is stored and returned.
	 */
	public int setColors(String id) {
		// -1 means no exact match, so a stored value of -1 would also lead to a new random color
		// being inserted.
		int color = -1;
		try {
			Cursor cu = query(SqlCase.Colors, new String[] { SqlCase.ID,
					SqlCase.USERID, SqlCase.COLORS }, id);
			while (cu.moveToNext()) {
				// The LIKE query returns near matches too, so this exact comparison picks the
				// right rows; the loop keeps going, so the last exact match wins.
				if (String.valueOf(id).equals(cu.getString(cu.getColumnIndex(SqlCase.USERID)))) {
					color = cu.getInt(cu.getColumnIndex(SqlCase.COLORS));
				}
			}
			cu.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (color == -1) {
			return setContentValues(String.valueOf(id));
		}
		return SysUtil.getColor(color);
	}

	public int setContentValues(String colors_) {
		int Colors = SysUtil.randomColor();
		try {
			ContentValues cv = new ContentValues();
			cv.put(SqlCase.USERID, colors_);
			cv.put(SqlCase.COLORS, Colors);
			nsert(SqlCase.Colors, cv);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return SysUtil.getColor(Colors);
	}
}
