/*
 * Describes one advertisement image by its alt text, image path and info link. HomepageInfo holds
 * a list of these for the home page.
 */
package cn.synevel.smartphonegw.dto.other;

/**
 * 广告图片
 */
public class AdvertisementImage {

	private String alt;
	private String imgPath;
	private String infoLink;

	public String getAlt() {
		return alt;
	}

	public void setAlt(String alt) {
		this.alt = alt;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public String getInfoLink() {
		return infoLink;
	}

	public void setInfoLink(String infoLink) {
		this.infoLink = infoLink;
	}
}
