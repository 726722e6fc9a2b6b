/*
 * Groups BrandPromotion objects under one category name string, and BrandPromotionsResult keeps a
 * list of these groups. The list is shared by reference with whoever set it.
 */
package cn.synevel.smartphonegw.dto.promotion.brand;

import java.util.List;

/**
 * 按分类分组的品牌促销
 */
public class BrandPromotionCategorizeGroup {

	private String categorizeName;
	private List<BrandPromotion> brandPromotions;

	public String getCategorizeName() {
		return categorizeName;
	}

	public void setCategorizeName(String categorizeName) {
		this.categorizeName = categorizeName;
	}

	public List<BrandPromotion> getBrandPromotions() {
		return brandPromotions;
	}

	public void setBrandPromotions(List<BrandPromotion> brandPromotions) {
		this.brandPromotions = brandPromotions;
	}
}
