/*
 * Bean for one branch shop. Every field is a String with a plain getter and setter, and every
 * field reads as null until it is set.
 */
package cn.synevel.smartphonegw.dto;

/**
 * 分店信息（坐标为十进制度数的字符串）
 */
public class BranchShop {

	private String name;
	private String address;
	private String phone;
	private String trafficRoute;
	/**
	 * Being strings, the coordinates must be parsed before any arithmetic, and nothing here checks
	 * their format.
	 */
	private String latitude;
	private String longitude;
	/**
	 * A second coordinate pair kept apart from latitude and longitude; setting one pair never
	 * changes the other.
	 */
	private String latitudeMapabc;
	private String longitudeMapabc;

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

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getTrafficRoute() {
		return trafficRoute;
	}

	public void setTrafficRoute(String trafficRoute) {
		this.trafficRoute = trafficRoute;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitudeMapabc() {
		return latitudeMapabc;
	}

	public void setLatitudeMapabc(String latitudeMapabc) {
		this.latitudeMapabc = latitudeMapabc;
	}

	public String getLongitudeMapabc() {
		return longitudeMapabc;
	}

	public void setLongitudeMapabc(String longitudeMapabc) {
		this.longitudeMapabc = longitudeMapabc;
	}
}
