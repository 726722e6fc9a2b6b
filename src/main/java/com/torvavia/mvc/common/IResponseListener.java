package com.torvavia.mvc.common;

/**
 * Receives the Response of a request, either on success or on error.
 */
public interface IResponseListener {
	/**
	 * 请求成功
	 * @param response
	 */
	void onSuccess(Response response);
	
	/**
	 * 请求错误
	 * @param response
	 */
	void onError(Response response);

}
