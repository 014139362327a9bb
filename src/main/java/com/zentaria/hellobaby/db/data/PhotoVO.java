/*
 * Carries one photo record as public fields, maps them to ContentValues and from a Cursor, and
 * implements Parcelable so it can pass between Android components. The cursor read and the insert
 * values both cover the id, date, URL, file path, thumbnail path and size. isMovie travels only
 * through the Parcel and the setters.
 */
package com.zentaria.hellobaby.db.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.zentaria.hellobaby.data.DataBase;

public class PhotoVO implements Parcelable {
	public int ID;

	public String imageUrl;
	public String imageFilePath;
	public String imageThumbPath;
	public String date;
	public String size;
	public int isMovie;

	/**
	 * Starts as a new, unsaved record: ID -1 marks it as having no row yet, strings are empty
	 * rather than null, and size is the text "0".
	 */
	public PhotoVO() {
		ID = -1;
		imageUrl = "";
		imageFilePath = "";
		imageThumbPath = "";
		date = "";
		size = "0";
		isMovie = 0;
	}

	public ContentValues getValuesForInsert() {
		ContentValues cv = new ContentValues();

		cv.put("date", date);
		cv.put("image_filepath", imageFilePath);
		cv.put("image_thumbpath", imageThumbPath);
		cv.put("image_url", imageUrl);
		cv.put("size", size);
		// A stored ID goes into the values as well; a new photo's -1 is left out so the insert
		// gets a fresh id.
		if (ID != -1)
			cv.put("_id", ID);

		return cv;
	}

	/**
	 * Column positions come from DataBase's IDX constants, so the query's projection must list the
	 * columns in that order; isMovie is left unchanged.
	 */
	public void setCursorData(Cursor c) {
		ID = c.getInt(DataBase.IDX_ID);
		date = c.getString(DataBase.IDX_DATE);
		imageUrl = c.getString(DataBase.IDX_IMAGE_URL);
		imageFilePath = c.getString(DataBase.IDX_IMAGE_FILEPATH);
		imageThumbPath = c.getString(DataBase.IDX_THUMBPATH);
		size = c.getString(DataBase.IDX_SIZE);
	}

	public Integer getID() {
		return ID;
	}

	public void setID(Integer iD) {
		ID = iD;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getImageFilePath() {
		return imageFilePath;
	}

	public void setImageFilePath(String imageFilePath) {
		this.imageFilePath = imageFilePath;
	}

	public String getImageThumbPath() {
		return imageThumbPath;
	}

	public void setImageThumbPath(String imageThumbPath) {
		this.imageThumbPath = imageThumbPath;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public int getIsMovie() {
		return isMovie;
	}

	public void setIsMovie(int isMovie) {
		this.isMovie = isMovie;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the read order in PhotoVO(Parcel).
		dest.writeInt(this.ID);
		dest.writeString(this.imageUrl);
		dest.writeString(this.imageFilePath);
		dest.writeString(this.imageThumbPath);
		dest.writeString(this.date);
		dest.writeString(this.size);
		dest.writeInt(this.isMovie);
	}

	/**
	 * Required by Parcelable: the framework calls createFromParcel to rebuild an object and
	 * newArray to make typed arrays.
	 */
	public static final Parcelable.Creator<PhotoVO> CREATOR = new Parcelable.Creator<PhotoVO>() {
		public PhotoVO createFromParcel(Parcel in) {
			return new PhotoVO(in);
		}

		public PhotoVO[] newArray(int size) {
			return new PhotoVO[size];
		}
	};

	/**
	 * Reads the fields in the order writeToParcel wrote them; reordering either side shifts every
	 * later value.
	 */
	public PhotoVO(Parcel in) {
		ID = in.readInt();
		imageUrl = in.readString();
		imageFilePath = in.readString();
		imageThumbPath = in.readString();
		date = in.readString();
		size = in.readString();
		isMovie = in.readInt();
	}

	@Override
	public String toString() {
		return "PhotoVO [ID=" + ID + ", imageUrl=" + imageUrl
				+ ", imageFilePath=" + imageFilePath + ", imageThumbPath="
				+ imageThumbPath + ", date=" + date + ", size=" + size
				+ ", isMovie=" + isMovie + "]";
	}
}
