/*
 * Describes one shortcut by its name, target URL and mobile icon path, all stored as plain
 * strings. HomepageInfo and InterestHomePage both hold lists of it.
 */
package cn.synevel.smartphonegw.dto.other;

/**
 * 快捷入口
 */
public class ShortcutEntry {

	private String name;
	private String targetUrl;
	private String mobileIconPath;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public String getMobileIconPath() {
		return mobileIconPath;
	}

	public void setMobileIconPath(String mobileIconPath) {
		this.mobileIconPath = mobileIconPath;
	}
}
