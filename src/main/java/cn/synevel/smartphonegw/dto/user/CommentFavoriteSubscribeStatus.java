/*
 * Reports comment and favorite counts together with subscription state: whether subscribing is
 * allowed, whether it is done, and the subscription id.
 */
package cn.synevel.smartphonegw.dto.user;

/**
 * 评论数、收藏数及订阅状态
 */
public class CommentFavoriteSubscribeStatus {

	private int commentCnt;
	private int favoriteCnt;
	/**
	 * The two flags are set separately; nothing here keeps subscribed false when canSubscribe is
	 * false.
	 */
	private boolean canSubscribe;
	private boolean subscribed;
	/**
	 * Primitive long, so it reads 0 when unset.
	 */
	private long subscribeId;

	public int getCommentCnt() {
		return commentCnt;
	}

	public void setCommentCnt(int commentCnt) {
		this.commentCnt = commentCnt;
	}

	public int getFavoriteCnt() {
		return favoriteCnt;
	}

	public void setFavoriteCnt(int favoriteCnt) {
		this.favoriteCnt = favoriteCnt;
	}

	public boolean isCanSubscribe() {
		return canSubscribe;
	}

	public void setCanSubscribe(boolean canSubscribe) {
		this.canSubscribe = canSubscribe;
	}

	public boolean isSubscribed() {
		return subscribed;
	}

	public void setSubscribed(boolean subscribed) {
		this.subscribed = subscribed;
	}

	public long getSubscribeId() {
		return subscribeId;
	}

	public void setSubscribeId(long subscribeId) {
		this.subscribeId = subscribeId;
	}
}
