/*
 * Defines the diary table's schema and content URI and gives static helpers that query, insert,
 * update and delete diary rows through a ContentResolver. Every read goes through load, which
 * turns each row into a DiaryVO with setCursorData, so loading entries also writes their audio
 * files to disk. The IDX constants are positions in PROJECTION, which lists the columns in table
 * order, and DiaryVO reads by them.
 */
package com.zentaria.hellobaby.db.table;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.zentaria.hellobaby.db.TableModule;
import com.zentaria.hellobaby.db.data.DiaryVO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DiaryTable extends TableModule {
	private static final String DIARY_TABLE = "DiaryTable";
	public static final String TYPE = "vnd.hellobaby.cursor.dir/kwak.diary";
	public static final String PATH = "diary";

	public static final String COL_TITLE = "title";
	public static final String COL_AUDIO_PATH = "audio_path";
	public static final String COL_IMAGE_PATH = "image_path";
	public static final String COL_DATE = "date";
	public static final String COL_MEMO = "memo";

	private static final String SEMICOMMA = " , ";
	private static final String TEXT_NOT_NULL = " text not null";

	/**
	 * Title, memo and date are required text. Audio and image are nullable BLOBs, since DiaryVO
	 * puts null when there is no recording or picture.
	 */
	private static final String DIARY_CREATE = "create table " + DIARY_TABLE
			+ " (" + "_id" + " integer primary key autoincrement, "
			+ COL_TITLE + TEXT_NOT_NULL + SEMICOMMA + COL_AUDIO_PATH
			+ " BLOB "
			+ SEMICOMMA + COL_IMAGE_PATH + " BLOB "
			+ SEMICOMMA + COL_MEMO + TEXT_NOT_NULL + SEMICOMMA + COL_DATE
			+ TEXT_NOT_NULL + ");";

	/**
	 * 컬럼 definition
	 */
	public static final int IDX_TITLE = 1;
	public static final int IDX_AUDIO_PATH = 2;
	public static final int IDX_IMAGE_PATH = 3;
	public static final int IDX_MEMO = 4;
	public static final int IDX_DATE = 5;

	/**
	 * SQLite matches column names regardless of case, so "_ID" selects the _id column at position
	 * 0.
	 */
	public static final String[] PROJECTION = new String[] { "_ID", COL_TITLE,
			COL_AUDIO_PATH, COL_IMAGE_PATH, COL_MEMO, COL_DATE };

	public DiaryTable() {
		super(DIARY_TABLE, TYPE);
	}

	public static final Uri URI = Uri.parse("content://"
			+ "com.zentaria.hellobaby.db.SQLProvider" + "/" + PATH);

	@Override
	public void create(SQLiteDatabase db) {
		db.execSQL(DIARY_CREATE);
	}

	@Override
	public void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * Adds the collection path and its single-row "/#" form to the inherited pathList.
	 */
	@Override
	public List<String> getPathList() {
		pathList.add(PATH);
		pathList.add(PATH + "/#");
		return pathList;
	}

	/**
	 * Returns an empty list, never null, when nothing matches or the query throws. A failure
	 * partway keeps the rows read so far, and an opened cursor is closed in every case.
	 */
	private static List<DiaryVO> load(ContentResolver cr, String sel,
			String[] selArgs, String sortOrder) {
		List<DiaryVO> retList = new ArrayList<DiaryVO>();

		Cursor c = null;

		try {
			c = cr.query(URI, PROJECTION, sel, selArgs, sortOrder);

			if (null != c) {
				if (c.moveToFirst()) {
					do {
						DiaryVO data = new DiaryVO();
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

	public static Collection<DiaryVO> loadAll(ContentResolver cr) {
		return load(cr, null, null, null);
	}

	/**
	 * Returns only the first row with exactly this date, or null when there is none.
	 */
	public static DiaryVO selectDate(ContentResolver cr, String date) {
		List<DiaryVO> list = load(cr, "date=?", new String[] { date }, null);
		if (list.size() > 0) {
			return list.get(0);
		} else {
			return null;
		}
	}

	/**
	 * Returns the dates of the entries between the two given dates, in
	 * ascending order, or null if there are none.
	 * 
	 * @param cr
	 * @param startDate
	 *            First Day
	 * @param endDate
	 *            Last Day
	 * @return
	 */
	public static String[] getPeriodData(ContentResolver cr, String startDate,
			String endDate) {
		// BETWEEN is inclusive and compares the date text, so the range holds only for date
		// strings that sort as text, such as zero-padded numbers with the largest unit first.
		String sel = "date BETWEEN ? AND ?";
		String sort = " date ASC";

		String[] dataList = null;
		List<DiaryVO> list = load(cr, sel, new String[] { startDate, endDate }, sort);
		if (null != list && list.size() > 0) {
			dataList = new String[list.size()];
			for (int i = 0; i < list.size(); i++) {
				dataList[i] = list.get(i).getmDate();
			}
		}

		return dataList;
	}

	public static boolean getMonthData(ContentResolver cr, String month) {
		// Exact match, so the result is true only when some entry's date equals the whole
		// argument.
		String sel = "date == ?";
		List<DiaryVO> list = load(cr, sel, new String[] { month }, null);
		if (null != list && list.size() > 0)
			return true;
		else
			return false;
	}

	/**
	 * The new id is read from the last segment of the returned URI and stored on the object;
	 * getValuesForInsert also deletes the entry's audio file.
	 */
	public static void insert(ContentResolver cr, DiaryVO data) {
		Uri insertUri = cr.insert(URI, data.getValuesForInsert());

		int ID = Integer.parseInt(insertUri.getLastPathSegment());
		data.setID(ID);
	}

	public static void delete(ContentResolver cr, DiaryVO data) {
		data.delete(cr, URI);
	}

	/**
	 * Removes every row with this date, not just one.
	 */
	public static void delete(ContentResolver cr, String date) {
		String commaStr = "date =?";
		cr.delete(URI, commaStr, new String[] { date });
	}

	public static void update(ContentResolver cr, DiaryVO data) {
		data.update(cr, URI);
	}
}
