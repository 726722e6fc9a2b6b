// Stand-in for the app's backend: software feedback (/other/v1/feedback) and the APK files that the seed's versions link to (/apk/...).
package kkou.server;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * SoftwareCommentCommand; the update dialog of AppVersionCommand downloads the
 * version's link.
 */
class MoreApi {

	private final KKouServer server;

	MoreApi(KKouServer server) {
		this.server = server;
	}

	void register(Router router) {
		router.add("POST", "/other/v1/feedback", this::feedback);
		router.add("GET", "/apk/*", this::apk);
	}

	/**
	 * Body SoftwareCommentRequest {commentContent, source[, frontUserId]}; an empty text is refused.
	 * Keeps it with the receive time and answers {}.
	 */
	private Object feedback(Req req) {
		Object body = req.bodyJson();
		if (!(body instanceof JSONObject)) {
			throw ApiError.badParam("请求体应为JSON对象");
		}
		JSONObject comment = (JSONObject) body;
		String content = comment.getString("commentContent");
		if (content == null || content.trim().isEmpty()) {
			throw ApiError.badParam("缺少参数: commentContent");
		}
		JSONObject record = new JSONObject(true);
		record.put("commentContent", content);
		record.put("source", comment.getString("source"));
		record.put("frontUserId", comment.getString("frontUserId"));
		record.put("time", System.currentTimeMillis());
		server.feedback.add(record);
		return new JSONObject();
	}

	/** An APK named by a seed version's link; its bytes only name the file. */
	private Object apk(Req req) {
		String name = req.var("*");
		for (Object v : server.seed.list("versions")) {
			if (("apk/" + name).equals(((JSONObject) v).getString("link"))) {
				return new Reply(200, "application/vnd.android.package-archive",
						("KKou " + name).getBytes(StandardCharsets.UTF_8));
			}
		}
		throw ApiError.notFound("没有该文件: " + name);
	}
}
