package com.torvavia.mvc.common;

/**
 * response: the command id, the request's tag, the HTTP status, the error flag and the data
 * 
 */
public class Response {

	private int id;

	private Object tag;

	private int code;

	private boolean error;

	private Object data;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	/**
	 * HTTP status, 0 when no answer came
	 */
	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public boolean isError() {
		return error;
	}

	public void setError(boolean error) {
		this.error = error;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}
}
