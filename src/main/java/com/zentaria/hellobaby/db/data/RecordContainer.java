/*
 * Base for records stored through a ContentResolver: subclasses supply their insert values and
 * cursor reading, and this class adds an id-based update and delete that share the one ID field.
 */
package com.zentaria.hellobaby.db.data;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

public abstract class RecordContainer {
	protected Integer ID;

	public RecordContainer() {

	}

	public final Integer getID() {
		return ID;
	}

	public final void setID(Integer iD) {
		ID = iD;
	}

	/**
	 * ID stays null until a subclass or setID sets it; delete(cr, uri) and update match on it, so
	 * call them only when this is true.
	 */
	public final boolean isValid() {
		return (null != ID);
	}

	public abstract ContentValues getValuesForInsert();

	public abstract void setCursorData(Cursor c);

	public final void delete(ContentResolver cr, Uri uri) {
		cr.delete(uri, "_id" + "=?", new String[] { ID + "" });
	}

	public final void delete(ContentResolver cr, Uri uri, String selection,
			String[] selectionArgs) {
		cr.delete(uri, selection, selectionArgs);
	}

	/**
	 * Reuses the subclass's insert values and adds _id, so every column is rewritten, not just the
	 * changed ones.
	 */
	public final void update(ContentResolver cr, Uri uri) {
		ContentValues cv = getValuesForInsert();
		cv.put("_id", ID);
		cr.update(uri, cv, "_id" + "=?", new String[] { ID + "" });
	}

	public final static int getIDIdx(Cursor c) {
		return c.getColumnIndex("_id");
	}
};
