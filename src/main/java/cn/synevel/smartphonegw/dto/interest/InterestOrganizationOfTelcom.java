/*
 * Describes one Telcom organization by id and name. Its cards are split by province through a
 * ProvinceTelcom list. It is a plain bean.
 */
package cn.synevel.smartphonegw.dto.interest;

import java.util.List;

/**
 * 电信运营商
 */
public class InterestOrganizationOfTelcom {

	private long id;
	private String name;
	private List<ProvinceTelcom> provinceTelcoms;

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

	public List<ProvinceTelcom> getProvinceTelcoms() {
		return provinceTelcoms;
	}

	public void setProvinceTelcoms(List<ProvinceTelcom> provinceTelcoms) {
		this.provinceTelcoms = provinceTelcoms;
	}
}
