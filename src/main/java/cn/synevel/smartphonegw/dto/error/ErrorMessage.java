/*
 * Bean holding a single desc string, null until set.
 */
package cn.synevel.smartphonegw.dto.error;

/**
 * 服务器返回的错误信息
 */
public class ErrorMessage {

	private String desc;

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
