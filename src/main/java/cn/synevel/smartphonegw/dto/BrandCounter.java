/*
 * Bean for a brand counter: name and phone strings, a plazaClass2Name label and a BranchPlaza
 * object.
 */
package cn.synevel.smartphonegw.dto;

import cn.synevel.smartphonegw.dto.promotion.plaza.BranchPlaza;

/**
 * 品牌专柜
 */
public class BrandCounter {

	private String name;
	private String phone;
	private String plazaClass2Name;
	/**
	 * Holds the object reference itself, not an id, exactly as passed to the setter.
	 */
	private BranchPlaza branchPlaza;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPlazaClass2Name() {
		return plazaClass2Name;
	}

	public void setPlazaClass2Name(String plazaClass2Name) {
		this.plazaClass2Name = plazaClass2Name;
	}

	public BranchPlaza getBranchPlaza() {
		return branchPlaza;
	}

	public void setBranchPlaza(BranchPlaza branchPlaza) {
		this.branchPlaza = branchPlaza;
	}
}
