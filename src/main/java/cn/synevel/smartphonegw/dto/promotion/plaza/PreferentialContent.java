/*
 * Describes one offer line: a brand name and its other name, category names, an owner card group
 * display text and the offer text itself, all strings with plain accessors.
 */
package cn.synevel.smartphonegw.dto.promotion.plaza;

/**
 * 优惠内容
 */
public class PreferentialContent {

	private String brandName;
	private String anotherName;
	/**
	 * Several category names live in one String; this class does no splitting or joining.
	 */
	private String categoryNames;
	private String ownerCardGroupShow;
	/**
	 * Shares its name with the class; getPreferentialContent returns this text, not an object.
	 */
	private String preferentialContent;

	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public String getAnotherName() {
		return anotherName;
	}

	public void setAnotherName(String anotherName) {
		this.anotherName = anotherName;
	}

	public String getCategoryNames() {
		return categoryNames;
	}

	public void setCategoryNames(String categoryNames) {
		this.categoryNames = categoryNames;
	}

	public String getOwnerCardGroupShow() {
		return ownerCardGroupShow;
	}

	public void setOwnerCardGroupShow(String ownerCardGroupShow) {
		this.ownerCardGroupShow = ownerCardGroupShow;
	}

	public String getPreferentialContent() {
		return preferentialContent;
	}

	public void setPreferentialContent(String preferentialContent) {
		this.preferentialContent = preferentialContent;
	}
}
