/*
 * Row holder with write-only setters; the fields are package-private, so code in this package
 * reads them directly.
 */
package com.torvavia.mvc.database.models;

/**
 * 利益机构（银行等）, row model of InterestOrganizationTable.
 */
public class InterestOrganization {
	String id;
	String name;
	String logoPath;
	String categoryId;

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setLogoPath(String logoPath) {
		this.logoPath = logoPath;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}
}
