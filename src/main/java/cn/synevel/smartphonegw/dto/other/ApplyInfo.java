/*
 * Carries the content for a card application: title, detail text, an image path and a BranchPlaza
 * object. It only stores them. The BranchPlaza is kept by reference, so changes made to it after
 * setting are visible through the getter.
 */
package cn.synevel.smartphonegw.dto.other;

import cn.synevel.smartphonegw.dto.promotion.plaza.BranchPlaza;

/**
 * 办卡申请信息
 */
public class ApplyInfo {

	private String title;
	private String details;
	private String imgPath;
	private BranchPlaza branchPlaza;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public BranchPlaza getBranchPlaza() {
		return branchPlaza;
	}

	public void setBranchPlaza(BranchPlaza branchPlaza) {
		this.branchPlaza = branchPlaza;
	}
}
