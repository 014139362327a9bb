/*
 * Holds five strings for one item and implements Parcelable, so the item can be written to a
 * Parcel and rebuilt from it.
 */
package com.zentaria.hellobaby.data;

import android.os.Parcel;
import android.os.Parcelable;

public class EmployeeArray implements Parcelable {
	public String title;
	public String titleMajor;
	public String titleName;
	public String imgUrl;
	public String textData;

	public EmployeeArray(){
		
	}
	public EmployeeArray(String title, String titleMajor, String titleName,
			String imgUrl, String textData) {
		this.title = title;
		this.titleMajor = titleMajor;
		this.titleName = titleName;
		this.imgUrl = imgUrl;
		this.textData = textData;
	}
	public EmployeeArray(Parcel in){
		readFromParcel(in);
	}


	/**
	 * Android rebuilds instances through this static CREATOR field, which delegates to the Parcel
	 * constructor.
	 */
	public static final Parcelable.Creator<EmployeeArray> CREATOR = new Creator<EmployeeArray>() {
		public EmployeeArray createFromParcel(Parcel source) {
			return new EmployeeArray(source);
		}
		public EmployeeArray[] newArray(int size) {
			return new EmployeeArray[size];
		}
	};
	public int describeContents() {
		return 0;
	}
	/**
	 * Reads the five strings in the order writeToParcel writes them. Changing the order on only
	 * one side would shift values between fields.
	 */
	private void readFromParcel(Parcel in){
		title = in.readString();
		titleMajor = in.readString();
		titleName = in.readString();
		imgUrl = in.readString();
		textData = in.readString();
	}
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(title);
		out.writeString(titleMajor);
		out.writeString(titleName);
		out.writeString(imgUrl);
		out.writeString(textData);

	}
}
