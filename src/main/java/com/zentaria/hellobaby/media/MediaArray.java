/*
 * A media entry with date, place, a main and a thumbnail URI, a local file path and an int isMovie
 * flag that defaults to 0. It can pass between Android components as a Parcelable, because
 * writeToParcel and the Parcel constructor write and read the six fields in one fixed order.
 * CREATOR rebuilds single instances and arrays from a Parcel.
 */
package com.zentaria.hellobaby.media;

import android.os.Parcel;
import android.os.Parcelable;

public class MediaArray implements Parcelable {
	public String date;
	public String place;
	public String uri;
	public String thumbUri;
	public String filePath;
	public int isMovie = 0;
	
	public MediaArray(){
		
	}
	
	/**
	 * Reads fields in exactly the order writeToParcel writes them, so a change to either side must
	 * be matched in the other.
	 */
	public MediaArray(Parcel in){
		this.date=in.readString();
		this.place=in.readString();
		this.uri = in.readString();
		this.thumbUri = in.readString();
		this.filePath = in.readString();
		this.isMovie = in.readInt();
	}
	
	/**
	 * isMovie is unboxed into an int, so passing null throws a NullPointerException.
	 */
	public MediaArray(String date, String place, String uri, String thumbUri,
			String filePath, Integer isMovie){
		this.date=date;
		this.place=place;
		this.uri = uri;
		this.thumbUri = thumbUri;
		this.filePath = filePath;
		this.isMovie = isMovie;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flag) {
		dest.writeString(this.date);
		dest.writeString(this.place);
		dest.writeString(this.uri);
		dest.writeString(this.thumbUri);
		dest.writeString(this.filePath);
		dest.writeInt(this.isMovie);
	}
	
	/**
	 * Android uses this static CREATOR to rebuild MediaArray objects and arrays when unparcelling.
	 */
	public static final Parcelable.Creator<MediaArray>CREATOR = new Parcelable.Creator<MediaArray>(){
		
		@Override
		public MediaArray[] newArray(int size){
			return new MediaArray[size];
		}

		@Override
		public MediaArray createFromParcel(Parcel in) {
			return new MediaArray(in);
		}
	};

	@Override
	public String toString() {
		return "MediaArray [date=" + date + ", place=" + place + ", uri=" + uri + ", thumbUri=" + thumbUri + ", filePath=" + filePath + ", isMovie="
				+ isMovie + "]";
	}
}
