package com.torvavia.mvc.http.command;

/**
 * HTTP request type
 * 
 */
public enum HttpMode {
	/**
	 * Reordering these constants changes their ordinal() values.
	 */
	GET,
	POST,
	PUT,
	DELETE,
}
