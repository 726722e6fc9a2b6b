/*
 * Holds one user comment, built from a JSON object or rebuilt from an Android Parcel. The JSON
 * constructor reads seven keys through JSONUtils. The no-argument constructor serves CREATOR,
 * which assigns the fields directly. writeToParcel and createFromParcel must use the same order:
 * four strings, a long, a string and a float. A change to one method needs the same change in the
 * other.
 */
package com.solrano.kkou.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.solrano.kkou.utils.JSONUtils;

import org.json.JSONObject;

/**
 * 一条评论
 */
public class Comment implements Parcelable {

	String userNickName;
	String commentTitle;
	String commentContent;
	long commentTime;
	String userPortraitUrl;
	String userId;
	/**
	 * Kept as a float; the JSON double is narrowed on read, so extra precision is lost.
	 */
	float score;

	public Comment() {
	}

	public Comment(JSONObject data) {
		userNickName = JSONUtils.getString(data, "userNickName");
		commentTitle = JSONUtils.getString(data, "commentTitle");
		commentContent = JSONUtils.getString(data, "commentContent");
		userPortraitUrl = JSONUtils.getString(data, "userPortraitUrl");
		commentTime = JSONUtils.getLong(data, "commentTime");
		userId = JSONUtils.getString(data, "userId");
		// JSONUtils yields a double, so the cast narrows it to float; 4.5 stays 4.5, but
		// 3.1415926535 loses digits.
		score = (float) JSONUtils.getDouble(data, "score");
	}

	public String getUserId() {
		return userId;
	}

	public String getUserNickName() {
		return userNickName;
	}

	public long getCommentTime() {
		return commentTime;
	}

	public String getCommentTitle() {
		return commentTitle;
	}

	public String getCommentContent() {
		return commentContent;
	}

	public float getScore() {
		return score;
	}

	public String getUserPortraitUrl() {
		return userPortraitUrl;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The order here is the parcel layout: nickname, title, content, portrait URL, time, userId
	 * and then score.
	 */
	@Override
	public void writeToParcel(Parcel dest, int arg1) {
		dest.writeString(userNickName);
		dest.writeString(commentTitle);
		dest.writeString(commentContent);
		dest.writeString(userPortraitUrl);
		// commentTime is written fifth, between the portrait URL and userId, and must be read back
		// in that same position.
		dest.writeLong(commentTime);
		dest.writeString(userId);

		dest.writeFloat(score);
	}

	public static final Creator<Comment> CREATOR = new Creator<Comment>() {
		@Override
		public Comment[] newArray(int size) {
			return new Comment[size];
		}

		@Override
		public Comment createFromParcel(Parcel source) {
			Comment comment = new Comment();
			comment.userNickName = source.readString();
			comment.commentTitle = source.readString();
			comment.commentContent = source.readString();
			comment.userPortraitUrl = source.readString();
			comment.commentTime = source.readLong();
			comment.userId = source.readString();

			// The last read matches the last write; the float score must stay at the end in both
			// methods.
			comment.score = source.readFloat();
			return comment;
		}
	};

}
