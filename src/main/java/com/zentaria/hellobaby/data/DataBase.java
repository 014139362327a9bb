/*
 * Wraps one SQLite file with five tables: graph rows of month, height and weight; diary entries
 * whose audio and picture are kept as blobs; photo records that point at image and thumbnail
 * files; name and number pairs in the SOS table; and wave media rows keyed by date and place. Each
 * method fetches the database from SQLiteOpenHelper itself, so callers need no open or close
 * order. Saving a diary reads the recording file into the row and deletes the file. Loading a
 * diary writes those bytes back to a temporary .amr file named by the diary date and records it in
 * the static ll. Deleting a diary also removes that date's photo rows and their files.
 */
package com.zentaria.hellobaby.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQuery;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zentaria.hellobaby.db.data.PhotoVO;
import com.zentaria.hellobaby.db.data.SosVO;
import com.zentaria.hellobaby.media.Media;
import com.zentaria.hellobaby.media.MediaArray;
import com.zentaria.hellobaby.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DataBase extends SQLiteOpenHelper {

    private final Context mCtx;

    public static final String DATABASE_NAME = "DataBase.db";

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on an existing file, and onUpgrade only
     * acts when the stored version is 1.
     */
    private static final int DATABASE_VERSION = 2;

    public static final String DATABASE_TABLE = "graph";
    private static final String DIARY_TABLE = "DiaryTable";
    private static final String PHOTO_TABLE = "PhotoTable";
    private static final String SOS_TABLE = "Stable";
    public static final String WAVE_TABLE = "wavetable";

    /**
     * Each prefix ends inside an opened quote, so a date string and DIARY_SUF must follow to close
     * it.
     */
    private static final String DIARY_BEFORE_DATE_PRE = "select * from DiaryTable where date < '";
    private static final String DIARY_NEXT_DATE_PRE = "select * from DiaryTable where date > '";
    private static final String DIARY_SAME_DATE_PRE = "select * from DiaryTable where date = '";
    private static final String DIARY_SUF = "'";

    public static final String KEY_MONTH = "month";
    public static final String KEY_HEIGHT = "height";
    public static final String KEY_WEIGHT = "weight";

    public static final String COL_ID = "_id";
    public static final String COL_DATE = "date";
    public static final String COL_IMAGE_URL = "image_url";
    public static final String COL_IMAGE_FILEPATH = "image_filepath";
    public static final String COL_IMAGE_THUMBPATH = "image_thumbpath";
    public static final String COL_SIZE = "size";

    public static final String COL_SOS_NAME = "name";
    public static final String COL_SOS_NUMBER = "number";

    public static final String COL_WAVE_URL = "url";
    public static final String COL_WAVE_FILEPATH = "filepath";
    public static final String COL_WAVE_DATE = "date";
    public static final String COL_WAVE_PLACE = "place";
    public static final String COL_WAVE_MOVIE = "movie";

    /**
     * These indexes follow the column order of PHOTO_CREATE (_id, image_url, image_filepath,
     * image_thumbpath, date, size), so they line up with a "select *" on PhotoTable. Changing the
     * create statement's order shifts every index.
     */
    public static final int IDX_ID = 0;
    public static final int IDX_IMAGE_URL = IDX_ID + 1;
    public static final int IDX_IMAGE_FILEPATH = IDX_IMAGE_URL + 1;
    public static final int IDX_THUMBPATH = IDX_IMAGE_FILEPATH + 1;
    public static final int IDX_DATE = IDX_THUMBPATH + 1;
    public static final int IDX_SIZE = IDX_DATE + 1;

    /**
     * These start at 0 because getSosAllRow selects only name and number, leaving out _id. With
     * "select *", index 0 would be _id instead.
     */
    public static final int IDX_SOS_NAME = 0;
    public static final int IDX_SOS_NUMBER = IDX_SOS_NAME + 1;

    private static final String ID = "_id";
    private static final String TITLE = "title";
    private static final String DATE = "date";

    private static final String IMAGE_PATH = "image_path";

    private static final String AUDIO_PATH = "audio_path";
    private static final String MEMO = "memo";
    private static final String IMAGELIST_PATH = "imagelist_path";
    /**
     * Fragments for building DIARY_CREATE. SEMICOMMA is the comma that separates column
     * definitions.
     */
    private static final String TEXT_NOT_NULL = " text not null";
    private static final String SEMICOMMA = " , ";

    // Audio file most recently written by base64StringToFile
    public static File ll;

    private static final String GRAPH_CREATE = "create table "
            + DATABASE_TABLE + " (" + COL_ID
            + " integer primary key autoincrement, " + KEY_MONTH + " integer, "
            + KEY_HEIGHT + " integer, " + KEY_WEIGHT + " integer"
            + ");";

    /**
     * Audio and image are BLOB columns holding raw bytes. Title, memo and date must be non-null,
     * so a Diary with a null mTitle, mMemo or mDate fails the insert in writeDiary, which then
     * returns -1.
     */
    private static final String DIARY_CREATE = "create table " + DIARY_TABLE + " ("
            + ID + " integer primary key autoincrement, "
            + TITLE + TEXT_NOT_NULL + SEMICOMMA
            + AUDIO_PATH + " BLOB " + SEMICOMMA
            + IMAGE_PATH + " BLOB " + SEMICOMMA
            + MEMO + TEXT_NOT_NULL + SEMICOMMA
            + DATE + TEXT_NOT_NULL + SEMICOMMA
            + IMAGELIST_PATH + " text);";

    /**
     * Only the file paths are stored here, not image data, so deletePhoto and deletePhotoByDate
     * have to remove the files themselves.
     */
    private static final String PHOTO_CREATE = "create table " + PHOTO_TABLE + " ("
            + COL_ID + " integer primary key autoincrement, "
            + COL_IMAGE_URL + " TEXT, "
            + COL_IMAGE_FILEPATH + " TEXT, "
            + COL_IMAGE_THUMBPATH + " TEXT, "
            + COL_DATE + " TEXT, "
            + COL_SIZE + " INTEGER "
            + ");";

    private static final String SOS_CREATE = "create table " + SOS_TABLE + " ("
            + COL_ID + " integer primary key autoincrement, "
            + COL_SOS_NAME + " text not null,"
            + COL_SOS_NUMBER + " text not null"
            + ");";

    private static final String WAVE_CREATE = "create table " + WAVE_TABLE + " ("
            + COL_ID + " integer primary key autoincrement, "
            + COL_WAVE_URL + " TEXT, "
            + COL_WAVE_FILEPATH + " TEXT, "
            + COL_WAVE_PLACE + " TEXT,"
            + COL_WAVE_DATE + " TEXT,"
            + COL_WAVE_MOVIE + " Integer "
            + ");";

    /**
     * The helper opens the file lazily, on the first getReadableDatabase or getWritableDatabase
     * call made by a method below.
     */
    public DataBase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mCtx = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the file does not exist yet and creates all five tables at the current
        // version.
        db.execSQL(DIARY_CREATE);
        db.execSQL(GRAPH_CREATE);
        db.execSQL(PHOTO_CREATE);
        db.execSQL(SOS_CREATE);
        db.execSQL(WAVE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w("TAG", "Upgrading db from version"
                + oldVersion
                + " to" + newVersion
                + ", which will destroy all old data");
        // Only a version-1 file gets the photo, SOS and wave tables; for any other old version
        // nothing changes. If a table already exists, the exception is printed and the later
        // statements in the try are skipped.
        if (oldVersion == 1) {
            try {
                db.execSQL(PHOTO_CREATE);
                db.execSQL(SOS_CREATE);
                db.execSQL(WAVE_CREATE);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Each call adds a new row with an autoincrement _id. Repeated months are not merged.
     */
    public void graphInsert(int month, int height, int weight) {
        ContentValues graphValues = new ContentValues();
        graphValues.put(KEY_MONTH, month);
        graphValues.put(KEY_HEIGHT, height);
        graphValues.put(KEY_WEIGHT, weight);

        SQLiteDatabase db = this.getWritableDatabase();
        db.insert(DATABASE_TABLE, null, graphValues);

    }

    /**
     * The null where clause removes every graph row.
     */
    public int graphDelete() {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete(DATABASE_TABLE, null, null);
    }

    public ArrayList<GraphData> getGraphData() {
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT " + KEY_MONTH + ", " + KEY_HEIGHT + ", " + KEY_WEIGHT +
                " FROM " + DATABASE_TABLE + ";";

        Cursor cursor = db.rawQuery(selectQuery, null);
        ArrayList<GraphData> arrayList = new ArrayList<GraphData>();

        // moveToFirst is false on an empty result, so an empty table gives an empty list and never
        // null. The indexes 0, 1 and 2 follow the SELECT order month, height, weight.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                GraphData value = new GraphData();
                value.month = cursor.getInt(0);
                value.height = cursor.getInt(1);
                value.weight = cursor.getInt(2);
                arrayList.add(value);
            } while (cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();
        return arrayList;
    }

    /**
     * The values come straight from the PhotoVO getters, and _id is assigned by SQLite.
     */
    public void photoInsert(PhotoVO vo) {
        ContentValues graphValues = new ContentValues();
        graphValues.put(COL_DATE, vo.getDate());
        graphValues.put(COL_IMAGE_FILEPATH, vo.getImageFilePath());
        graphValues.put(COL_IMAGE_THUMBPATH, vo.getImageThumbPath());
        graphValues.put(COL_IMAGE_URL, vo.getImageUrl());
        graphValues.put(COL_SIZE, vo.getSize());

        SQLiteDatabase db = this.getWritableDatabase();
        db.insert(PHOTO_TABLE, null, graphValues);
    }

    /**
     * Returns the count from delete, or -1 when getPhotoByID gave null. The files are removed only
     * when both paths are non-null, and any file error is printed without stopping the row delete.
     */
    public int deletePhoto(int id) {
        int delete = -1;
        PhotoVO vo = getPhotoByID(id);

        if(vo != null) {
            String img_path = vo.getImageFilePath();
            String img_thumb_path = vo.getImageThumbPath();

            if(img_path != null && img_thumb_path != null) {
                try {
                    File filePath = new File(img_path);
                    File filePathThumb = new File(img_thumb_path);

                    if (filePath.exists()) {
                        filePath.delete();
                    }
                    if (filePathThumb.exists()) {
                        filePathThumb.delete();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            SQLiteDatabase db = this.getWritableDatabase();

            // The numeric id is quoted, and SQLite compares the text '5' with an integer _id of 5
            // as equal, so the row still matches.
            String whereClause = COL_ID + " = '" + id + "';" ;

            delete = db.delete(PHOTO_TABLE, whereClause, null);
        }

        return delete;
    }

    /**
     * Applies the same file-then-row removal as deletePhoto to every photo whose date column
     * equals the given string. Each row is deleted by its own _id.
     */
    public void deletePhotoByDate(String date) {
        List<PhotoVO> list = getPhoto(date);
        for(int i=0; i<list.size(); i++){
            PhotoVO vo = list.get(i);
            if(vo != null) {
                String img_path = vo.getImageFilePath();
                String img_thumb_path = vo.getImageThumbPath();

                if(img_path != null && img_thumb_path != null) {
                    try {
                        File filePath = new File(img_path);
                        File filePathThumb = new File(img_thumb_path);

                        if (filePath.exists()) {
                            filePath.delete();
                        }
                        if (filePathThumb.exists()) {
                            filePathThumb.delete();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                SQLiteDatabase db = this.getWritableDatabase();

                String whereClause = COL_ID + " = '" + vo.getID() + "';" ;

                db.delete(PHOTO_TABLE, whereClause, null);
            }
        }
    }

    /**
     * Reads the row with the given _id through a DataCursor. Exceptions, including those from
     * setCursorData, are printed, and the method returns whatever vo holds at that point.
     */
    private PhotoVO getPhotoByID(int id) {
        PhotoVO vo = null;
        Cursor cursor = null;
        try {
            cursor = getWritableDatabase().rawQueryWithFactory(
                    new DataCursor.Factory(), "select * from " + PHOTO_TABLE + " where " + COL_ID + " == " + id, null, null);

            if(cursor != null) {
                cursor.moveToFirst();
                vo = new PhotoVO();
                vo.setCursorData(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return  vo;
    }

    /**
     * Returns an empty list when no photo has this date, and null only when the query or
     * setCursorData throws before the list is made. The date is bound as a parameter, so no
     * quoting is needed.
     */
    public List<PhotoVO> getPhoto(String date) {
        List<PhotoVO> list = null;
        Cursor cursor = null;
        try {
            cursor = getWritableDatabase()
                    .rawQueryWithFactory(new DataCursor.Factory(), "select * from " + PHOTO_TABLE + " where " + COL_DATE + " == ?", new String[]{date}, null);

            if(cursor != null) {
                list = new ArrayList<PhotoVO>();
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        PhotoVO vo = new PhotoVO();
                        vo.setCursorData(cursor);
                        list.add(vo);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Returns the new row id, or -1 when getting the database or inserting throws. Building the
     * values calls audioToBase64String, which reads and deletes the recording file before the
     * insert runs. A failed insert therefore leaves no file behind.
     */
    public long writeDiary(Diary diary) {
        ContentValues values = new ContentValues();
        values.put(DataBase.TITLE, diary.mTitle);
        values.put(DataBase.DATE, diary.mDate);
        values.put(DataBase.AUDIO_PATH, audioToBase64String(diary.mAudioPath));
        values.put(DataBase.IMAGE_PATH, bitmapToBase64String(diary.mImagePath));
        values.put(DataBase.MEMO, diary.mMemo);
        long val = 0;

        try {
            SQLiteDatabase db = this.getWritableDatabase();
            val = db.insert(DIARY_TABLE, null, values);
        } catch (Exception e) {
            e.printStackTrace();
            val = -1;
        }
        return val;
    }

    /**
     * Overwrites title, date, audio, image and memo of the row whose _id equals mID. It returns
     * false only on an exception, so a mID that matches no row still gives true. Like writeDiary,
     * it consumes the recording file.
     */
    public boolean updateDiary(Diary diary) {
        boolean success = true;
        ContentValues values = new ContentValues();
        values.put(DataBase.TITLE, diary.mTitle);
        values.put(DataBase.DATE, diary.mDate);
        values.put(DataBase.AUDIO_PATH, audioToBase64String(diary.mAudioPath));
        values.put(DataBase.IMAGE_PATH, bitmapToBase64String(diary.mImagePath));
        values.put(DataBase.MEMO, diary.mMemo);

        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.update(DIARY_TABLE, values, ID + " = " + diary.mID, null);
        } catch (Exception e) {
            success = false;
        }
        return success;
    }

    /**
     * The photos are removed first, by date and not by id, so every photo sharing that date goes
     * too, even if the diary row delete then matches nothing. Returns the number of diary rows
     * removed.
     */
    public int deleteDiary(int id, String date) {
        deletePhotoByDate(date);

        SQLiteDatabase db = this.getWritableDatabase();

        String whereClause = ID + " = '" + id + "';" ;

        return db.delete(DIARY_TABLE, whereClause, null);
    }

    /**
     * Returns the first diary row with this exact date string, or null. When no row matches,
     * reading the empty cursor throws and the empty catch falls through to null. The finally block
     * closes the cursor after the Diary has been built, so the Diary holds no live cursor.
     */
    public Diary getDiary(String date) {

        DataCursor c = null;

        try{
            // The cast holds because DataCursor.Factory makes every cursor for this query.
            c = (DataCursor) getWritableDatabase().rawQueryWithFactory(
                    new DataCursor.Factory(), "select * from " + DIARY_TABLE + " where " + DATE + " == ?", new String[]{date}, null);

            c.moveToFirst();
            Diary diary = c.getDiary();

            return diary;

        } catch (Exception e){

        }finally {
            if (c!=null && !c.isClosed()) {
                c.close();
            }
        }
        return null;

    }

    /**
     * True when at least one diary row has exactly this date string; it is an equality test, not a
     * range. The cursor is closed before returning, but an exception from the query is not caught
     * here.
     */
    public boolean getMonthData(String date) {
        DataCursor c = (DataCursor) getWritableDatabase().rawQueryWithFactory(
                new DataCursor.Factory(), "select " + DATE + " from " + DIARY_TABLE + " where " + DATE + " == ?", new String[]{date}, null);

        boolean moveToFirst = c.moveToFirst();
        c.close();
        return moveToFirst;
    }

    /**
     * A cursor type that can build a Diary from its current row. Its constructor is private, so
     * only the nested Factory passed to rawQueryWithFactory creates it.
     */
    public static class DataCursor extends SQLiteCursor{
        private DataCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String query, SQLiteQuery query1) {
            super(db, driver, query, query1);

        }

        private static class Factory implements SQLiteDatabase.CursorFactory {
            @Override
            public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String query, SQLiteQuery query1) {
                return new DataCursor(db, driver, query, query1);
            }
        }

        /**
         * The cursor must already be on a valid row. Each call writes the audio blob to a file
         * named after the row's date, so two loads of the same date write the same path.
         */
        public Diary getDiary() {
            Diary diary = new Diary();
            diary.fillDiaryOfDB(getInt(getColumnIndexOrThrow(ID)),
                    getString(getColumnIndexOrThrow(TITLE)),
                    getString(getColumnIndexOrThrow(DATE)),
                    getString(getColumnIndexOrThrow(MEMO)),
                    base64StringToFile(getBlob(getColumnIndexOrThrow(AUDIO_PATH)), getString(getColumnIndexOrThrow(DATE))),
                    base64StringToBitmap(getBlob(getColumnIndexOrThrow(IMAGE_PATH))));

                    // The file is this row's own, and none when the row has no audio.
                    diary.mFileA = diary.mAudioPath == null ? null : new File(diary.mAudioPath);

            return diary;
        }

        /**
         * Reads the date column of the current row by name, so it works for any query that selects
         * date.
         */
        public String getDate() {
            return getString(getColumnIndexOrThrow(DATE));
        }

    }

    /**
     * Returns the distinct diary dates between minDate and maxDate, both ends included, compared
     * as text. The array is sized to the row count before duplicates are skipped. For sorted
     * values A, A, B the array has length 3 and ends up as A, B, null, so callers must stop at the
     * first null. With no rows it returns null, not an empty array.
     */
    public String[] getPeriodData(String minDate, String maxDate){
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "select " + DATE + " from " + DIARY_TABLE + " where " + DATE + " BETWEEN ? AND ?" +
                " ORDER BY " + DATE + " ASC;";
        String[] arr = null;
        String tmpDate = null;

        Cursor cursor = db.rawQuery(selectQuery, new String[]{minDate, maxDate});
        if(cursor != null && cursor.getCount() > 0){
            arr = new String[cursor.getCount()];
            int i = 0;
            // The cursor starts before the first row, so moveToNext alone visits every row.
            while(cursor.moveToNext()) {
                if(tmpDate != null && tmpDate.equals(cursor.getString(0))){
                    tmpDate = cursor.getString(0);
                    continue;
                } else {
                    tmpDate = cursor.getString(0);
                    arr[i] = tmpDate;
                    i++;
                }
            }
        }
        if (cursor != null)
            cursor.close();
        return arr;
    }


    /**
     * Returns null for a null bitmap. Otherwise the bitmap is scaled to its own width and height,
     * which copies it, then compressed as JPEG at quality 100, and the raw JPEG bytes are
     * returned.
     */
    public byte[] bitmapToBase64String(Bitmap photo){
        if(photo == null){
            return null;
        }

        ByteArrayOutputStream imgOutputStream = new ByteArrayOutputStream();
        Bitmap resized = Bitmap.createScaledBitmap(photo, photo.getWidth(), photo.getHeight(), true);
        resized.compress(Bitmap.CompressFormat.JPEG, 100, imgOutputStream);

        byte[] base64ByteArray = imgOutputStream.toByteArray();

        return base64ByteArray;

    }

    /**
     * Returns null for a null or empty path, a missing file, or a read error. The buffer is sized
     * from the file length cast to int and filled by a single read call.
     */
    public byte[] audioToBase64String(String audioPath){

        if( audioPath == null )
            return null;
        if( audioPath.length() == 0 )
            return null;

        File audioFile = new File(audioPath);

        if(!audioFile.exists()) {
            return null;
        }

        byte[] audioByteArray = new byte[(int) audioFile.length()];
        FileInputStream fileInputStream = null;

        // A failed read stores no audio and keeps the recording's file.
        try {
            fileInputStream = new FileInputStream(audioFile);
            fileInputStream.read(audioByteArray);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (fileInputStream != null)
                    fileInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The source audio file is deleted after the read. From then on, the database copy is the
        // only one.
        audioFile.delete();
        return audioByteArray;
    }

    /**
     * Null or zero-length input gives null. Otherwise BitmapFactory decodes the bytes, and it also
     * returns null when they are not a decodable image.
     */
    public static Bitmap base64StringToBitmap(byte[] base64EncodeImage){
        if( base64EncodeImage == null )
            return null;
        if( base64EncodeImage.length == 0 )
            return null;

        return BitmapFactory.decodeByteArray(base64EncodeImage, 0, base64EncodeImage.length);
    }

    /**
     * Returns null for null or empty bytes, for an empty time, or when the folder cannot be made.
     * Otherwise it writes the bytes to a file in BRcomms_Temp named by time plus .amr. The time
     * string becomes part of the file name, so any path separators in it change the target
     * location.
     */
    public static String base64StringToFile(byte[] base64ByteArray, String time){
        FileOutputStream fos;
        if( base64ByteArray == null ){
            return null;
        }

        if( base64ByteArray.length == 0 ){
            return null;
        }

        if( time.length() == 0 ){
            return null;
        }

        String path = SunUtil.makeDir("BRcomms_Temp");
        // makeDir's marker for a folder it could not make
        if (path.equals("-1/"))
            return null;

        // An existing file for the same time is replaced, so the latest load of a diary date wins.
        File audioFile = new File(path + time + ".amr");
        if(audioFile.exists())
            audioFile.delete();
        try {
            audioFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            fos=new FileOutputStream(audioFile);

            try {
                fos.write(base64ByteArray);
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // ll and the returned path are set even when the write above failed, because write errors
        // are only printed.
        ll = audioFile;
        return audioFile.getAbsolutePath();
    }

    /**
     * Both columns are declared not null, so a null name or number makes the insert fail.
     */
    public void sosInsert(String name, String number) {
        ContentValues sosValues = new ContentValues();
        sosValues.put(COL_SOS_NAME, name);
        sosValues.put(COL_SOS_NUMBER, number);

        SQLiteDatabase db = this.getWritableDatabase();
        db.insert(SOS_TABLE, null, sosValues);

    }

    /**
     * The null where clause removes every SOS row.
     */
    public int sosDelete() {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete(SOS_TABLE, null, null);
    }

    /**
     * Returns an empty list when there are no rows or the query throws. setCursorData gets a
     * cursor whose columns are name then number, matching IDX_SOS_NAME and IDX_SOS_NUMBER.
     */
    public ArrayList<SosVO> getSosAllRow() {
        ArrayList<SosVO> list = new ArrayList<SosVO>();
        Cursor cursor = null;
        SQLiteDatabase db = getReadableDatabase();
        try {
            cursor = db.rawQuery("select " + COL_SOS_NAME + ", " + COL_SOS_NUMBER + " from " + SOS_TABLE + ";", null);
            while (cursor.moveToNext()) {
                SosVO vo = new SosVO();
                vo.setCursorData(cursor);
                list.add(vo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Adds a row without checking for other rows with the same place, unlike insertWaveVideo.
     */
    public void insertWave(MediaArray array) {
        ContentValues values = new ContentValues();
        values.put(COL_WAVE_PLACE, array.place);
        values.put(COL_WAVE_DATE, array.date);
        values.put(COL_WAVE_URL, array.uri);
        values.put(COL_WAVE_FILEPATH, array.filePath);
        values.put(COL_WAVE_MOVIE, array.isMovie);
        SQLiteDatabase db = this.getWritableDatabase();
        db.insert(WAVE_TABLE, null, values);
    }

    /**
     * Replaces rather than adds: the first row whose place contains array.place is deleted, then
     * the new row is inserted. When no row matches, getWaveID returns -1 and deleteWace skips the
     * delete because the id is not positive.
     */
    public void insertWaveVideo(MediaArray array) {
        deleteWace(getWaveID(array.place));

        ContentValues values = new ContentValues();
        values.put(COL_WAVE_PLACE, array.place);
        values.put(COL_WAVE_DATE, array.date);
        values.put(COL_WAVE_URL, array.uri);
        values.put(COL_WAVE_FILEPATH, array.filePath);
        values.put(COL_WAVE_MOVIE, array.isMovie);

        SQLiteDatabase db = this.getWritableDatabase();
        db.insert(WAVE_TABLE, null, values);
    }

    public int deleteWave() {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete(WAVE_TABLE, null, null);
    }

    /**
     * Deletes only when id is positive and returns the rows removed. Zero, negative or not-found
     * ids return -1 without touching the database.
     */
    public int deleteWace(int id) {
        int delete = -1;

        if(id > 0) {
            SQLiteDatabase db = this.getWritableDatabase();

            String whereClause = COL_ID + " = '" + id + "';" ;

            delete = db.delete(WAVE_TABLE, whereClause, null);
        }

        return delete;
    }

    /**
     * Matches with LIKE '%place%', so a place contained in a longer stored place also matches. Any
     * % or _ inside place acts as a wildcard. Returns the _id of the first matching row, or -1
     * when none match.
     */
    public int getWaveID(String place) {
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "select * from " + WAVE_TABLE + " where " + COL_WAVE_PLACE + " like ?";

        Cursor cursor = db.rawQuery(selectQuery, new String[]{"%" + place + "%"});
        int id = -1;

        if(cursor!=null && cursor.moveToFirst()){
            try {
                if(cursor != null) {
                    if (cursor.moveToFirst()) {
                        id = cursor.getInt(cursor.getColumnIndex(COL_ID));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (cursor != null) {
            cursor.close();
        }

        return id;
    }

    /**
     * Returns null when no wave row has this date. Otherwise it returns a Media whose list holds
     * every such row. Ordering by movie descending puts rows with the larger movie flag first, so
     * a movie row comes ahead of plain rows of the same date.
     */
    public Media getWave(String date){
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "select * from " + WAVE_TABLE + " where " + COL_WAVE_DATE + " = ? order by movie desc";

        Cursor cursor = db.rawQuery(selectQuery, new String[]{date});
        Media media = null;
        if(cursor!=null && cursor.moveToFirst()){
            media = new Media();
            try {
                if(cursor != null) {
                    if (cursor.moveToFirst()) {
                        // Column indexes are looked up once by name, so the reads below do not
                        // depend on the table's column order.
                        int waveIndexUrl = cursor.getColumnIndex(COL_WAVE_URL);
                        int waveIndexDate = cursor.getColumnIndex(COL_WAVE_DATE);
                        int waveIndexPlace = cursor.getColumnIndex(COL_WAVE_PLACE);
                        int waveIndexFilePath = cursor.getColumnIndex(COL_WAVE_FILEPATH);
                        int waveIndexMovie = cursor.getColumnIndex(COL_WAVE_MOVIE);

                        do {
                            MediaArray mediaArray = new MediaArray();

                            mediaArray.date = cursor.getString(waveIndexDate);
                            mediaArray.uri = cursor.getString(waveIndexUrl);
                            mediaArray.place = cursor.getString(waveIndexPlace);
                            mediaArray.filePath = cursor.getString(waveIndexFilePath);
                            mediaArray.isMovie = cursor.getInt(waveIndexMovie);
                            media.list.add(mediaArray);
                        } while (cursor.moveToNext());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (cursor != null) {
            cursor.close();
        }
        return media;
    }

    /**
     * Works like getPeriodData on the wave table: distinct dates in the inclusive range, an array
     * sized to the full row count with null slots left for duplicates, and null when nothing is in
     * range.
     */
    public String[] getWaveData(String minDate, String maxDate){
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "select " + COL_WAVE_DATE + " from " + WAVE_TABLE + " where " + COL_WAVE_DATE + " BETWEEN ? AND ?" +
                " ORDER BY " + COL_WAVE_DATE + " ASC;";
        String[] arr = null;
        String tmpDate = null;

        Cursor cursor = db.rawQuery(selectQuery, new String[]{minDate, maxDate});
        if(cursor != null && cursor.getCount() > 0){
            arr = new String[cursor.getCount()];
            int i = 0;
            while(cursor.moveToNext()) {
                if(tmpDate != null && tmpDate.equals(cursor.getString(0))){
                    tmpDate = cursor.getString(0);
                    continue;
                } else {
                    tmpDate = cursor.getString(0);
                    arr[i] = tmpDate;
                    i++;
                }
            }
            try {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (cursor != null) {
            cursor.close();
        }


        return arr;
    }

    /**
     * Filters by the date column only, so it returns every wave row for that date. The result is
     * an empty list when none match, and null when the query throws before the list is made.
     */
    public List<MediaArray> getWaveByDiaryID(String date) {
        List<MediaArray> list = null;
        Cursor cursor = null;
        try {
            cursor = getWritableDatabase()
                    .rawQueryWithFactory(new DataCursor.Factory(), "select * from " + WAVE_TABLE + " where " + COL_WAVE_DATE + " == ?", new String[]{date}, null);

            if(cursor != null) {
                list = new ArrayList<MediaArray>();
                if (cursor != null && cursor.moveToFirst()) {
                    int waveIndexUrl = cursor.getColumnIndex(COL_WAVE_URL);
                    int waveIndexDate = cursor.getColumnIndex(COL_WAVE_DATE);
                    int waveIndexPlace = cursor.getColumnIndex(COL_WAVE_PLACE);
                    int waveIndexFilePath = cursor.getColumnIndex(COL_WAVE_FILEPATH);
                    int waveIndexMovie = cursor.getColumnIndex(COL_WAVE_MOVIE);

                    do {
                        MediaArray mediaArray = new MediaArray();

                        mediaArray.date = cursor.getString(waveIndexDate);
                        mediaArray.uri = cursor.getString(waveIndexUrl);
                        mediaArray.place = cursor.getString(waveIndexPlace);
                        mediaArray.filePath = cursor.getString(waveIndexFilePath);
                        mediaArray.isMovie = cursor.getInt(waveIndexMovie);
                        list.add(mediaArray);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return list;
    }

}
