package cn.synevel.smartphonegw.dto.promotion.brand;

/**
 * 品牌促销的分店
 */
public class BrandPromotionBranchShop {
}
