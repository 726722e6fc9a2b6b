/*
 * Parcelable value holding a display string, an id and an image path, with chainable setters.
 * writeToParcel writes the three strings in a fixed order, and CREATOR reads them back in that
 * same order through the setters.
 */
package com.solrano.kkou.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 每个单元含有一个string、id和imgPath.
 */
public class FilterUnit implements Parcelable{
	String string;
	String id;
	String imgPath;

	public FilterUnit() {
	}

	public FilterUnit(String str, String id, String imgPath) {
		super();
		this.string = str;
		this.id = id;
		this.imgPath = imgPath;
	}

	/**
	 * Returns the display string itself, so code that prints the unit shows that text; it is null
	 * when unset.
	 */
	@Override
	public String toString() {
		return string;
	}

	public String getString() {
		return string;
	}

	public FilterUnit setString(String string) {
		this.string = string;
		return this;
	}

	public String getId() {
		return id;
	}

	public FilterUnit setId(String id) {
		this.id = id;
		return this;
	}

	public String getImgPath() {
		return imgPath;
	}

	public FilterUnit setImgPath(String imgPath) {
		this.imgPath = imgPath;
		return this;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order string, id, imgPath must match createFromParcel, or the fields come back
		// swapped.
		dest.writeString(string);
		dest.writeString(id);
		dest.writeString(imgPath);
	}

	public static final Parcelable.Creator<FilterUnit> CREATOR
			= new Parcelable.Creator<FilterUnit>() {
		public FilterUnit createFromParcel(Parcel in) {
			FilterUnit filterUnit = new FilterUnit();
			filterUnit.setString(in.readString());
			filterUnit.setId(in.readString());
			filterUnit.setImgPath(in.readString());
			return filterUnit;
		}

		public FilterUnit[] newArray(int size) {
			return new FilterUnit[size];
		}
	};
}
