// Stand-in for the app's backend: comments, complaints, the footer status, subscriptions, subscribable brands and the notices of what a user follows.
package kkou.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The personal paths and MyNotificationCommand. Comments start as the seed's "comments"; subscriptions as
 * its "userSubscriptions" (userId, subscribeType, targetId, duration in months from the server's
 * start, 0 = permanent).
 * New comments, complaints and subscriptions live in memory. A user's notices are the brand
 * promotions of the brands they follow, and the seed's "subscriptionNotices" (each names by infoId
 * the plaza promotion or bank activity that it announces) of the plazas and banks they follow,
 * published after the poll's lastTime; system notices are the seed's "systemNotifications".
 */
class PersonalApi {

	private final KKouServer server;
	private final Seed seed;
	private final List<JSONObject> comments = new ArrayList<JSONObject>();
	private final List<JSONObject> subscriptions = new ArrayList<JSONObject>();
	/** user id (or "-") + "/" + type + "/" + id of each complaint */
	private final Set<String> complaints = new HashSet<String>();
	private long nextSubscriptionId = 1;

	PersonalApi(KKouServer server) {
		this.server = server;
		this.seed = server.seed;
		for (Object c : seed.list("comments")) {
			comments.add((JSONObject) ((JSONObject) c).clone());
		}
		for (Object s : seed.list("userSubscriptions")) {
			JSONObject seeded = (JSONObject) s;
			add(seeded.getString("userId"), seeded.getString("subscribeType"), seeded.getLong("targetId"),
					seeded.getIntValue("duration"), System.currentTimeMillis());
		}
	}

	void register(Router router) {
		router.add("GET", "/user/v1/comments/{type}/{id}", this::commentList);
		router.add("POST", "/user/v1/comments/{type}/{id}", this::comment);
		router.add("POST", "/user/v1/complaints/{type}/{id}", this::complaint);
		router.read("/user/v1/comments_favorites_subscriptions/status", this::status);
		router.read("/user/v1/subscriptions", this::subscriptions);
		router.add("DELETE", "/user/v1/subscriptions/{id}", this::cancel);
		router.read("/common/v1/brandcategorys/brands/subscribeavailable", this::brandCategories);
		router.read("/user/v1/subscriptions/notifications/{userId}", this::notifications);
	}

	/** CommentList {comments [{userNickName, commentContent, commentTime, score, ...}], lastPage}, newest first. */
	private Object commentList(Req req) {
		int start = (int) req.longParam("start", 0);
		int rows = (int) req.longParam("rows", 15);
		List<JSONObject> found = new ArrayList<JSONObject>();
		synchronized (this) {
			for (JSONObject c : comments) {
				if (req.var("type").equals(c.getString("infoType")) && Seed.sameId(c.get("infoId"), req.var("id"))) {
					found.add(c);
				}
			}
		}
		found.sort((a, b) -> Long.compare(b.getLongValue("commentTime"), a.getLongValue("commentTime")));
		JSONArray out = new JSONArray();
		for (JSONObject c : found.subList(Math.min(start, found.size()), Math.min(start + rows, found.size()))) {
			out.add(Seed.pick(c, "userId", "userNickName", "userPortraitUrl", "commentContent", "commentTime", "score"));
		}
		JSONObject result = new JSONObject(true);
		result.put("comments", out);
		result.put("lastPage", start + rows >= found.size());
		return result;
	}

	/** The number of comments that the comment list of the item holds. */
	synchronized int commentCount(String infoType, Object id) {
		int count = 0;
		for (JSONObject c : comments) {
			if (infoType != null && infoType.equals(c.getString("infoType")) && Seed.sameId(c.get("infoId"), id)) {
				count++;
			}
		}
		return count;
	}

	/** CommentRequest {commentContent, score}, from a logged-in user. */
	private Object comment(Req req) {
		JSONObject user = server.requireUser(req);
		JSONObject body = body(req);
		String content = body.getString("commentContent");
		if (content == null || content.trim().isEmpty()) {
			throw ApiError.badParam("缺少参数: commentContent");
		}
		JSONObject c = new JSONObject(true);
		c.put("infoType", req.var("type"));
		c.put("infoId", req.var("id"));
		c.put("userId", user.getString("id"));
		c.put("userNickName", user.getString("nickname"));
		c.put("userPortraitUrl", server.url(user.getString("portraitURL")));
		c.put("commentContent", content.trim());
		c.put("commentTime", System.currentTimeMillis());
		c.put("score", body.getFloatValue("score"));
		synchronized (this) {
			comments.add(c);
		}
		return new JSONObject();
	}

