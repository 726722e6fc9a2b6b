package com.solrano.kkou.model;

import android.text.TextUtils;

/**
 * 地址（当前位置或本地保存的地址, 表 ADDRESS_MANAGEMENT）
 */
public class AddressLocal {
	String id;
	String name;
	String address;
	double latitude;
	double longitude;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	/**
	 * 坐标串 "纬度,经度", 例如 "39.915,116.404"; 还没有坐标（都为0）时返回空串
	 */
	public String getLatLon() {
		if (latitude == 0 && longitude == 0) {
			return "";
		}
		return latitude + "," + longitude;
	}

	/**
	 * Same name, address and coordinates. The id is left out, so an address picked on the map
	 * (no id yet) matches the row it was saved to; rows re-read from the database match the
	 * selected one.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof AddressLocal)) {
			return false;
		}
		AddressLocal other = (AddressLocal) o;
		return TextUtils.equals(name, other.name) && TextUtils.equals(address, other.address)
				&& Double.compare(latitude, other.latitude) == 0
				&& Double.compare(longitude, other.longitude) == 0;
	}

	@Override
	public int hashCode() {
		long bits = Double.doubleToLongBits(latitude) * 31 + Double.doubleToLongBits(longitude);
		return (int) (bits ^ (bits >>> 32));
	}
}
