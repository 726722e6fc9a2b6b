/*
 * Describes an organization offering interests by id, name and mobile logo path. It links the
 * organization to its cards in two ways: grouped through InterestCardGroup, and as a flat
 * InterestCard list. Nothing here keeps the two lists consistent with each other; whoever fills
 * this bean decides what each holds.
 */
package cn.synevel.smartphonegw.dto.interest;

import java.util.List;

/**
 * 权益机构（银行等）
 */
public class InterestOrganization {

	private long id;
	private String name;
	private String mobileLogoPath;
	private List<InterestCardGroup> interestCardGroupList;
	private List<InterestCard> interestCardList;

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

	public String getMobileLogoPath() {
		return mobileLogoPath;
	}

	public void setMobileLogoPath(String mobileLogoPath) {
		this.mobileLogoPath = mobileLogoPath;
	}

	public List<InterestCardGroup> getInterestCardGroupList() {
		return interestCardGroupList;
	}

	public void setInterestCardGroupList(List<InterestCardGroup> interestCardGroupList) {
		this.interestCardGroupList = interestCardGroupList;
	}

	public List<InterestCard> getInterestCardList() {
		return interestCardList;
	}

	public void setInterestCardList(List<InterestCard> interestCardList) {
		this.interestCardList = interestCardList;
	}
}
