/*
 * Wraps only a BrandPromotion list, with no lastPage flag, unlike BrandPromotionSearchResponse;
 * the list is null until set.
 */
package cn.synevel.smartphonegw.dto.promotion.brand;

import java.util.List;

/**
 * 品牌促销搜索结果
 */
public class BrandPromotionSearchResult {

	private List<BrandPromotion> brandPromotions;

	public List<BrandPromotion> getBrandPromotions() {
		return brandPromotions;
	}

	public void setBrandPromotions(List<BrandPromotion> brandPromotions) {
		this.brandPromotions = brandPromotions;
	}
}
