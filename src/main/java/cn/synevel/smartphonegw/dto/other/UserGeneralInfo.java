/*
 * Holds the name and phone a user gives for a card application, both as unchecked Strings.
 */
package cn.synevel.smartphonegw.dto.other;

/**
 * 用户一般信息（办卡申请）
 */
public class UserGeneralInfo {

	private String name;
	private String phone;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
