/*
 * Describes a category with an id, a name, a mobile icon path and the Plaza list under it, giving
 * category, plaza and branch nesting.
 */
package cn.synevel.smartphonegw.dto.promotion.plaza;

import java.util.List;

/**
 * 广场类别
 */
public class PlazaCategory {

	private long id;
	private String name;
	private String mobileIconPath;
	/**
	 * Null until set, since no empty list is created, so callers iterating it must handle null.
	 */
	private List<Plaza> plazas;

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

	public List<Plaza> getPlazas() {
		return plazas;
	}

	public void setPlazas(List<Plaza> plazas) {
		this.plazas = plazas;
	}
}
