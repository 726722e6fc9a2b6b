/*
 * Describes a client version by a boxed Long number, which is null when unset, together with a
 * link and content text.
 */
package cn.synevel.smartphonegw.dto.other;

/**
 * 客户端版本信息
 */
public class MobileVersion {

	private Long version;
	private String link;
	private String content;

	public Long getVersion() {
		return version;
	}

	public void setVersion(Long version) {
		this.version = version;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
