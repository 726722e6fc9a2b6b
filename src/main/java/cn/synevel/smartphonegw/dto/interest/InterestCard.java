/*
 * Describes a single card by numeric id, name and mobile image path, as a plain bean that does not
 * check what is set.
 */
package cn.synevel.smartphonegw.dto.interest;

/**
 * 权益卡
 */
public class InterestCard {

	private long id;
	private String name;
	private String mobileImgPath;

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

	public String getMobileImgPath() {
		return mobileImgPath;
	}

	public void setMobileImgPath(String mobileImgPath) {
		this.mobileImgPath = mobileImgPath;
	}
}
