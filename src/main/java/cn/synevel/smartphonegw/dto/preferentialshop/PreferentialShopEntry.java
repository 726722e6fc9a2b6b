/*
 * Holds one row of a shop listing as plain mutable state. Every field has a matching getter and
 * setter, and no method validates, converts or copies what it is given. Primitive fields such as
 * plazaId, totalScore, distance and averageExpense read as 0 until set, while the String fields
 * and the map read as null, so a consumer cannot tell an unset number from a real zero.
 * PreferentialShopSearchResult carries lists of these entries.
 */
package cn.synevel.smartphonegw.dto.preferentialshop;

import java.util.Map;

/**
 * 周边商户列表项
 */
public class PreferentialShopEntry {

	private String shopType;
	private long plazaId;
	private String shopPlazaType;
	private long branchShopId;
	private String shopName;
	private String branchShopName;
	private String tags;
	private double totalScore;
	/**
	 * Kept apart from otherPreferentialInfo, and nothing keeps the two in step, so a count of 3
	 * beside an empty map is stored as given.
	 */
	private int preferentialInfoCnt;
	private String summary;
	/**
	 * A primitive int, unlike the nullable Integer distance in BranchPlaza, so an entry whose
	 * distance was never set reports 0.
	 */
	private int distance;
	private int averageExpense;
	private String currentPreferentialType;
	/**
	 * The setter keeps the caller's map itself and the getter returns that same map, so changes
	 * made through either side show in the other. A null Integer value read into an int unboxes
	 * and throws NullPointerException.
	 */
	private Map<String, Integer> otherPreferentialInfo;
	private String address;
	/**
	 * Coordinates are kept as Strings, so any text is accepted and a caller needing numbers must
	 * parse them, e.g. Double.parseDouble("31.2") gives 31.2. The Mapabc pair is a second,
	 * independent pair of the same kind, and nothing converts one pair into the other.
	 */
	private String latitude;
	private String longitude;
	private String latitudeMapabc;
	private String longitudeMapabc;

	public String getShopType() {
		return shopType;
	}

	public void setShopType(String shopType) {
		this.shopType = shopType;
	}

	public long getPlazaId() {
		return plazaId;
	}

	public void setPlazaId(long plazaId) {
		this.plazaId = plazaId;
	}

	public String getShopPlazaType() {
		return shopPlazaType;
	}

	public void setShopPlazaType(String shopPlazaType) {
		this.shopPlazaType = shopPlazaType;
	}

	public long getBranchShopId() {
		return branchShopId;
	}

	public void setBranchShopId(long branchShopId) {
		this.branchShopId = branchShopId;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getBranchShopName() {
		return branchShopName;
	}

	public void setBranchShopName(String branchShopName) {
		this.branchShopName = branchShopName;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public double getTotalScore() {
		return totalScore;
	}

	public void setTotalScore(double totalScore) {
		this.totalScore = totalScore;
	}

	public int getPreferentialInfoCnt() {
		return preferentialInfoCnt;
	}

	public void setPreferentialInfoCnt(int preferentialInfoCnt) {
		this.preferentialInfoCnt = preferentialInfoCnt;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public int getAverageExpense() {
		return averageExpense;
	}

	public void setAverageExpense(int averageExpense) {
		this.averageExpense = averageExpense;
	}

	public String getCurrentPreferentialType() {
		return currentPreferentialType;
	}

	public void setCurrentPreferentialType(String currentPreferentialType) {
		this.currentPreferentialType = currentPreferentialType;
	}

	public Map<String, Integer> getOtherPreferentialInfo() {
		return otherPreferentialInfo;
	}

	public void setOtherPreferentialInfo(Map<String, Integer> otherPreferentialInfo) {
		this.otherPreferentialInfo = otherPreferentialInfo;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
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
