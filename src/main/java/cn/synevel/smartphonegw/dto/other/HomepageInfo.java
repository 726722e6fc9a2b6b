/*
 * Bundles the three lists a home page is built from: AdvertisementImage items, NearbyShopClass
 * categories and ShortcutEntry links. Each list is stored and returned as the same reference. Any
 * of them is null if never set, so readers should guard against null before iterating.
 */
package cn.synevel.smartphonegw.dto.other;

import java.util.List;

/**
 * 首页信息
 */
public class HomepageInfo {

	private List<AdvertisementImage> advertisementImages;
	private List<NearbyShopClass> nearbyShopClasses;
	private List<ShortcutEntry> shortcutEntries;

	public List<AdvertisementImage> getAdvertisementImages() {
		return advertisementImages;
	}

	public void setAdvertisementImages(List<AdvertisementImage> advertisementImages) {
		this.advertisementImages = advertisementImages;
	}

	public List<NearbyShopClass> getNearbyShopClasses() {
		return nearbyShopClasses;
	}

	public void setNearbyShopClasses(List<NearbyShopClass> nearbyShopClasses) {
		this.nearbyShopClasses = nearbyShopClasses;
	}

	public List<ShortcutEntry> getShortcutEntries() {
		return shortcutEntries;
	}

	public void setShortcutEntries(List<ShortcutEntry> shortcutEntries) {
		this.shortcutEntries = shortcutEntries;
	}
}