	/** CorrectRequest {complainContent}; the same user (or any guest) reporting the same item again gets 409. */
	private Object complaint(Req req) {
		String content = body(req).getString("complainContent");
		if (content == null || content.trim().isEmpty()) {
			throw ApiError.badParam("缺少参数: complainContent");
		}
		JSONObject user = server.user(req);
		String key = (user == null ? "-" : user.getString("id")) + "/" + req.var("type") + "/" + req.var("id");
		synchronized (this) {
			if (!complaints.add(key)) {
				throw new ApiError(409, ApiError.BAD_PARAM, "您已经报过错了");
			}
		}
		System.out.println("kkou-server: complaint " + key + ": " + content.trim());
		return new JSONObject();
	}

	/**
	 * CommentFavoriteSubscribeStatus: the item's comment count; whether the plaza (branchPlazaId),
	 * brand (brandId) or bank (interestOrganizationId) named can be subscribed to (the screens ask
	 * for a login before they subscribe), and subscribed/subscribeId tell whether the logged-in
	 * user already does. Always an object.
	 */
	private Object status(Req req) {
		String infoType = req.param("infoType");
		String id = req.param("id");
		// coupons and group buys carry the favourite counts of the seed
		JSONObject item = "COUPON".equals(infoType) || "GROUPON".equals(infoType)
				? Seed.byId(server.seed.list("COUPON".equals(infoType) ? "coupons" : "groupons"), id) : null;
		String type = null;
		String target = null;
		if (notEmpty(req.param("branchPlazaId"))) {
			type = "PROMOTION_P";
			target = req.param("branchPlazaId");
		} else if (notEmpty(req.param("brandId"))) {
			type = "PROMOTION_B";
			target = req.param("brandId");
		} else if (notEmpty(req.param("interestOrganizationId"))) {
			type = "INTEREST_A";
			target = req.param("interestOrganizationId");
		}
		JSONObject user = server.user(req);
		JSONObject out = new JSONObject(true);
		out.put("commentCnt", commentCount(infoType, id));
		out.put("favoriteCnt", item == null ? 0 : item.getIntValue("favoriteCnt"));
		out.put("canSubscribe", type != null && subscribable(type, target));
		JSONObject subscription = type == null || user == null ? null : find(user.getString("id"), type, target);
		out.put("subscribed", subscription != null);
		out.put("subscribeId", subscription == null ? 0 : subscription.getLongValue("id"));
		return out;
	}

	/**
	 * No body: the user's subscriptions. A body (a JSON array of SubscriptionPostParams) adds each
	 * one first (an existing one of the same target gets the new duration). Answers
	 * GetUserSubscriptionResponse.
	 */
	private Object subscriptions(Req req) {
		JSONObject user = server.requireUser(req);
		String userId = user.getString("id");
		Object body = req.bodyJson();
		if (body instanceof JSONArray) {
			for (Object p : (JSONArray) body) {
				JSONObject params = (JSONObject) p;
				String type = params.getString("subscribeType");
				String target;
				if ("PROMOTION_P".equals(type)) {
					target = params.getString("plazaId");
				} else if ("PROMOTION_B".equals(type)) {
					target = params.getString("brandId");
				} else if ("INTEREST_A".equals(type)) {
					target = notEmpty(params.getString("interestCardId")) ? params.getString("interestCardId")
							: params.getString("interestOrganizationId");
				} else {
					throw ApiError.badParam("未知的订阅类型: " + type);
				}
				if (!notEmpty(target) || describe(type, target) == null) {
					throw ApiError.notFound("没有这个订阅对象");
				}
				if (!subscribable(type, target)) {
					throw ApiError.badParam("暂不支持订阅");
				}
				synchronized (this) {
					JSONObject old = find(userId, type, target);
					if (old != null) {
						subscriptions.remove(old);
					}
					add(userId, type, Long.valueOf(target), params.getIntValue("duration"), System.currentTimeMillis());
				}
			}
		} else if (body != null) {
			throw ApiError.badParam("请求体应为JSON数组");
		}
		JSONArray plazas = new JSONArray();
		JSONArray brands = new JSONArray();
		JSONArray interests = new JSONArray();
		synchronized (this) {
			for (JSONObject s : subscriptions) {
				if (!userId.equals(s.getString("userId"))) {
					continue;
				}
				JSONObject out = Seed.pick(s, "id", "subscribeType", "targetId", "duration", "createDate", "validDate");
				out.putAll(describe(s.getString("subscribeType"), s.getString("targetId")));
				("PROMOTION_P".equals(s.getString("subscribeType")) ? plazas
						: "PROMOTION_B".equals(s.getString("subscribeType")) ? brands : interests).add(out);
			}
		}
		JSONObject result = new JSONObject(true);
		result.put("plazaSubscriptions", plazas);
		result.put("brandSubscriptions", brands);
		result.put("interestSubscriptions", interests);
		return result;
	}

