/*
 * Holds one map point as parcelable data: address, name, id, phone, route text, plaza id and two
 * latitude/longitude pairs. Most setters return this so calls can be chained while building a
 * point. writeToParcel and CREATOR move six strings and then four doubles in one fixed order. The
 * tag object is never parcelled, so it is null on any copy rebuilt from a Parcel.
 */
package com.solrano.kkou.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MapPointData implements Parcelable {
	String address;

	String name;
	String id;
	String phone;
	String trafficRoute;
	String plazaId;
	double latitude;
	double longitude;
	double latitudeAbc;
	double longitudeAbc;

	public String getAddress() {
		return address;
	}

	public String getName() {
		return name;
	}

	public String getId() {
		return id;
	}

	public String getPhone() {
		return phone;
	}

	/**
	 * Returns the phone value it stored, not this, so unlike the other setters it cannot be
	 * chained.
	 */
	public String setPhone(String phone) {
		return this.phone = phone;
	}

	public String getTrafficRoute() {
		return trafficRoute;
	}

	public String getPlazaId() {
		return plazaId;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getLatitudeAbc() {
		return latitudeAbc;
	}

	public double getLongitudeAbc() {
		return longitudeAbc;
	}

	public MapPointData setPlazaId(String plazaId) {
		this.plazaId = plazaId;
		return this;
	}

	public MapPointData setAddress(String address) {
		this.address = address;
		return this;
	}

	public MapPointData setName(String name) {
		this.name = name;
		return this;
	}

	public MapPointData setId(String id) {
		this.id = id;
		return this;
	}

	public MapPointData setTrafficRoute(String trafficRoute) {
		this.trafficRoute = trafficRoute;
		return this;
	}

	public MapPointData setLatitude(double latitude) {
		this.latitude = latitude;
		return this;
	}

	public MapPointData setLongitude(double longitude) {
		this.longitude = longitude;
		return this;
	}

	public MapPointData setLatitudeAbc(double latitudeAbc) {
		this.latitudeAbc = latitudeAbc;
		return this;
	}

	public MapPointData setLongitudeAbc(double longitudeAbc) {
		this.longitudeAbc = longitudeAbc;
		return this;
	}

	/**
	 * Holds any object the caller attaches. It is not written to the Parcel, so it is lost when
	 * the point crosses a Parcel.
	 */
	Object tag;

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int arg1) {
		// The order here is address, name, id, phone, route, plazaId, latitude, longitude, then
		// the second pair. createFromParcel must read in the same order, or values land in the
		// wrong fields.
		dest.writeString(address);
		dest.writeString(name);
		dest.writeString(id);
		dest.writeString(phone);
		dest.writeString(trafficRoute);
		dest.writeString(plazaId);

		dest.writeDouble(latitude);
		dest.writeDouble(longitude);

		dest.writeDouble(latitudeAbc);
		dest.writeDouble(longitudeAbc);
	}

	public static final Parcelable.Creator<MapPointData> CREATOR = new Parcelable.Creator<MapPointData>() {
		@Override
		public MapPointData createFromParcel(Parcel source) {
			// Fields are set directly, because phone has no chaining setter and the others are not
			// needed.
			MapPointData branchPlaza = new MapPointData();
			branchPlaza.address = source.readString();
			branchPlaza.name = source.readString();
			branchPlaza.id = source.readString();
			branchPlaza.phone = source.readString();
			branchPlaza.trafficRoute = source.readString();
			branchPlaza.plazaId = source.readString();

			branchPlaza.latitude = source.readDouble();
			branchPlaza.longitude = source.readDouble();

			branchPlaza.latitudeAbc = source.readDouble();
			branchPlaza.longitudeAbc = source.readDouble();
			return branchPlaza;
		}

		@Override
		public MapPointData[] newArray(int size) {
			return new MapPointData[size];
		}
	};
}
