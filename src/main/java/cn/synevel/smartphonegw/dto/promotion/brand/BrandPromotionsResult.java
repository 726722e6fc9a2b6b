/*
 * Holds BrandPromotionCategorizeGroup lists and the BrandCategory1 tree side by side. Nothing here
 * checks that a group's categorizeName matches any category in brandCategory1s.
 */
package cn.synevel.smartphonegw.dto.promotion.brand;

import java.util.List;

/**
 * 促销活动的品牌促销
 */
public class BrandPromotionsResult {

	/**
	 * Each group carries its own BrandPromotion list, so promotions sit two list levels deep.
	 */
	private List<BrandPromotionCategorizeGroup> brandPromotionExts;
	private List<BrandCategory1> brandCategory1s;

	public List<BrandPromotionCategorizeGroup> getBrandPromotionExts() {
		return brandPromotionExts;
	}

	public void setBrandPromotionExts(List<BrandPromotionCategorizeGroup> brandPromotionExts) {
		this.brandPromotionExts = brandPromotionExts;
	}

	public List<BrandCategory1> getBrandCategory1s() {
		return brandCategory1s;
	}

	public void setBrandCategory1s(List<BrandCategory1> brandCategory1s) {
		this.brandCategory1s = brandCategory1s;
	}
}
