package com.torvavia.mvc.common;

/**
 * request: a tag that identifies it and the data that the command sends
 * 
 */
public class Request {

	private Object tag;

	private Object data;

	public Request() {
	}

	public Request(Object tag, Object data) {
		this.tag = tag;
		this.data = data;
	}

	public Object getTag() {
		return tag;
	}

	public Request setTag(Object tag) {
		this.tag = tag;
		return this;
	}

	public Object getData() {
		return data;
	}

	public Request setData(Object data) {
		this.data = data;
		return this;
	}
}
