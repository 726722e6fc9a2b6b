package cn.synevel.smartphonegw.dto;

import cn.synevel.smartphonegw.dto.interest.InterestOrganizationCategory;
import cn.synevel.smartphonegw.dto.promotion.plaza.PlazaCategory;

import java.util.Date;
import java.util.List;

/**
 * 基础数据更新内容
 */
public class UpdateContent {

	private Date updateTime;
	private boolean plazaCategoryUpdated;
	private List<PlazaCategory> plazaCategories;
	private boolean interestOrgnizationCategoryUpdated;
	private List<InterestOrganizationCategory> interestOrganizationCategories;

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
}
