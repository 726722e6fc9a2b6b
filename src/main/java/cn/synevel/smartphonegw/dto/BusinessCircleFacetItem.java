/*
 * Filter option with an id, a name and an int num that is 0 until set.
 */
package cn.synevel.smartphonegw.dto;

/**
 * 商圈筛选项
 */
public class BusinessCircleFacetItem {

	/**
	 * Boxed Long, unlike BusinessCircle's long, so an unset id stays null instead of 0.
	 */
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
