package com.zentaria.hellobaby.db.data;

import android.database.Cursor;

import com.zentaria.hellobaby.data.DataBase;

/**
 * One SOS contact. DataBase.getSosAllRow selects the name column, then the number column.
 */
public class SosVO {
	public String name;
	public String number;

	public void setCursorData(Cursor c) {
		name = c.getString(DataBase.IDX_SOS_NAME);
		number = c.getString(DataBase.IDX_SOS_NUMBER);
	}
}
