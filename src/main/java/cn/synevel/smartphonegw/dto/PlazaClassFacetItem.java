/*
 * Filter option with a nullable Long id, a name and an int num that is 0 unless set.
 */
package cn.synevel.smartphonegw.dto;

/**
 * 广场类别筛选项
 */
public class PlazaClassFacetItem {

	private Long id;
	private String name;
	private int num;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}
}
