/*
 * Groups organizations under a category that has an id, a name and a code string. It keeps two
 * separate lists: plain InterestOrganization entries, and InterestOrganizationOfTelcom entries.
 * The latter are nested further by province through ProvinceTelcom.
 */
package cn.synevel.smartphonegw.dto.interest;

import java.util.List;

/**
 * 权益机构类别（BANK、TELCOM、PLAZAUNION等）
 */
public class InterestOrganizationCategory {

	private long id;
	private String name;
	/**
	 * A free String. Nothing here limits it to a fixed set, so code that branches on it must
	 * handle unknown values.
	 */
	private String code;
	private List<InterestOrganization> interestOrganizations;
	private List<InterestOrganizationOfTelcom> interestOrganizationOfTelcoms;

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

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public List<InterestOrganization> getInterestOrganizations() {
		return interestOrganizations;
	}

	public void setInterestOrganizations(List<InterestOrganization> interestOrganizations) {
		this.interestOrganizations = interestOrganizations;
	}

	public List<InterestOrganizationOfTelcom> getInterestOrganizationOfTelcoms() {
		return interestOrganizationOfTelcoms;
	}

	public void setInterestOrganizationOfTelcoms(List<InterestOrganizationOfTelcom> interestOrganizationOfTelcoms) {
		this.interestOrganizationOfTelcoms = interestOrganizationOfTelcoms;
	}
}