	private Object cancel(Req req) {
		JSONObject user = server.requireUser(req);
		synchronized (this) {
			for (JSONObject s : subscriptions) {
				if (Seed.sameId(s.get("id"), req.var("id")) && user.getString("id").equals(s.getString("userId"))) {
					subscriptions.remove(s);
					return new JSONObject();
				}
			}
		}
		throw ApiError.notFound("没有这个订阅");
	}

	/** [BrandCategoryWithBrand {id, name, brands [{id, name, mobileLogoPath}]}] of the seed's brands. */
	private Object brandCategories(Req req) {
		JSONArray out = new JSONArray();
		for (Object c : seed.list("brandCategory1s")) {
			JSONObject category = Seed.pick((JSONObject) c, "id", "name");
			JSONArray brands = new JSONArray();
			for (Object b : seed.list("brands")) {
				JSONObject brand = (JSONObject) b;
				if (Seed.sameId(brand.get("brandCategory1Id"), category.get("id"))) {
					JSONObject item = Seed.pick(brand, "id", "name");
					item.put("mobileLogoPath", server.url(brand.getString("mobileLogoPath")));
					brands.add(item);
				}
			}
			category.put("brands", brands);
			out.add(category);
		}
		return out;
	}

	/**
	 * SubscribeNotificationResponse. ?type=S: the system notices; otherwise the path's user, who
	 * must be the logged-in one, gets the notices of what they follow. Only those published after
	 * lastTime (ms, -1 = all); lastTime answers the time of this poll.
	 */
	private Object notifications(Req req) {
		long lastTime = req.longParam("lastTime", -1);
		long now = System.currentTimeMillis();
		JSONObject result = new JSONObject(true);
		result.put("lastTime", now);
		if ("S".equals(req.param("type"))) {
			JSONArray system = new JSONArray();
			for (Object n : seed.list("systemNotifications")) {
				JSONObject notice = (JSONObject) n;
				if (notice.getLongValue("publishDate") > lastTime && notice.getLongValue("publishDate") <= now) {
					system.add(Seed.pick(notice, "title", "pushContent", "targetPage"));
				}
			}
			result.put("systemNotifications", system);
			return result;
		}
		JSONObject user = server.requireUser(req);
		if (!user.getString("id").equals(req.var("userId"))) {
			throw new ApiError(403, UserApi.NOT_LOGGED_IN, "只能查询自己的通知");
		}
		String userId = user.getString("id");
		JSONArray brands = new JSONArray();
		for (Object p : seed.list("brandPromotions")) {
			JSONObject promotion = (JSONObject) p;
			JSONObject counter = Seed.byId(seed.list("brandCounters"), promotion.get("brandCounterId"));
			if (find(userId, "PROMOTION_B", counter.getString("brandId")) == null
					|| !published(promotion.getLongValue("startDate"), lastTime, now)) {
				continue;
			}
			JSONObject brand = Seed.byId(seed.list("brands"), counter.get("brandId"));
			JSONObject notice = Seed.pick(promotion, "id");
			notice.put("title", promotion.getString("details"));
			notice.put("place", promotion.getString("place"));
			JSONObject[] plaza = seed.branchPlaza(counter.getString("branchPlazaId"));
			if (plaza != null) {
				notice.put("plazaName", plaza[0].getString("name"));
				notice.put("branchPlazaName", plaza[1].getString("name"));
			}
			notice.put("brandId", brand.getLongValue("id"));
			notice.put("brandName", brand.getString("name"));
			notice.putAll(Seed.pick(promotion, "startDate", "endDate"));
			notice.put("imgUrl", server.url(brand.getString("mobileLogoPath")));
			brands.add(notice);
		}
		JSONArray plazas = new JSONArray();
		JSONArray interests = new JSONArray();
		for (Object n : seed.list("subscriptionNotices")) {
			JSONObject notice = (JSONObject) n;
			String type = notice.getString("subscribeType");
			boolean plazaNotice = "PROMOTION_P".equals(type);
			JSONObject item = Seed.byId(seed.list(plazaNotice ? "plazaPromotions" : "activityInterests"),
					notice.get("infoId"));
			String target = item.getString(plazaNotice ? "branchPlazaId" : "interestOrganizationId");
			if (find(userId, type, target) == null
					|| !published(notice.getLongValue("publishDate"), lastTime, now)) {
				continue;
			}
			JSONObject out = Seed.pick(item, "id", "title");
			if (plazaNotice) {
				JSONObject[] plaza = seed.branchPlaza(target);
				out.put("plazaName", plaza[0].getString("name"));
				out.put("branchPlazaName", plaza[1].getString("name"));
				out.putAll(Seed.pick(item, "startDate", "endDate"));
				plazas.add(out);
			} else {
				out.putAll(Seed.pick(item, "ownerCardGroupShow", "startDate", "endDate"));
				interests.add(out);
			}
			if (notice.containsKey("imgPath")) {
				out.put("imgUrl", server.url(notice.getString("imgPath")));
			}
		}
		result.put("subscribeNotificationOfBrands", brands);
		result.put("subscribeNotificationOfPlazas", plazas);
		result.put("subscribeNotificationOfInterestActivities", interests);
		return result;
	}

