/*
 * Stores growth records of month, height and weight as integers in the "graph" table, one row per
 * graphInsert call. graphDelete clears the table, and getGraphData reads every row back as
 * GraphData objects.
 */
package com.zentaria.hellobaby.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zentaria.hellobaby.data.DataBase;
import com.zentaria.hellobaby.data.GraphData;
import com.zentaria.hellobaby.util.Log;

import java.util.ArrayList;

public class GraphTable extends DataBase{
	    public static final String KEY_MONTH = "month";
	    public static final String KEY_HEIGHT = "height";
	    public static final String KEY_WEIGHT = "weight";
	    
	    private final Context mCtx;
	    
	    public static final String DATABASE_TABLE = "graph";
	    private static final String GRAPH_CREATE =
	        "create table " + DATABASE_TABLE + " (_id integer primary key autoincrement, " +
	        KEY_MONTH + " integer, " +
	        KEY_HEIGHT + " integer, " +
	        KEY_WEIGHT + " integer);";
	    
	    public GraphTable(Context ctx) {
	        super(ctx);
	        this.mCtx = ctx;
	    }

		@Override
		public void onCreate(SQLiteDatabase db) {
	        db.execSQL(GRAPH_CREATE);
		}

		/**
		 * Only logs; no version change alters the schema.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	        Log.w("TAG", "Upgrading db from version" + oldVersion + " to"
	                + newVersion + ", which will destroy all old data");
		}

		@Override
		public void graphInsert(int month, int height, int weight) {
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put(KEY_MONTH, month);
			values.put(KEY_HEIGHT, height);
			values.put(KEY_WEIGHT, weight);
			db.insert(DATABASE_TABLE, null, values);
		}

		/**
		 * A null where clause deletes every row, and the return value is how many were removed.
		 */
		@Override
		public int graphDelete() {
			SQLiteDatabase db = this.getWritableDatabase();
			
			return db.delete(DATABASE_TABLE, null, null);
		}

		/**
		 * No ORDER BY is given, so rows come in whatever order SQLite returns them; an empty table
		 * gives an empty list, never null.
		 */
		@Override
		public ArrayList<GraphData> getGraphData() {
			SQLiteDatabase db = this.getReadableDatabase();
			
			Cursor cursor = db.rawQuery("SELECT " + KEY_MONTH + ", " + KEY_HEIGHT + ", " + KEY_WEIGHT + " FROM " + DATABASE_TABLE + ";" , null);
			ArrayList<GraphData> records = new ArrayList<GraphData>();
			
			while(cursor.moveToNext())
			{
				GraphData gd = new GraphData();
				gd.month = cursor.getInt(0);
				gd.height = cursor.getInt(1);
				gd.weight = cursor.getInt(2);
				records.add(gd);
			}
			cursor.close();
			return records;
		}

}
