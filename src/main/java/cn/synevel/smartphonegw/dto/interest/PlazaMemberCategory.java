/*
 * Describes a member category by id, name and mobile icon path, and lists the InterestOrganization
 * objects under it. It reuses the same InterestOrganization type that InterestOrganizationCategory
 * also lists.
 */
package cn.synevel.smartphonegw.dto.interest;

import java.util.List;

/**
 * 广场会员类别
 */
public class PlazaMemberCategory {

	private long id;
	private String name;
	private String mobileIconPath;
	private List<InterestOrganization> interestOrganizations;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobileIconPath() {
		return mobileIconPath;
	}

	public void setMobileIconPath(String mobileIconPath) {
		this.mobileIconPath = mobileIconPath;
	}

	public List<InterestOrganization> getInterestOrganizations() {
		return interestOrganizations;
	}

	public void setInterestOrganizations(List<InterestOrganization> interestOrganizations) {
		this.interestOrganizations = interestOrganizations;
	}
}
