/*
 * Parses one page of comments from a JSON response: the "comments" array becomes Comment objects,
 * and "lastPage" tells whether more pages follow. The list is created before parsing, so it is
 * never null. If the array is missing, the list stays empty and lastPage stays false.
 */
package com.solrano.kkou.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论列表
 */
public class CommentList {
	List<Comment> comments;
	boolean lastPage;
	
	
	public CommentList(String response) {
		comments = new ArrayList<Comment>();
		
		try {
			JSONObject commentJSON = new JSONObject(response);
	    	// org.json's getJSONArray throws when "comments" is missing, which skips the loop and
	    	// the lastPage read.
	    	JSONArray commentsJSON = commentJSON.getJSONArray("comments");
			if (commentsJSON != null) {
		       for (int i = 0; i < commentsJSON.length(); i++) {
		    	   JSONObject commentDataJSON = (JSONObject) commentsJSON.get(i);
		    	   Comment comment = new Comment(commentDataJSON);
		    	   comments.add(comment);
		       }
			}
			
			// Read after the array, so any failure in the comments leaves this false.
			lastPage = commentJSON.getBoolean("lastPage");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	public List<Comment> getComments() {
		return comments;
	}
	
	public boolean isLastPage() {
		return lastPage;
	}
	
}
