/*
 * Declares the table-level insert, update, query and delete operations that SQLManagement
 * implements; query returns an open Cursor that the caller must close.
 */
package com.obderel.flteacher.db;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * 用户信息操作
 */
public abstract class Sqlabstract {

	public abstract void nsert(String table, ContentValues vule);

	/**
	 * 表名， 属性列 属性值， 匹配值
	 * */
	public abstract void update(String table, ContentValues ve, String where,
			String[] ag);

	public abstract Cursor query(String table, String[] vule, String vios);

	/**
	 * 表名，条件
	 * */
	public abstract void delete(String table, String[] ag);
}
