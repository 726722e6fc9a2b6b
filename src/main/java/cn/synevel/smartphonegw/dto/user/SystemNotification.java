/*
 * Holds one system notice: a title, the pushed content text and a target page string, with plain
 * getters and setters.
 */
package cn.synevel.smartphonegw.dto.user;

/**
 * 系统通知
 */
public class SystemNotification {

	private String title;
	private String pushContent;
	/**
	 * Only a String; nothing here checks that it names a real page.
	 */
	private String targetPage;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPushContent() {
		return pushContent;
	}

	public void setPushContent(String pushContent) {
		this.pushContent = pushContent;
	}

	public String getTargetPage() {
		return targetPage;
	}

	public void setTargetPage(String targetPage) {
		this.targetPage = targetPage;
	}
}
