/*
 * Holds the text and score of a comment to be sent, with plain getters and setters; it extends
 * JSONAble and overrides nothing here.
 */
package com.solrano.kkou.model;

import com.torvavia.mvc.app.model.JSONAble;

/**
 * 发评论
 */
public class CommentRequest extends JSONAble {
	
	String commentContent;
	float score;
	
	public String getCommentContent() {
		return commentContent;
	}
	public void setCommentContent(String commentContent) {
		this.commentContent = commentContent;
	}
	public float getScore() {
		return score;
	}
	public void setScore(float score) {
		this.score = score;
	}
	
}
