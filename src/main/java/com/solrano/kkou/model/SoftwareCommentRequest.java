package com.solrano.kkou.model;

import com.torvavia.mvc.app.model.JSONAble;

/**
 * Request body for a comment. source defaults to "ANDROID" and can be changed through setSource.
 */
public class SoftwareCommentRequest extends JSONAble{
	String frontUserId,commentContent,source;

	/**
	 * @return the frontUserId
	 */
	public String getFrontUserId() {
		return frontUserId;
	}

	/**
	 * @param frontUserId the frontUserId to set
	 */
	public void setFrontUserId(String frontUserId) {
		this.frontUserId = frontUserId;
	}

	/**
	 * @return the commentContent
	 */
	public String getCommentContent() {
		return commentContent;
	}

	/**
	 * @param commentContent the commentContent to set
	 */
	public void setCommentContent(String commentContent) {
		this.commentContent = commentContent;
	}

	/**
	 * @return the source
	 */
	public String getSource() {
		return source;
	}

	/**
	 * @param source the source to set
	 */
	public void setSource(String source) {
		this.source = source;
	}


	public SoftwareCommentRequest()
	{
		// The default platform tag. frontUserId and commentContent start as null.
		source="ANDROID";	
	}
}
