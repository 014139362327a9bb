/*
 * Holds one diary entry in memory: id, title, date, memo, audio path, a Bitmap and a File.
 * fillDiary sets the content fields and leaves mID and mFileA untouched; fillDiaryOfDB also sets
 * mID.
 */
package com.zentaria.hellobaby.data;

import android.graphics.Bitmap;

import java.io.File;

public class Diary {
	public Integer mID;
	public String mTitle = new String();
	public String mDate = new String();
	public String mMemo = new String();
	public String mAudioPath = null;
	public Bitmap mImagePath =  null;
	public File mFileA = null;
	

	public void fillDiary(String title, String date,String memo, String pathA, Bitmap bitmap) {
		mTitle = title;
		mDate = date;
		mMemo = memo;
		mAudioPath = pathA;
		mImagePath = bitmap;

	}
	public void fillDiaryOfDB(Integer id, String title, String date,String memo, String pathA, Bitmap bitmap) {
		mID = id;
		mTitle = title;
		mDate = date;
		mMemo = memo;
		mAudioPath = pathA;
		mImagePath = bitmap;

	}

}
