/*
 * Describes what a draw produced: an id, a type string, the prize name and image URL, tips text, a
 * code, a phone number, and a flag for whether a phone number still needs to be entered.
 */
package cn.synevel.smartphonegw.dto.lottery;

/**
 * 中奖信息
 */
public class LotteryResult {

	private long id;
	/**
	 * A free String with no fixed set of values here. Callers that branch on it must handle
	 * unexpected values.
	 */
	private String type;
	private String prizeName;
	private String prizeImgUrl;
	private String tips;
	private String code;
	private String phone;
	/**
	 * Primitive boolean, so it reads false unless set.
	 */
	private boolean needInputPhone;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPrizeName() {
		return prizeName;
	}

	public void setPrizeName(String prizeName) {
		this.prizeName = prizeName;
	}

	public String getPrizeImgUrl() {
		return prizeImgUrl;
	}

	public void setPrizeImgUrl(String prizeImgUrl) {
		this.prizeImgUrl = prizeImgUrl;
	}

	public String getTips() {
		return tips;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public boolean isNeedInputPhone() {
		return needInputPhone;
	}

	public void setNeedInputPhone(boolean needInputPhone) {
		this.needInputPhone = needInputPhone;
	}
}
