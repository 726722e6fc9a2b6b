/*
 * Bean for a district with its id, name and list of BusinessCircle objects.
 */
package cn.synevel.smartphonegw.dto;

import java.util.List;

/**
 * 区县
 */
public class District {

	private long id;
	private String name;
	/**
	 * The list is stored as passed, not copied, and is null until setBusinessCircles is called.
	 */
	private List<BusinessCircle> businessCircles;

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

	public List<BusinessCircle> getBusinessCircles() {
		return businessCircles;
	}

	public void setBusinessCircles(List<BusinessCircle> businessCircles) {
		this.businessCircles = businessCircles;
	}
}
