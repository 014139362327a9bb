package com.zentaria.hellobaby.db.data;

import android.database.Cursor;

/**
 * One SOS contact. DataBase.getSosAllRow selects the name column, then the number column.
 */
public class SosVO {
	public String name;
	public String number;

	public void setCursorData(Cursor c) {
		name = c.getString(0);
		number = c.getString(1);
	}
}
