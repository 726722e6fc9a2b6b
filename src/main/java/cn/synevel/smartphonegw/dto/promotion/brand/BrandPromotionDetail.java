/*
 * Assembles the detail for one brand: the Brand itself, a BranchPlaza, a count, a BrandPromotion
 * list and a list of PreferentialContent items. The fields are independent. Nothing ties
 * promotions to brand or branchPlaza, so a promotion naming another brand is stored without
 * complaint.
 */
package cn.synevel.smartphonegw.dto.promotion.brand;

import cn.synevel.smartphonegw.dto.promotion.plaza.BranchPlaza;
import cn.synevel.smartphonegw.dto.promotion.plaza.PreferentialContent;

import java.util.List;

/**
 * 品牌促销详情
 */
public class BrandPromotionDetail {

	private Brand brand;
	private BranchPlaza branchPlaza;
	/**
	 * A primitive int set on its own, not derived from promotions or longTermPreferentials, and it
	 * reads 0 until set.
	 */
	private int specialMerchandiseNum;
	private List<BrandPromotion> promotions;
	private List<PreferentialContent> longTermPreferentials;

	public Brand getBrand() {
		return brand;
	}

	public void setBrand(Brand brand) {
		this.brand = brand;
	}

	public BranchPlaza getBranchPlaza() {
		return branchPlaza;
	}

	public void setBranchPlaza(BranchPlaza branchPlaza) {
		this.branchPlaza = branchPlaza;
	}

	public int getSpecialMerchandiseNum() {
		return specialMerchandiseNum;
	}

	public void setSpecialMerchandiseNum(int specialMerchandiseNum) {
		this.specialMerchandiseNum = specialMerchandiseNum;
	}

	public List<BrandPromotion> getPromotions() {
		return promotions;
	}

	public void setPromotions(List<BrandPromotion> promotions) {
		this.promotions = promotions;
	}

	public List<PreferentialContent> getLongTermPreferentials() {
		return longTermPreferentials;
	}

	public void setLongTermPreferentials(List<PreferentialContent> longTermPreferentials) {
		this.longTermPreferentials = longTermPreferentials;
	}
}