	private static boolean published(long date, long lastTime, long now) {
		return date > lastTime && date <= now;
	}

	private synchronized void add(String userId, String type, Long targetId, int duration, long createDate) {
		JSONObject s = new JSONObject(true);
		s.put("id", nextSubscriptionId++);
		s.put("userId", userId);
		s.put("subscribeType", type);
		s.put("targetId", targetId);
		s.put("duration", duration);
		s.put("createDate", createDate);
		if (duration > 0) {
			Calendar valid = Calendar.getInstance();
			valid.setTimeInMillis(createDate);
			valid.add(Calendar.MONTH, duration);
			s.put("validDate", valid.getTimeInMillis());
		}
		subscriptions.add(s);
	}

	/** The user's live subscription of the target, or null; an expired one counts as none. */
	private synchronized JSONObject find(String userId, String type, String target) {
		for (JSONObject s : subscriptions) {
			if (userId.equals(s.getString("userId")) && type.equals(s.getString("subscribeType"))
					&& Seed.sameId(s.get("targetId"), target)
					&& (!s.containsKey("validDate") || s.getLongValue("validDate") > System.currentTimeMillis())) {
				return s;
			}
		}
		return null;
	}

	/** A known target, unless its branch plaza says "subscribable": false in the seed. */
	private boolean subscribable(String type, String target) {
		if (!notEmpty(target) || describe(type, target) == null) {
			return false;
		}
		JSONObject[] plaza = "PROMOTION_P".equals(type) ? seed.branchPlaza(target) : null;
		return plaza == null || !Boolean.FALSE.equals(plaza[1].getBoolean("subscribable"));
	}

	/** The names of a subscription's target (plazaName / brandName / interest names, cityName, mobileLogoUrl); null when unknown. */
	private JSONObject describe(String type, String target) {
		JSONObject out = new JSONObject(true);
		if ("PROMOTION_P".equals(type)) {
			JSONObject[] plaza = seed.branchPlaza(target);
			if (plaza == null) {
				return null;
			}
			out.put("plazaName", plaza[1].getString("name"));
			city(out, plaza[1].get("cityId"));
			out.put("mobileLogoUrl", server.url(plaza[0].getString("mobileLogoPath")));
		} else if ("PROMOTION_B".equals(type)) {
			JSONObject brand = Seed.byId(seed.list("brands"), target);
			if (brand == null) {
				return null;
			}
			out.put("brandName", brand.getString("name"));
			out.put("mobileLogoUrl", server.url(brand.getString("mobileLogoPath")));
		} else {
			for (Object c : seed.list("interestOrganizationCategories")) {
				for (Object o : Seed.listOf((JSONObject) c, "interestOrganizations")) {
					JSONObject org = (JSONObject) o;
					JSONObject card = null;
					for (Object g : Seed.listOf(org, "interestCardGroupList")) {
						card = card != null ? card : Seed.byId(Seed.listOf((JSONObject) g, "interestCard"), target);
					}
					card = card != null ? card : Seed.byId(Seed.listOf(org, "interestCards"), target);
					if (card != null || Seed.sameId(org.get("id"), target)) {
						out.put("interestOrganizationName", org.getString("name"));
						if (card != null) {
							out.put("interestCardName", card.getString("name"));
						}
						out.put("mobileLogoUrl", server.url(card != null ? card.getString("mobileImgPath")
								: org.getString("mobileLogoPath")));
						return out;
					}
				}
			}
			return null;
		}
		return out;
	}

	private void city(JSONObject out, Object cityId) {
		JSONObject city = cityId == null ? null : Seed.byId(seed.list("cities"), cityId);
		if (city != null) {
			out.put("cityId", city.getIntValue("id"));
			out.put("cityName", city.getString("name"));
		}
	}

	private static boolean notEmpty(String s) {
		return s != null && !s.isEmpty();
	}

	private static JSONObject body(Req req) {
		Object body = req.bodyJson();
		if (!(body instanceof JSONObject)) {
			throw ApiError.badParam("请求体应为JSON对象");
		}
		return (JSONObject) body;
	}
}
