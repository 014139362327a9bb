/*
 * Converts one growth entry to ContentValues for an insert and back from a query row. The insert
 * leaves the id out; setCursorData reads it from column 0 and the other three fields at
 * GraphTable's index constants.
 */
package com.zentaria.hellobaby.db.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.zentaria.hellobaby.db.table.GraphTable;

/**
 * One growth entry of the graph table: the baby's month, height and weight.
 */
public class GraphVO extends RecordContainer {
	public int month;
	public int height;
	public int weight;

	@Override
	public ContentValues getValuesForInsert() {
		ContentValues cv = new ContentValues();
		cv.put(GraphTable.COL_MONTH, month);
		cv.put(GraphTable.COL_HEIGHT, height);
		cv.put(GraphTable.COL_WEIGHT, weight);
		return cv;
	}

	@Override
	public void setCursorData(Cursor c) {
		ID = c.getInt(0);
		month = c.getInt(GraphTable.IDX_MONTH);
		height = c.getInt(GraphTable.IDX_HEIGHT);
		weight = c.getInt(GraphTable.IDX_WEIGHT);
	}
}
