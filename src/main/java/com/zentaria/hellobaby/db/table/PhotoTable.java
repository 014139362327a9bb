/*
 * Defines a table of photo rows (image URL, file path, date, a diary id and a size) under the
 * newdiary path, and gives static helpers to query, insert, update and delete through a
 * ContentResolver. Its rows are carried as DiaryVO objects. load fills each one with
 * DiaryVO.setCursorData and insert takes DiaryVO.getValuesForInsert, so the positions read and the
 * keys written are DiaryTable's, not the IDX constants and columns declared here.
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

public class PhotoTable extends TableModule {
    private static final String DIARY_TABLE = "PhotoTable";
    public static final String TYPE = "vnd.hellobaby.cursor.dir/kwak.newdiary";
    public static final String PATH = "newdiary";

    public static final String COL_IMAGE_URL = "image_url";
    public static final String COL_IMAGE_FILEPATH = "image_filepath";
    public static final String COL_DATE = "date";
    public static final String COL_DIARYID = "diaryID";
    public static final String COL_SIZE = "size";

    private static final String SEMICOMMA = " , ";
    private static final String TEXT_NOT_NULL = " text not null";

    /**
     * Only date is required; the URL and file path are nullable text, and diaryID and size are
     * nullable integers.
     */
    private static final String DIARY_CREATE = "create table " + DIARY_TABLE
            + " (" + "_id" + " integer primary key autoincrement, "
            + COL_IMAGE_URL + " TEXT, " + COL_IMAGE_FILEPATH + " TEXT, "
            + COL_DATE + TEXT_NOT_NULL + SEMICOMMA + COL_DIARYID
            + " INTEGER " + SEMICOMMA + COL_SIZE + " INTEGER " + ");";

    /**
     * 컬럼 definition
     */
    public static final int IDX_IMAGE_URL = 1;
    public static final int IDX_IMAGE_FILEPATH = 2;
    /**
     * Position 3 in PROJECTION is the date column.
     */
    public static final int IDX_MEMO = 3;
    public static final int IDX_DIARYID = 4;

    /**
     * The size column is not selected here.
     */
    public static final String[] PROJECTION = new String[]{"_ID", COL_IMAGE_URL,
            COL_IMAGE_FILEPATH, COL_DATE, COL_DIARYID};

    public PhotoTable() {
        super(DIARY_TABLE, TYPE);
    }

    /**
     * Same provider authority as the other tables, told apart by the newdiary path.
     */
    public static final Uri URI = Uri.parse("content://"
            + "com.zentaria.hellobaby.db.SQLProvider" + "/" + PATH);

    @Override
    public void create(SQLiteDatabase db) {
        db.execSQL(DIARY_CREATE);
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
     * Each row goes through DiaryVO.setCursorData, which reads positions by DiaryTable's IDX
     * constants. Errors are printed, and an empty or partial list comes back, never null.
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
     * Returns the first matching row or null; when several photos share the date, the rest are
     * dropped.
     */
    public static DiaryVO selectDate(ContentResolver cr, String date) {
        List<DiaryVO> list = load(cr, "date=?", new String[]{date}, null);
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
     * @param startDate First Day
     * @param endDate   Last Day
     * @return
     */
    public static String[] getPeriodData(ContentResolver cr, String startDate,
                                         String endDate) {
        // Compares the date text inclusively and sorts ascending, so date strings must sort as
        // text for the range to hold.
        String sel = "date BETWEEN ? AND ?";
        String sort = " date ASC";

        String[] dataList = null;
        List<DiaryVO> list = load(cr, sel, new String[]{startDate, endDate}, sort);
        if (null != list && list.size() > 0) {
            dataList = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                dataList[i] = list.get(i).getmDate();
            }
        }

        return dataList;
    }

    /**
     * True when at least one row's date equals the argument exactly.
     */
    public static boolean getMonthData(ContentResolver cr, String month) {
        String sel = "date == ?";
        List<DiaryVO> list = load(cr, sel, new String[]{month}, null);
        if (null != list && list.size() > 0)
            return true;
        else
            return false;
    }

    /**
     * Takes the new numeric id from the end of the returned URI and writes it back so later update
     * and delete by _id can find the row.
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
     * Deletes every row sharing this date, which may be several photos.
     */
    public static void delete(ContentResolver cr, String date) {
        String commaStr = "date =?";
        cr.delete(URI, commaStr, new String[]{date});
    }

    /**
     * Rewrites all insert values plus _id for the row with data's ID, so data must have been
     * inserted or loaded first.
     */
    public static void update(ContentResolver cr, DiaryVO data) {
        data.update(cr, URI);
    }
}
