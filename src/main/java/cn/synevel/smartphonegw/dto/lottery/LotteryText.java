/*
 * Carries four blocks of text for a lottery: tips, rules, and two share texts, one for a win and
 * one general. All are plain Strings, and no formatting is applied here.
 */
package cn.synevel.smartphonegw.dto.lottery;

/**
 * 摇奖说明文字
 */
public class LotteryText {

	private String tips;
	private String rules;
	private String winShareContent;
	private String shareContent;

	public String getTips() {
		return tips;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}

	public String getRules() {
		return rules;
	}

	public void setRules(String rules) {
		this.rules = rules;
	}

	public String getWinShareContent() {
		return winShareContent;
	}

	public void setWinShareContent(String winShareContent) {
		this.winShareContent = winShareContent;
	}

	public String getShareContent() {
		return shareContent;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}
}
