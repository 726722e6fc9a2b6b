/*
 * Bean with a long id, which is 0 until set, and an image path string.
 */
package cn.synevel.smartphonegw.dto.coupon;

/**
 * 广场首页的K口券
 */
public class KKouCoupon {

	private long id;
	private String previewImgPath;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getPreviewImgPath() {
		return previewImgPath;
	}

	public void setPreviewImgPath(String previewImgPath) {
		this.previewImgPath = previewImgPath;
	}
}
