/*
 * Groups several InterestCard objects under one id, group name, card type and organization id. It
 * has plain getters and setters and no validation.
 */
package cn.synevel.smartphonegw.dto.interest;

import java.util.List;

/**
 * 权益卡组
 */
public class InterestCardGroup {

	private long id;
	private String groupName;
	private String cardType;
	/**
	 * Held as a String, unlike the long id of InterestOrganization, so matching a group to its
	 * organization needs a conversion between the two.
	 */
	private String organizationId;
	private List<InterestCard> interestCard;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getCardType() {
		return cardType;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public String getOrganizationId() {
		return organizationId;
	}

	public void setOrganizationId(String organizationId) {
		this.organizationId = organizationId;
	}

	public List<InterestCard> getInterestCard() {
		return interestCard;
	}

	public void setInterestCard(List<InterestCard> interestCard) {
		this.interestCard = interestCard;
	}
}
