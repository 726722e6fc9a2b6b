/*
 * Describes one member service with four strings: name, mobile image path, service content and
 * apply condition, each read and written through a plain getter and setter.
 */
package cn.synevel.smartphonegw.dto.promotion.plaza;

/**
 * 广场会员服务
 */
public class PlazaMemberService {

	private String name;
	/**
	 * Holds only a path string; no image is loaded here, and it stays null until set.
	 */
	private String mobileImgPath;
	private String serviceContent;
	private String applyCondition;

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

	public String getServiceContent() {
		return serviceContent;
	}

	public void setServiceContent(String serviceContent) {
		this.serviceContent = serviceContent;
	}

	public String getApplyCondition() {
		return applyCondition;
	}

	public void setApplyCondition(String applyCondition) {
		this.applyCondition = applyCondition;
	}
}
