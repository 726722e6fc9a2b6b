// Stand-in for the Baidu Location SDK's BDLocation: one position fix with its address.
package com.baidu.location;

public class BDLocation {

	/** Accuracy radius in metres reported with every fix. */
	private static final float RADIUS = 30f;

	private final double mLatitude;
	private final double mLongitude;
	private final String mCity;
	private final String mDistrict;
	private final String mStreet;

	BDLocation(double latitude, double longitude, String city, String district, String street) {
		mLatitude = latitude;
		mLongitude = longitude;
		mCity = city;
		mDistrict = district;
		mStreet = street;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	public String getCity() {
		return mCity;
	}

	public String getDistrict() {
		return mDistrict;
	}

	public String getStreet() {
		return mStreet;
	}

	/** Fixes from this stand-in carry no street number. */
	public String getStreetNumber() {
		return null;
	}

	public float getRadius() {
		return RADIUS;
	}
}
