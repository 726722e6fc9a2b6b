/*
 * Describes one province-level entry of a Telcom organization: the id of the organization it
 * belongs to, the province, a sub-organization name and the cards offered there.
 */
package cn.synevel.smartphonegw.dto.interest;

import java.util.List;

/**
 * 省级电信分公司
 */
public class ProvinceTelcom {

	/**
	 * Refers back by id rather than by object. Matching it to an InterestOrganizationOfTelcom
	 * therefore means comparing against that type's long id.
	 */
	private long interestOrganizationId;
	private String province;
	private String subOrginazationName;
	private List<InterestCard> interestCards;

	public long getInterestOrganizationId() {
		return interestOrganizationId;
	}

	public void setInterestOrganizationId(long interestOrganizationId) {
		this.interestOrganizationId = interestOrganizationId;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getSubOrginazationName() {
		return subOrginazationName;
	}

	public void setSubOrginazationName(String subOrginazationName) {
		this.subOrginazationName = subOrginazationName;
	}

	public List<InterestCard> getInterestCards() {
		return interestCards;
	}

	public void setInterestCards(List<InterestCard> interestCards) {
		this.interestCards = interestCards;
	}
}
