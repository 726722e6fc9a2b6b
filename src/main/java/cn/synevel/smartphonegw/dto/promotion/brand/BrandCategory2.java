/*
 * Describes a leaf category holding only a primitive long id, which reads 0 until set, and a name.
 */
package cn.synevel.smartphonegw.dto.promotion.brand;

/**
 * 品牌二级分类
 */
public class BrandCategory2 {

	private long id;
	private String name;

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
}
