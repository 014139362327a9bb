/*
 * Defines the graph table, with integer month, height and weight columns, and gives static helpers
 * that read and change its rows through a ContentResolver as GraphVO objects. Reads go through
 * load. Inserts write the id from the returned URI back onto the object so later update and delete
 * calls can find the row by _id.
 */
package com.zentaria.hellobaby.db.table;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.zentaria.hellobaby.db.TableModule;
import com.zentaria.hellobaby.db.data.GraphVO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class GraphTable extends TableModule {
	private static final String TABLE_NAME = "graph";
	public static final String TYPE = "vnd.hellobaby.cursor.dir/kwak.graph";
	public static final String PATH = "graph";

	public static final String COL_MONTH = "month";
	public static final String COL_HEIGHT = "height";
	public static final String COL_WEIGHT = "weight";

	private static final String SEMICOMMA = " , ";
	private static final String TEXT_NOT_NULL = " text not null";

	private static final String TABLE_CREATE = "create table " + TABLE_NAME
			+ " (" + "_id" + " integer primary key autoincrement, "

			+ COL_MONTH + " integer, " + COL_HEIGHT + " integer, "
			+ COL_WEIGHT + " integer " + ");";

	/**
	 * 컬럼 definition
	 */
	public static final int IDX_MONTH = 1;
	public static final int IDX_HEIGHT = 2;
	public static final int IDX_WEIGHT = 3;

	/**
	 * The IDX constants are positions in this projection; "_ID" selects _id because SQLite column
	 * names ignore case.
	 */
	public static final String[] PROJECTION = new String[] { "_ID", COL_MONTH,
			COL_HEIGHT, COL_WEIGHT };

	public GraphTable() {
		super(TABLE_NAME, TYPE);
	}

	public static final Uri URI = Uri.parse("content://" + "com.zentaria.hellobaby.db.SQLProvider"
			+ "/" + PATH);

	@Override
	public void create(SQLiteDatabase db) {
		db.execSQL(TABLE_CREATE);
	}

	@Override
	public void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	@Override
	public List<String> getPathList() {
		pathList.add(PATH);
		pathList.add(PATH + "/#");
		return pathList;
	}

	/**
	 * Gives an empty list, not null, when nothing matches or the query throws; an opened cursor is
	 * closed either way.
	 */
	private static List<GraphVO> load(ContentResolver cr, String sel,
			String[] selArgs, String sortOrder) {
		List<GraphVO> retList = new ArrayList<GraphVO>();

		Cursor c = null;

		try {
			c = cr.query(URI, PROJECTION, sel, selArgs, sortOrder);

			if (null != c) {
				if (c.moveToFirst()) {
					do {
						GraphVO data = new GraphVO();
						data.setCursorData(c);
						retList.add(data);
					} while (c.moveToNext());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != c)
				c.close();
		}

		return retList;
	}

	public static Collection<GraphVO> loadAll(ContentResolver cr) {
		return load(cr, null, null, null);
	}


	/**
	 * Integer.parseInt on the last URI segment takes the new row id; for example, a returned URI
	 * ending in /graph/7 sets ID 7.
	 */
	public static void insert(ContentResolver cr, GraphVO data) {
		Uri insertUri = cr.insert(URI, data.getValuesForInsert());

		int ID = Integer.parseInt(insertUri.getLastPathSegment());
		data.setID(ID);
	}

	public static void delete(ContentResolver cr, GraphVO data) {
		data.delete(cr, URI);
	}

	/**
	 * A null selection removes every row in the table.
	 */
	public static void deleteAll(ContentResolver cr) {
		cr.delete(URI, null, null);
	}

	public static void update(ContentResolver cr, GraphVO data) {
		data.update(cr, URI);
	}
}
