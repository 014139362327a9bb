/*
 * Keeps diary entries in one SQLite table through overrides of the DataBase helper. Writes and
 * updates set only title, date and memo. Reads use DataCursor, which the nested Factory creates,
 * to turn a row into a Diary: the audio blob is written to a temp file named after the row's date,
 * and the image blob is decoded into a Bitmap. Date lookups match the date text exactly, and range
 * lookups compare it as text.
 */
package com.zentaria.hellobaby.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zentaria.hellobaby.data.DataBase;
import com.zentaria.hellobaby.data.Diary;
import com.zentaria.hellobaby.data.SunUtil;
import com.zentaria.hellobaby.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class DiaryTable extends DataBase {
	
	private final Context mCtx;
		
	private static final String DIARY_TABLE = "DiaryTable";
	
	private static final String ID = "_id";
	private static final String TITLE = "title";
	private static final String AUDIO_PATH = "audio_path";
	private static final String IMAGE_PATH = "image_path";
	private static final String MEMO = "memo";
	private static final String DATE = "date";
	private static final String IMAGELIST_PATH = "imagelist_path";
	
	/**
	 * The audio and image columns hold raw bytes that getDiary turns into a file path and a
	 * Bitmap; the image-list column is nullable and is added to version 1 tables by onUpgrade.
	 */
	private static final String DIARY_CREATE =
	        "create table " + DIARY_TABLE +  " (" + ID + " integer primary key" +
	        " autoincrement, " + TITLE + " text not null, " + AUDIO_PATH + " BLOB, " + IMAGE_PATH + " BLOB, " 
	        + MEMO + " text not null, " + DATE + " text not null, " + IMAGELIST_PATH + " text);";
	
	public DiaryTable(Context ctx) {
		super(ctx);
		this.mCtx = ctx;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(DIARY_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w("TAG", "Upgrading db from version" + oldVersion + " to"
				+ newVersion + ", which will destroy all old data");
		// Only an old version of 1 changes the schema; 2 and any other value pass with no change,
		// so existing rows are kept despite the warning text.
		switch(oldVersion){
		case 1:
			// version 1 tables have no image list column yet
			try {
				db.execSQL("ALTER TABLE " + DIARY_TABLE + " ADD COLUMN " + IMAGELIST_PATH + " "
					+ "text" );
			} catch (Exception e)	{
				e.printStackTrace();
			}
			
			break;
		case 2:
			break;
		}
	}
	
    /**
     * Leaves the blob and image-list columns null. Returns the new row id, or -1 when insert
     * reports failure or opening or inserting throws.
     */
    @Override
    public long writeDiary(Diary diary) {
    	SQLiteDatabase db;
    	ContentValues values = new ContentValues();
    	
    	values.put(TITLE, diary.mTitle);
    	values.put(DATE, diary.mDate);
    	values.put(MEMO, diary.mMemo);
    	
    	long retId = -1;
    	
    	try {
    		db = this.getWritableDatabase();
    		retId = db.insert(DIARY_TABLE, null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
        return retId;
    }

	/**
	 * Matches the row by diary.mID and returns false only on an exception, so an id that matches
	 * no row still gives true.
	 */
	@Override
	public boolean updateDiary(Diary diary) {
    	SQLiteDatabase db;
    	ContentValues values = new ContentValues();
    	
    	values.put(TITLE, diary.mTitle);
    	values.put(DATE, diary.mDate);
    	values.put(MEMO, diary.mMemo);
    	
    	try {
    		db = this.getWritableDatabase();
    		db.update(DIARY_TABLE, values, ID + " = " + diary.mID, null);
		} catch (Exception e) {
			return false;
		}
    	
        return true;
	}

	public int deleteDiary(int id) {
		SQLiteDatabase db = this.getWritableDatabase();
		
		String where = ID + " = " + "'" + id + "';";
		return db.delete(DIARY_TABLE, where, null);
	}
	
	/**
	 * With no matching row, moveToFirst leaves the cursor before the first row, so reading columns
	 * throws and the catch returns null; the finally closes the cursor on every path.
	 */
	@Override
	public Diary getDiary(String date) {
		DataCursor c = null;
		Diary d;

		try {
			SQLiteDatabase db = this.getWritableDatabase();
			c = (DataCursor) db.rawQueryWithFactory(new DataCursor.Factory(), "select * from " + DIARY_TABLE + " where " + DATE + " == ?", new String[] { String.valueOf(date) }, null);
			if(c != null) {
				c.moveToFirst();
				d = c.getDiary();
			} else {
				return null;
			}
	            
		} catch (Exception e) {
			return null;
		} finally {
			if(c != null) {
				c.close();
			}
		}
		return d;
	}
	
	/**
	 * True when at least one row has exactly this date text, judged by whether moveToFirst finds a
	 * row.
	 */
	@Override
	public boolean getMonthData(String date) {
		boolean ret = false;
		DataCursor c;
		SQLiteDatabase db = this.getWritableDatabase();
		c = (DataCursor) db.rawQueryWithFactory(new DataCursor.Factory(),
				"select " + DATE +
				" from " + DIARY_TABLE +
				" where " + DATE + " == ?"
        , new String[] { String.valueOf(date) }, null);
		
		ret = c.moveToFirst();
		c.close();
		return ret;
	}

	/**
	 * Returns matching dates in ascending order, or null when none match. BETWEEN and ORDER BY
	 * compare text character by character, so "10" sorts before "9".
	 */
	@Override
	public String[] getPeriodData(String startDate, String endDate) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = null;
		String sql = "select " + DATE + 
				" from " + DIARY_TABLE +
				" where " + DATE + " BETWEEN ? AND ?" + 
				" ORDER BY " + DATE + " ASC;";
		c = db.rawQuery(sql, new String[] { String.valueOf(startDate), String.valueOf(endDate) });
		String[] temp = null;
		if( c != null && c.getCount() > 0 ) {
			temp = new String[c.getCount()];

			// The cursor starts before the first row, so the first moveToNext lands on position 0;
			// three rows fill slots 0, 1 and 2 of the length-3 array.
			while(c.moveToNext()) {
				temp[c.getPosition()] = c.getString(0);
			}
			try {
				c.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (c != null) {
			c.close();
		}
		
		return temp;
	}
	
	public static class DataCursor extends SQLiteCursor {
		private DataCursor(SQLiteDatabase db, SQLiteCursorDriver driver,
				String editTable, SQLiteQuery query) {
            super(db, driver, editTable, query);
        }
		
		public String getDate() {
			return this.getString(getColumnIndexOrThrow(DATE));
		}
		
	    /**
	     * The audio file path, or null, and the decoded image, or null, are passed to
	     * fillDiaryOfDB with the row's id, title, date and memo.
	     */
	    public Diary getDiary() {
	    	Diary m = new Diary();
	    	m.fillDiaryOfDB(this.getInt(getColumnIndexOrThrow(ID)), this.getString(
	    			getColumnIndexOrThrow(TITLE)), this.getString(
	    					getColumnIndexOrThrow(DATE)), this.getString(
	    							getColumnIndexOrThrow(MEMO)), base64StringToFile(this.getBlob(
	    			    					getColumnIndexOrThrow(AUDIO_PATH)), this.getString(getColumnIndexOrThrow(DATE))), 
	    			    					base64StringToBitmap(this.getBlob(getColumnIndexOrThrow(IMAGE_PATH))));
	    	
	        return m;
	    }
		
	    private static class Factory implements SQLiteDatabase.CursorFactory {
	        @Override
	        public Cursor newCursor(SQLiteDatabase db,
	                SQLiteCursorDriver driver, String editTable,
	                SQLiteQuery query) {
	            return new DataCursor(db, driver, editTable, query);
	        }
	    }
	}
	    
	/**
	 * Null or empty input gives null; other bytes go to BitmapFactory as they are, which also
	 * returns null for bytes it cannot decode.
	 */
	public static Bitmap base64StringToBitmap(byte[] encodedStr) {
        if(encodedStr == null) {
        	return null;
        }
        if(encodedStr.length == 0) {
        	return null;
        }
         
		Bitmap bitmap = BitmapFactory.decodeByteArray(encodedStr, 0, encodedStr.length);
		return bitmap;
	}
	
	/**
	 * Writes the bytes unchanged to dir + fileName + ".amr" and returns its absolute path, so
	 * fileName "abc" gives abc.amr in the temp folder. Empty input or a folder that could not be
	 * made gives null.
	 */
	public static String base64StringToFile(byte[] fileBuffer, String fileName) {
		if(fileBuffer == null || fileBuffer.length ==0 || fileName.length() ==0) {
			return null;
		}
		String dir = SunUtil.makeDir("BRcomms_Temp");
		// makeDir's marker for a folder it could not make
		if (dir.equals("-1/")) {
			return null;
		}
		File recordFile = new File(dir + fileName+".amr");
        if(recordFile.exists()){
        	recordFile.delete();
        }
        
        try {
        	recordFile.createNewFile();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
        
    	FileOutputStream fos;
		// Create and write errors are only printed, so the path is returned whatever the write
		// did.
		try {
			fos = new FileOutputStream(recordFile);
		
			try {
				fos.write(fileBuffer);
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
	    
		return recordFile.getAbsolutePath();
	}
}
