/*
 * Holds one diary entry and converts it to and from a database row. getValuesForInsert turns the
 * audio file into its bytes and the Bitmap into JPEG bytes for the two BLOB columns. setCursorData
 * reverses this: it writes the audio BLOB to a temporary .amr file named after the entry's date
 * and decodes the image BLOB. Storing an entry deletes the recording's source file, and loading
 * the same date again replaces its .amr file. The static ll field is shared by all instances and
 * points at the last audio file written.
 */
package com.zentaria.hellobaby.db.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zentaria.hellobaby.data.SunUtil;
import com.zentaria.hellobaby.db.table.DiaryTable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class DiaryVO extends RecordContainer {

	public String mTitle = new String();
	public String mDate = new String();
	public String mMemo = new String();
	/**
	 * A file path, not the audio itself. On insert, the file's bytes are stored and the file is
	 * deleted. After a load, it points at the temporary .amr file rebuilt from the stored bytes,
	 * or is null when none was stored.
	 */
	public String mAudioPath = null;

	/**
	 * Holds the decoded image itself; on insert it is compressed to JPEG bytes for the image BLOB
	 * column.
	 */
	public Bitmap mImagePath = null;

	public File mFileA = null;

	/**
	 * Set by base64StringToFile to the file it last wrote; as a static, it is overwritten by every
	 * load of any entry with audio, across all instances.
	 */
	public static File ll;

	public void fillDiary(String title, String date, String memo,
			String audioPath, Bitmap image) {
		this.mTitle = title;
		this.mDate = date;
		this.mMemo = memo;
		this.mAudioPath = audioPath;
		this.mImagePath = image;
	}

	/**
	 * Same as fillDiary but also sets ID, which makes isValid true so the inherited update and
	 * delete can match this row by _id.
	 */
	public void fillDiaryOfDB(Integer id, String title, String date,
			String memo, String audioPath, Bitmap image) {
		this.ID = id;
		this.mTitle = title;
		this.mDate = date;
		this.mMemo = memo;
		this.mAudioPath = audioPath;
		this.mImagePath = image;
	}

	/**
	 * No _id is put, so an insert gets a new id. Each call reads and deletes the audio file, so a
	 * later call (such as update after insert) finds no file and puts null audio unless mAudioPath
	 * is pointed at a new recording.
	 */
	@Override
	public ContentValues getValuesForInsert() {
		ContentValues cv = new ContentValues();

		cv.put(DiaryTable.COL_TITLE, mTitle);
		cv.put(DiaryTable.COL_AUDIO_PATH, audioToBase64String(mAudioPath));
		cv.put(DiaryTable.COL_DATE, mDate);
		cv.put(DiaryTable.COL_IMAGE_PATH, bitmapToBase64String(mImagePath));
		cv.put(DiaryTable.COL_MEMO, mMemo);

		return cv;
	}

	/**
	 * Reads by position, so the cursor must list columns in DiaryTable.PROJECTION's order, with
	 * the id at position 0. The rebuilt audio file is named from the row's date column.
	 */
	@Override
	public void setCursorData(Cursor c) {
		ID = c.getInt(0);
		mTitle = c.getString(DiaryTable.IDX_TITLE);
		mAudioPath = base64StringToFile(c.getBlob(DiaryTable.IDX_AUDIO_PATH),
				c.getString(DiaryTable.IDX_DATE));
		mDate = c.getString(DiaryTable.IDX_DATE);
		mImagePath = base64StringToBitmap(c
				.getBlob(DiaryTable.IDX_IMAGE_PATH));
		mMemo = c.getString(DiaryTable.IDX_MEMO);
	}

	/**
	 * Returns JPEG bytes at quality 100 at the bitmap's own width and height, or null for no
	 * bitmap, which stores a NULL image.
	 */
	public byte[] bitmapToBase64String(Bitmap bitmap) {

		if (bitmap == null)
			return null;

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(),
				bitmap.getHeight(), true);
		scaled.compress(Bitmap.CompressFormat.JPEG, 100, baos);

		return baos.toByteArray();
	}

	/**
	 * Returns the file's bytes in an array of the file's length. Returns null when the path is
	 * null, empty, names no file, or cannot be read. After a successful read the file is deleted.
	 */
	public byte[] audioToBase64String(String audioPath) {

		if (audioPath == null)
			return null;
		if (audioPath.length() == 0)
			return null;

		File tempFile = new File(audioPath);
		if (!tempFile.exists())
			return null;

		int size = (int) tempFile.length();
		byte[] bytes = new byte[size];

		// A failed read stores no audio and keeps the recording's file.
		FileInputStream inputStream = null;
		try {
			inputStream = new FileInputStream(tempFile);
			inputStream.read(bytes);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (inputStream != null)
					inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// The source file is deleted after reading.
		tempFile.delete();
		return bytes;
	}

	/**
	 * Returns null for a null or empty blob; otherwise it returns BitmapFactory's result, which is
	 * null when the bytes do not decode as an image.
	 */
	public static Bitmap base64StringToBitmap(byte[] blob) {

		if (blob == null)
			return null;
		if (blob.length == 0)
			return null;

		return BitmapFactory.decodeByteArray(blob, 0, blob.length);
	}

	/**
	 * Writes the stored audio bytes to a temporary .amr file named after the
	 * given date and returns its absolute path.
	 * 
	 * @param blob
	 *            - raw audio bytes
	 * @param dateTime
	 *            - entry date, used as the file name
	 * @return absolute path of the written file, or null if there is no data or no folder for it
	 */
	public static String base64StringToFile(byte[] blob, String dateTime) {

		if (blob == null)
			return null;
		if (blob.length == 0)
			return null;
		if (dateTime.length() == 0)
			return null;

		String dir = SunUtil.makeDir("BRcomms_Temp");
		// makeDir's marker for a folder it could not make
		if (dir.equals("-1/"))
			return null;
		// Any file left from an earlier load of the same date is removed first, so each date maps
		// to one <date>.amr file in that folder.
		File temp = new File(dir + dateTime + ".amr");
		if (temp.exists()) {
			temp.delete();
		}

		// Errors from creating and writing the file are only printed, and the path is returned
		// either way.
		try {
			temp.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}

		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(temp);
			try {
				fos.write(blob);
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		ll = temp;
		return temp.getAbsolutePath();
	}

	public String getmTitle() {
		return mTitle;
	}

	public void setmTitle(String mTitle) {
		this.mTitle = mTitle;
	}

	public String getmDate() {
		return mDate;
	}

	public void setmDate(String mDate) {
		this.mDate = mDate;
	}

	public String getmMemo() {
		return mMemo;
	}

	public void setmMemo(String mMemo) {
		this.mMemo = mMemo;
	}

	public String getmAudioPath() {
		return mAudioPath;
	}

	public void setmAudioPath(String mAudioPath) {
		this.mAudioPath = mAudioPath;
	}

	public Bitmap getmImagePath() {
		return mImagePath;
	}

	public void setmImagePath(Bitmap mImagePath) {
		this.mImagePath = mImagePath;
	}

	public File getmFileA() {
		return mFileA;
	}

	public void setmFileA(File mFileA) {
		this.mFileA = mFileA;
	}
}
