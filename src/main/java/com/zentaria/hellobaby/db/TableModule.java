/*
 * Base for the table modules that SQLProvider dispatches to. Each default operation acts on
 * tableName with the arguments it is given, while subclasses add their URI paths to pathList and
 * may override create, upgrade and the data methods. create and upgrade do nothing here.
 */
package com.zentaria.hellobaby.db;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public abstract class TableModule {

	/**
	 * 数据表的资源路径名<br>
	 * 用于定义资源路径的，如table.json
	 */
	protected ArrayList<String> pathList = new ArrayList<String>();
	/**
	 * getType returns this as it is; it is null unless something assigns it.
	 */
	protected String type;
	protected String tableName;

	protected TableModule(String tableName, String TYPE) {
		this.tableName = tableName;
	}

	public void create(SQLiteDatabase db) {

	}

	public void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * A null where skips the check; otherwise any matching row throws SQLException, and the
	 * finally closes the cursor even when it throws.
	 */
	protected void checkDuplicateForInsert(SQLiteDatabase db, Uri uri,
			String where, String[] whereArgs) {
		if (where == null)
			return;
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables(tableName);
		Cursor value = builder.query(db, new String[] { "_ID" },
				where, whereArgs, null, null, null);
		try {
			if (value != null && value.moveToFirst())
				throw new SQLException("Failed to insert row into " + uri);
		} finally {
			if (value != null)
				value.close();
		}
	}

	/**
	 * 插入数据功能，values为数据项
	 * 
	 * @param db
	 * @param code
	 * @param uri
	 * @param values
	 */

	public Uri insert(SQLiteDatabase db, int code, Uri uri, ContentValues values) {
		// A positive row id becomes the request URI with the id appended, so row 5 on .../diary
		// gives .../diary/5. A -1 from insert or any thrown error ends in SQLException.
		try {
			long rowas = db.insert(tableName, null, values);
			if (rowas > 0) {
				Uri rowUri = ContentUris.withAppendedId(uri, rowas);
				return rowUri;
			}
		}catch(Exception e){
			e.printStackTrace();
		}

		throw new SQLException("Failed to insert row into " + uri);

	}

	/**
	 * 返回数据类型
	 * 
	 * @param uri
	 * @param code
	 */
	public String getType(Uri uri, int code) {

        return type;
    }

	/**
	 * Query database.
	 * 
	 * query the table
	 * 
	 * @param db
	 * @param code
	 * @param uri
	 * @param projection
	 * @param selection
	 * @param selectionArgs
	 * @param sortOrder
	 * @param limit
	 */
	public Cursor query(SQLiteDatabase db, int code, Uri uri,
			String[] projection, String selection, String[] selectionArgs,
			String sortOrder, String limit) {

		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables(tableName);
		// For the path diary/7 the segments are diary and 7, so the builder adds _ID='7', escaped,
		// and joins it with any selection by AND.
		if (uri.getPathSegments().size() > 1) {
			// for select by id
			builder.appendWhere("_ID=");
			builder.appendWhereEscapeString(uri.getPathSegments().get(1));
		}
		Cursor cursor = builder.query(db, projection, selection, selectionArgs,
				null, null, sortOrder, limit);
		return cursor;
	}

	public Cursor query(SQLiteDatabase db, int code, Uri uri,
			String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {

		return query(db, code, uri, projection, selection, selectionArgs,
				sortOrder, null);
	}

	/**
	 * code and uri are ignored, so an id in the path does not narrow the rows; a null where
	 * removes every row.
	 */
	public int delete(SQLiteDatabase db, int code, Uri uri, String where,
			String[] whereArgs) {
		return db.delete(tableName, where, whereArgs);
	}

	public int update(SQLiteDatabase db, int code, Uri uri,
			ContentValues values, String where, String[] whereArgs) {
		return db.update(tableName, values, where, whereArgs);
	}

	/**
	 * Returns the list itself, so callers see later additions.
	 */
	public List<String> getPathList() {
		return pathList;
	}

}
