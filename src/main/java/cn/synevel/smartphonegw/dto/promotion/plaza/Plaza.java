/*
 * Describes a top-level plaza with an id, a name and its BranchPlaza list. PlazaCategory lists
 * Plaza objects and BrandPromotion nests one, so a plaza is reached from several places.
 */
package cn.synevel.smartphonegw.dto.promotion.plaza;

import java.util.List;

/**
 * 广场（总店）
 */
public class Plaza {

	private long id;
	private String name;
	private List<BranchPlaza> branchPlazas;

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

	public List<BranchPlaza> getBranchPlazas() {
		return branchPlazas;
	}

	public void setBranchPlazas(List<BranchPlaza> branchPlazas) {
		this.branchPlazas = branchPlazas;
	}
}
