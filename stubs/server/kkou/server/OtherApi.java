// Stand-in for the app's backend: /other/v1/... (app version, statistics events).
package kkou.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * The paths of AppVersionCommand and StatisticCommand.
 */
class OtherApi {

	private final KKouServer server;

	OtherApi(KKouServer server) {
		this.server = server;
	}

	void register(Router router) {
		router.read("/other/v1/version", this::version);
		router.add("POST", "/other/v1/statistics", this::statistics);
	}

	/** MobileVersion {version, link, content} of the requested type, from the seed's "versions". */
	private Object version(Req req) {
		String type = req.required("type");
		for (Object v : server.seed.list("versions")) {
			JSONObject version = (JSONObject) v;
			if (type.equalsIgnoreCase(version.getString("type"))) {
				JSONObject out = Seed.pick(version, "version");
				out.put("link", server.url(version.getString("link")));
				out.put("content", version.getString("content"));
				return out;
			}
		}
		throw ApiError.notFound("没有该类型的版本: " + type);
	}

	/**
	 * Keeps the event with its query values, the receive time and the body (a JSON array, e.g. the
	 * traffic reports of ACTIVATE) when there is one. Answers {}.
	 */
	private Object statistics(Req req) {
		String event = req.required("event");
		Object body = req.bodyJson();
		if (body != null && !(body instanceof JSONArray)) {
			throw ApiError.badParam("请求体应为JSON数组");
		}
		JSONObject record = new JSONObject(true);
		record.put("event", event);
		for (String key : new String[] { "cityId", "latlon", "grouponId", "channel" }) {
			String value = req.param(key);
			if (value != null) {
				record.put(key, value);
			}
		}
		record.put("time", System.currentTimeMillis());
		if (body != null) {
			record.put("data", body);
		}
		server.statistics.add(record);
		return new JSONObject();
	}
}
