/*
 * Holds one page of brand promotions plus a BrandCategory1 list. Its lastPage flag reads false
 * until set.
 */
package cn.synevel.smartphonegw.dto.promotion.brand;

import java.util.List;

/**
 * 广场品牌促销搜索结果
 */
public class BrandPromotionSearchResponse {

	/**
	 * Named and typed like PreferentialShopSearchResult.lastPage: a primitive boolean read through
	 * isLastPage.
	 */
	private boolean lastPage;
	private List<BrandCategory1> brandCategory1s;
	private List<BrandPromotion> brandPromotions;

	public boolean isLastPage() {
		return lastPage;
	}

	public void setLastPage(boolean lastPage) {
		this.lastPage = lastPage;
	}

	public List<BrandCategory1> getBrandCategory1s() {
		return brandCategory1s;
	}

	public void setBrandCategory1s(List<BrandCategory1> brandCategory1s) {
		this.brandCategory1s = brandCategory1s;
	}

	public List<BrandPromotion> getBrandPromotions() {
		return brandPromotions;
	}

	public void setBrandPromotions(List<BrandPromotion> brandPromotions) {
		this.brandPromotions = brandPromotions;
	}
}
