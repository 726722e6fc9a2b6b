/*
 * Describes one branch location: its own id, a parent plazaId and names, contact and route text,
 * an optional distance and two coordinate pairs held as Strings. Accessors store and return values
 * unchanged. Plaza, BrandPromotionDetail and BranchPlazaSearchResult refer to it.
 */
package cn.synevel.smartphonegw.dto.promotion.plaza;

/**
 * 分店广场（坐标为字符串）
 */
public class BranchPlaza {

	private long id;
	/**
	 * Links this branch to a parent by id only. Nothing checks it against the id of any Plaza
	 * whose branchPlazas list holds it.
	 */
	private long plazaId;
	private String name;
	private String plazaName;
	private String address;
	private String phone;
	private String trafficRoute;
	/**
	 * A nullable Integer, so null can mean no distance was set. PreferentialShopEntry uses a
	 * primitive int instead, which reads 0.
	 */
	private Integer distance;
	/**
	 * Both coordinate pairs are Strings with no parsing. The Mapabc pair is set apart from
	 * latitude and longitude, and nothing converts one into the other.
	 */
	private String latitude;
	private String longitude;
	private String latitudeMapabc;
	private String longitudeMapabc;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getPlazaId() {
		return plazaId;
	}

	public void setPlazaId(long plazaId) {
		this.plazaId = plazaId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPlazaName() {
		return plazaName;
	}

	public void setPlazaName(String plazaName) {
		this.plazaName = plazaName;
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

	public Integer getDistance() {
		return distance;
	}

	public void setDistance(Integer distance) {
		this.distance = distance;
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
