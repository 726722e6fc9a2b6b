/*
 * Holds a brand's long id, its name, another name, an introduction text and a mobile logo path,
 * with one getter and setter per field and no checks. BrandCategoryWithBrand and
 * BrandPromotionDetail nest it.
 */
package cn.synevel.smartphonegw.dto.promotion.brand;

/**
 * 品牌
 */
public class Brand {

	private long id;
	private String name;
	private String anotherName;
	private String introduction;
	/**
	 * Stored as any String, and nothing here checks or resolves it as a path. It stays null until
	 * set.
	 */
	private String mobileLogoPath;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAnotherName() {
		return anotherName;
	}

	public void setAnotherName(String anotherName) {
		this.anotherName = anotherName;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getMobileLogoPath() {
		return mobileLogoPath;
	}

	public void setMobileLogoPath(String mobileLogoPath) {
		this.mobileLogoPath = mobileLogoPath;
	}
}
