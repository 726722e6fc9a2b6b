/*
 * Bundle of base-data changes: an update time, then a boolean flag paired with a list for each of
 * six data sets. Each flag and each list has its own setter, and neither setter touches the other.
 * So nothing here ties a true flag to a non-null list or a false flag to a null one. Unset flags
 * read false, and unset lists and the time read null.
 */
package cn.synevel.smartphonegw.dto;

import cn.synevel.smartphonegw.dto.interest.InterestOrganizationCategory;
import cn.synevel.smartphonegw.dto.interest.ProvinceTelcom;
import cn.synevel.smartphonegw.dto.interest.preferentialshop.ShopCategory1;
import cn.synevel.smartphonegw.dto.promotion.brand.BrandCategory1;
import cn.synevel.smartphonegw.dto.promotion.plaza.PlazaCategory;

import java.util.Date;
import java.util.List;

/**
 * 基础数据更新内容
 */
public class UpdateContent {

	/**
	 * Date is mutable and kept by reference, so a later change to the passed object also changes
	 * this value.
	 */
	private Date updateTime;
	/**
	 * Flag paired with plazaCategories; setting the list leaves it unchanged.
	 */
	private boolean plazaCategoryUpdated;
	private List<PlazaCategory> plazaCategories;
	/**
	 * Flag paired with interestOrganizationCategories; setting the list leaves it unchanged.
	 */
	private boolean interestOrgnizationCategoryUpdated;
	private List<InterestOrganizationCategory> interestOrganizationCategories;
	/**
	 * Flag paired with districts, whose District entries each carry their own business circles.
	 */
	private boolean districtUpdated;
	private List<District> districts;
	/**
	 * Flag paired with brandCategory1s.
	 */
	private boolean brandCategory1Updated;
	private List<BrandCategory1> brandCategory1s;
	/**
	 * Flag paired with shopCategory1s.
	 */
	private boolean shopCategoryUpdated;
	private List<ShopCategory1> shopCategory1s;
	/**
	 * Flag paired with provinceTelecoms, a list of ProvinceTelcom objects.
	 */
	private boolean provinceTelecomUpdated;
	private List<ProvinceTelcom> provinceTelecoms;

	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	public boolean isPlazaCategoryUpdated() {
		return plazaCategoryUpdated;
	}

	public void setPlazaCategoryUpdated(boolean plazaCategoryUpdated) {
		this.plazaCategoryUpdated = plazaCategoryUpdated;
	}

	public List<PlazaCategory> getPlazaCategories() {
		return plazaCategories;
	}

	public void setPlazaCategories(List<PlazaCategory> plazaCategories) {
		this.plazaCategories = plazaCategories;
	}

	public boolean isInterestOrgnizationCategoryUpdated() {
		return interestOrgnizationCategoryUpdated;
	}

	public void setInterestOrgnizationCategoryUpdated(boolean interestOrgnizationCategoryUpdated) {
		this.interestOrgnizationCategoryUpdated = interestOrgnizationCategoryUpdated;
	}

	public List<InterestOrganizationCategory> getInterestOrganizationCategories() {
		return interestOrganizationCategories;
	}

	public void setInterestOrganizationCategories(List<InterestOrganizationCategory> interestOrganizationCategories) {
		this.interestOrganizationCategories = interestOrganizationCategories;
	}

	public boolean isDistrictUpdated() {
		return districtUpdated;
	}

	public void setDistrictUpdated(boolean districtUpdated) {
		this.districtUpdated = districtUpdated;
	}

	public List<District> getDistricts() {
		return districts;
	}

	public void setDistricts(List<District> districts) {
		this.districts = districts;
	}

	public boolean isBrandCategory1Updated() {
		return brandCategory1Updated;
	}

	public void setBrandCategory1Updated(boolean brandCategory1Updated) {
		this.brandCategory1Updated = brandCategory1Updated;
	}

	public List<BrandCategory1> getBrandCategory1s() {
		return brandCategory1s;
	}

	public void setBrandCategory1s(List<BrandCategory1> brandCategory1s) {
		this.brandCategory1s = brandCategory1s;
	}

	public boolean isShopCategoryUpdated() {
		return shopCategoryUpdated;
	}

	public void setShopCategoryUpdated(boolean shopCategoryUpdated) {
		this.shopCategoryUpdated = shopCategoryUpdated;
	}

	public List<ShopCategory1> getShopCategory1s() {
		return shopCategory1s;
	}

	public void setShopCategory1s(List<ShopCategory1> shopCategory1s) {
		this.shopCategory1s = shopCategory1s;
	}

	public boolean isProvinceTelecomUpdated() {
		return provinceTelecomUpdated;
	}

	public void setProvinceTelecomUpdated(boolean provinceTelecomUpdated) {
		this.provinceTelecomUpdated = provinceTelecomUpdated;
	}

	public List<ProvinceTelcom> getProvinceTelecoms() {
		return provinceTelecoms;
	}

	public void setProvinceTelecoms(List<ProvinceTelcom> provinceTelecoms) {
		this.provinceTelecoms = provinceTelecoms;
	}
}
