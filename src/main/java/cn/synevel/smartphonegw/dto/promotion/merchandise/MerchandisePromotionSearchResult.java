/*
 * Holds a page of MerchandisePromotion objects with a lastPage flag.
 */
package cn.synevel.smartphonegw.dto.promotion.merchandise;

import java.util.List;

/**
 * 商品促销搜索结果
 */
public class MerchandisePromotionSearchResult {

	/**
	 * A boxed Boolean, so it is null until set. In that state, unboxing it, as in if
	 * (r.getLastPage()), throws NullPointerException. Its getter is getLastPage, not isLastPage.
	 */
	private Boolean lastPage;
	private List<MerchandisePromotion> merchandisePromotions;

	public Boolean getLastPage() {
		return lastPage;
	}

	public void setLastPage(Boolean lastPage) {
		this.lastPage = lastPage;
	}

	public List<MerchandisePromotion> getMerchandisePromotions() {
		return merchandisePromotions;
	}

	public void setMerchandisePromotions(List<MerchandisePromotion> merchandisePromotions) {
		this.merchandisePromotions = merchandisePromotions;
	}
}
