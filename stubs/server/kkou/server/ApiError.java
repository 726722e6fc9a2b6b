// Stand-in for the app's backend: an error answer, {"code": <int>, "desc": "<message>"} with a non-2xx status.
package kkou.server;

import com.alibaba.fastjson.JSONObject;

/**
 * Thrown by handlers; the server turns it into the app's error body.
 */
public class ApiError extends RuntimeException {

	/** No records / no such thing; the app then shows its "no records" text. */
	public static final int NO_RECORDS = 10001;
	/** A missing or malformed parameter. */
	public static final int BAD_PARAM = 10002;
	/** Anything that went wrong inside the server. */
	public static final int INTERNAL = 10000;

	private final int status;
	private final int code;

	public ApiError(int status, int code, String desc) {
		super(desc);
		this.status = status;
		this.code = code;
	}

	public static ApiError notFound(String desc) {
		return new ApiError(404, NO_RECORDS, desc);
	}

	public static ApiError badParam(String desc) {
		return new ApiError(400, BAD_PARAM, desc);
	}

	public Reply toReply() {
		JSONObject body = new JSONObject(true);
		body.put("code", code);
		body.put("desc", getMessage());
		return Reply.json(status, body);
	}
}
