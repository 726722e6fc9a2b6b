/*
 * Describes one nearby-shop category on the home page: a name, a count, an icon path, a background
 * colour string, and the ids of a first-level and a second-level shop class.
 */
package cn.synevel.smartphonegw.dto.other;

/**
 * 首页周边商户分类
 */
public class NearbyShopClass {

	private String name;
	private int count;
	private String mobileIconPath;
	private String backgroundColorRgb;
	/**
	 * Boxed Longs, so either id may be null when never set. The primitive count, by contrast,
	 * defaults to 0.
	 */
	private Long shopClass1Id;
	private Long shopClass2Id;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getMobileIconPath() {
		return mobileIconPath;
	}

	public void setMobileIconPath(String mobileIconPath) {
		this.mobileIconPath = mobileIconPath;
	}

	public String getBackgroundColorRgb() {
		return backgroundColorRgb;
	}

	public void setBackgroundColorRgb(String backgroundColorRgb) {
		this.backgroundColorRgb = backgroundColorRgb;
	}

	public Long getShopClass1Id() {
		return shopClass1Id;
	}

	public void setShopClass1Id(Long shopClass1Id) {
		this.shopClass1Id = shopClass1Id;
	}

	public Long getShopClass2Id() {
		return shopClass2Id;
	}

	public void setShopClass2Id(Long shopClass2Id) {
		this.shopClass2Id = shopClass2Id;
	}
}
