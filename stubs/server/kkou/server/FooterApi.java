// Stand-in for the app's backend: the status that the footer bar of detail screens shows (/user/v1/comments_favorites_subscriptions/status).
package kkou.server;

import com.alibaba.fastjson.JSONObject;

/**
 * api.md §5.3 (CommentsFavoritesSubscriptionsStatusCommand). Always a JSON object:
 * CommentFavoriteSubscribeStatus {commentCnt, favoriteCnt, canSubscribe, subscribed, subscribeId}.
 * A coupon's or group buy's counts come from its seed record; 404 when there is no such one.
 * Plaza promotions (with a branchPlazaId) and bank activities (with an interestOrganizationId)
 * can be subscribed to.
 */
class FooterApi {

	private final Seed seed;

	FooterApi(KKouServer server) {
		this.seed = server.seed;
	}

	void register(Router router) {
		router.read("/user/v1/comments_favorites_subscriptions/status", this::status);
	}

	private Object status(Req req) {
		String infoType = req.required("infoType");
		String id = req.param("id");
		JSONObject item = null;
		if ("COUPON".equals(infoType) || "GROUPON".equals(infoType)) {
			item = Seed.byId(seed.list("COUPON".equals(infoType) ? "coupons" : "groupons"), req.required("id"));
			if (item == null) {
				throw ApiError.notFound("没有这条信息: " + infoType + " " + id);
			}
		}
		JSONObject out = new JSONObject(true);
		out.put("commentCnt", item == null ? 0 : item.getIntValue("commentCnt"));
		out.put("favoriteCnt", item == null ? 0 : item.getIntValue("favoriteCnt"));
		out.put("canSubscribe", ("PROMOTION_P".equals(infoType) && notEmpty(req.param("branchPlazaId")))
				|| ("INTEREST_A".equals(infoType) && notEmpty(req.param("interestOrganizationId"))));
		out.put("subscribed", false);
		out.put("subscribeId", 0);
		return out;
	}

	private static boolean notEmpty(String s) {
		return s != null && !s.isEmpty();
	}
}
