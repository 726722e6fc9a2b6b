/*
 * Holds one second-level class entry: an id, a name, two int counts, a single branchPlazaId and an
 * image path.
 */
package cn.synevel.smartphonegw.dto.promotion.plaza;

/**
 * 广场频道（二级类别）
 */
public class PlazaClass2 {

	private long id;
	private String name;
	/**
	 * branchCount and activityCount are stored ints, not counted from any list here, and both read
	 * 0 until set.
	 */
	private int branchCount;
	/**
	 * Holds a single branch id even when branchCount is above 1; nothing here links the two
	 * fields.
	 */
	private long branchPlazaId;
	private int activityCount;
	private String mobileImgPath;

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

	public int getBranchCount() {
		return branchCount;
	}

	public void setBranchCount(int branchCount) {
		this.branchCount = branchCount;
	}

	public long getBranchPlazaId() {
		return branchPlazaId;
	}

	public void setBranchPlazaId(long branchPlazaId) {
		this.branchPlazaId = branchPlazaId;
	}

	public int getActivityCount() {
		return activityCount;
	}

	public void setActivityCount(int activityCount) {
		this.activityCount = activityCount;
	}

	public String getMobileImgPath() {
		return mobileImgPath;
	}

	public void setMobileImgPath(String mobileImgPath) {
		this.mobileImgPath = mobileImgPath;
	}
}
