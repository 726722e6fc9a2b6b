// Stand-in for the app's backend: coupons and group buys (/coupon/v1/..., /groupon/v1/...) and the group buys' web pages.
package kkou.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

/**
 * The coupon and group-buy paths. The seed's "coupons" (those with a "groupId" belong to one of "couponGroups"),
 * "couponGroups", "groupons" and "couponDistricts" (districts with their business circles); shop
 * classes are the seed's "shopClasses". A list holds the city's rows that match the filters and the
 * key, in the asked order, 15 a page unless rows says otherwise; its facets count the city's rows
 * that match the key, with an "all" choice (id -99999, which the app sends as no filter) first.
 * Received codes and the coupons left to receive live in memory.
 */
class CouponApi {

	/** The id that the app's filter params treat as "no filter". */
	private static final long ALL = -99999L;
	/** The cookie that tells one device from another when it receives coupons. */
	private static final String DEVICE_COOKIE = "kkou_device";

	private final KKouServer server;
	private final Seed seed;
	/** "device/couponId" to the code that device received. */
	private final Map<String, String> codes = new ConcurrentHashMap<String, String>();
	/** couponId to the number of codes left, for coupons whose seed gives a stock. */
	private final Map<String, Integer> stock = new ConcurrentHashMap<String, Integer>();
	private final Random random = new Random();

	CouponApi(KKouServer server) {
		this.server = server;
		this.seed = server.seed;
		for (Object c : seed.list("coupons")) {
			JSONObject coupon = (JSONObject) c;
			if (coupon.containsKey("stock")) {
				stock.put(coupon.getString("id"), coupon.getIntValue("stock"));
			}
		}
	}

	void register(Router router) {
		router.read("/coupon/v1/coupons", this::coupons);
		router.read("/coupon/v1/coupongroups/{id}/coupons", this::groupCoupons);
		router.read("/coupon/v1/coupons/{id}", this::coupon);
		router.add("POST", "/coupon/v1/coupons/{id}/receive", this::receive);
		router.add("POST", "/coupon/v1/coupons/{id}/sendsms", this::sendSms);
		router.read("/groupon/v1/search", this::groupons);
		router.read("/groupon/v1/detail/{id}", this::groupon);
		router.add("GET", "/groupon/web/{id}", this::grouponPage);
	}

	/** CouponSearchResult: ungrouped coupons and coupon groups (couponGroup "Y", id = group id). */
	private Object coupons(Req req) {
		String cityId = req.required("cityId");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Object c : seed.list("coupons")) {
			JSONObject coupon = (JSONObject) c;
			if (!coupon.containsKey("groupId")) {
				rows.add(coupon);
			}
		}
		for (Object g : seed.list("couponGroups")) {
			rows.add((JSONObject) g);
		}
		Search search = new Search(req, cityId, "shopClass1Id", "shopClass2Id");
		List<JSONObject> page = search.run(rows, order(req.param("orderBy"), "hitCnt"));

		JSONArray entries = new JSONArray();
		for (JSONObject row : page) {
			boolean group = seed.list("couponGroups").contains(row);
			JSONObject out = Seed.pick(row, "id", "shopName", "title", "tags", "startDate", "endDate",
					"hitCnt");
			out.put("couponGroup", group ? "Y" : "N");
			out.put("mobileListImgPath", server.url(row.getString("mobileListImgPath")));
			out.put("branchShopNames", group ? memberShopNames(row.get("id")) : shopNames(row));
			putDistance(out, search, row);
			entries.add(out);
		}
		JSONObject out = new JSONObject(true);
		out.put("lastPage", search.lastPage);
		out.put("couponEntries", entries);
		out.put("shopClass1FacetItems", search.classFacets);
		out.put("districtFacetItems", search.districtFacets);
		return out;
	}

	/** CouponSearchResult of the coupons of one group, nearest first when a location is given. */
	private Object groupCoupons(Req req) {
		String groupId = req.var("id");
		if (Seed.byId(seed.list("couponGroups"), groupId) == null) {
			throw ApiError.notFound("没有这个优惠券组: " + groupId);
		}
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Object c : seed.list("coupons")) {
			JSONObject coupon = (JSONObject) c;
			if (Seed.sameId(coupon.get("groupId"), groupId)) {
				rows.add(coupon);
			}
		}
		Search search = new Search(req, null, "shopClass1Id", "shopClass2Id");
		List<JSONObject> page = search.run(rows, order("D", "hitCnt"));
		JSONArray entries = new JSONArray();
		for (JSONObject row : page) {
			JSONObject out = Seed.pick(row, "id", "shopName", "title", "tags", "startDate", "endDate",
					"hitCnt", "price");
			out.put("couponGroup", "N");
			out.put("mobileListImgPath", server.url(row.getString("mobileListImgPath")));
			out.put("branchShopNames", shopNames(row));
			putDistance(out, search, row);
			entries.add(out);
		}
		JSONObject out = new JSONObject(true);
		out.put("lastPage", search.lastPage);
		out.put("couponEntries", entries);
		return out;
	}

	/** CouponDetails. */
	private Object coupon(Req req) {
		JSONObject coupon = findCoupon(req.var("id"));
		JSONObject out = Seed.pick(coupon, "id", "shopName", "source", "title", "startDate", "endDate",
				"details", "needReceived", "tips", "isSmsReceived", "branchShops", "favoriteCnt", "price");
		out.put("commentCnt", server.commentCount("COUPON", coupon.get("id")));
		out.put("couponMobileImgPath", server.url(coupon.getString("couponMobileImgPath")));
		return out;
	}

	/**
	 * The coupon code as plain text. A device (told by its cookie, given on its first receive) gets
	 * one code per coupon and the same code again when it asks again. 400 when the coupon needs no
	 * receiving, 409 when none is left.
	 */
	private Object receive(Req req) {
		JSONObject coupon = findCoupon(req.var("id"));
		if (!coupon.getBooleanValue("needReceived")) {
			throw ApiError.badParam("该优惠券无需领取");
		}
		String device = cookie(req, DEVICE_COOKIE);
		boolean newDevice = device == null;
		if (newDevice) {
			device = UUID.randomUUID().toString().replace("-", "");
		}
		String id = coupon.getString("id");
		String key = device + "/" + id;
		String code = codes.get(key);
		if (code == null) {
			synchronized (stock) {
				Integer left = stock.get(id);
				if (left != null && left <= 0) {
					throw new ApiError(409, ApiError.NO_RECORDS, "优惠券已领完");
				}
				if (left != null) {
					stock.put(id, left - 1);
				}
				code = String.format("%s%08d", id, random.nextInt(100000000));
				codes.put(key, code);
			}
		}
		Reply reply = new Reply(200, "text/plain; charset=utf-8", code.getBytes(StandardCharsets.UTF_8));
		if (newDevice) {
			reply.headers.put("Set-Cookie", DEVICE_COOKIE + "=" + device + "; Path=/");
		}
		return reply;
	}

	/**
	 * Sends the coupon to the mobile number (kept in memory, its 11 digits); 400 for a number that
	 * the app's own check refuses ({@link Seed#mobile}) or a coupon not sent by SMS.
	 */
	private Object sendSms(Req req) {
		JSONObject coupon = findCoupon(req.var("id"));
		String mobile = Seed.mobile(req.required("mobile"));
		if (mobile == null) {
			throw ApiError.badParam("手机号码不正确: " + req.param("mobile"));
		}
		if (!"Y".equals(coupon.getString("isSmsReceived"))) {
			throw ApiError.badParam("该优惠券不支持短信获取");
		}
		JSONObject sms = new JSONObject(true);
		sms.put("couponId", coupon.get("id"));
		sms.put("mobile", mobile);
		sms.put("cityId", req.param("cityId"));
		sms.put("time", System.currentTimeMillis());
		server.couponSms.add(sms);
		return new JSONObject();
	}

	/** GrouponSearchResult. */
	private Object groupons(Req req) {
		String cityId = req.required("cityId");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Object g : seed.list("groupons")) {
			rows.add((JSONObject) g);
		}
		Search search = new Search(req, cityId, "grouponCategory1Id", "grouponCategory2Id");
		List<JSONObject> page = search.run(rows, order(req.param("orderBy"), "bought"));
		JSONArray entries = new JSONArray();
		for (JSONObject row : page) {
			JSONObject out = Seed.pick(row, "title", "shopName", "price", "originalPrice", "rebate",
					"tags", "bought", "supportMobilePay");
			out.put("grouponId", row.get("id"));
			out.put("mobileListImgPath", server.url(row.getString("mobileListImgPath")));
			out.put("branchShopNames", shopNames(row));
			out.put("websitName", row.getString("website"));
			putDistance(out, search, row);
			entries.add(out);
		}
		JSONObject out = new JSONObject(true);
		out.put("lastPage", search.lastPage);
		out.put("grouponSearchEntries", entries);
		out.put("shopClass1FacetItems", search.classFacets);
		out.put("districtFacetItems", search.districtFacets);
		return out;
	}

	/** GrouponDetails; its links lead to the group buy's page on this server. */
	private Object groupon(Req req) {
		JSONObject groupon = findGroupon(req.var("id"));
		JSONObject out = Seed.pick(groupon, "title", "price", "originalPrice", "rebate",
				"supportMobilePay", "endDate", "favoriteCnt", "detail", "tips");
		out.put("commentCnt", server.commentCount("GROUPON", groupon.get("id")));
		out.put("grouponId", groupon.get("id"));
		out.put("mobileImgPath", server.url(groupon.getString("mobileImgPath")));
		out.put("starDate", groupon.get("startDate"));
		out.put("bought", groupon.getString("bought"));
		JSONObject website = new JSONObject();
		website.put("name", groupon.getString("website"));
		out.put("website", website);
		JSONObject shop = new JSONObject();
		shop.put("name", groupon.getString("shopName"));
		out.put("shop", shop);
		out.put("grouponShops", Seed.listOf(groupon, "branchShops"));
		out.put("wapDetailUrl", server.url("groupon/web/" + groupon.get("id")));
		out.put("detailurl", server.url("groupon/web/" + groupon.get("id") + "?view=pc"));
		return out;
	}

	/** The group buy's page on its website, as plain HTML. */
	private Object grouponPage(Req req) {
		JSONObject groupon = findGroupon(req.var("id"));
		String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
				+ groupon.getString("title") + "</title></head><body><h1>" + groupon.getString("title")
				+ "</h1><p>" + groupon.getString("website") + " 团购价 " + groupon.getIntValue("price") / 100
				+ " 元</p><p>" + groupon.getString("detail") + "</p><p><a href=\"#buy\">立即购买</a></p></body></html>";
		return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
	}

	private JSONObject findCoupon(String id) {
		return Seed.found(seed.list("coupons"), id, "这张优惠券");
	}

	private JSONObject findGroupon(String id) {
		return Seed.found(seed.list("groupons"), id, "这个团购");
	}

	private static JSONArray shopNames(JSONObject row) {
		JSONArray names = new JSONArray();
		for (Object b : Seed.listOf(row, "branchShops")) {
			names.add(((JSONObject) b).getString("name"));
		}
		return names;
	}

	private JSONArray memberShopNames(Object groupId) {
		JSONArray names = new JSONArray();
		for (Object c : seed.list("coupons")) {
			JSONObject coupon = (JSONObject) c;
			if (Seed.sameId(coupon.get("groupId"), groupId)) {
				names.addAll(shopNames(coupon));
			}
		}
		return names;
	}

	private static void putDistance(JSONObject out, Search search, JSONObject row) {
		Double distance = search.distance(row);
		out.put("distance", distance == null ? 0 : (int) Math.round(distance));
	}

	private static String cookie(Req req, String name) {
		List<String> headers = req.headers.get("Cookie");
		if (headers == null) {
			return null;
		}
		for (String header : headers) {
			for (String part : header.split(";")) {
				String[] pair = part.trim().split("=", 2);
				if (pair.length == 2 && pair[0].equals(name) && !pair[1].isEmpty()) {
					return pair[1];
				}
			}
		}
		return null;
	}

	/**
	 * Sort codes: T latest first, H hot first (by hotKey), D nearest first, R lowest
	 * discount figure first, P cheapest first; anything else keeps the seed's order.
	 */
	private static Function<Search, Comparator<JSONObject>> order(String orderBy, String hotKey) {
		String code = orderBy == null ? "" : orderBy;
		return search -> {
			switch (code) {
			case "T":
				return Comparator.comparing((JSONObject o) -> o.getLongValue("startDate")).reversed();
			case "H":
				return Comparator.comparing((JSONObject o) -> o.getIntValue(hotKey)).reversed();
			case "D":
				return Comparator.comparing((JSONObject o) -> {
					Double d = search.distance(o);
					return d == null ? Double.MAX_VALUE : d;
				});
			case "R":
				return Comparator.comparing((JSONObject o) -> o.getDoubleValue("rebate"));
			case "P":
				return Comparator.comparing((JSONObject o) -> o.getLongValue("price"));
			default:
				return null;
			}
		};
	}

	/** One list request: its city, key, filters, location, paging, and the facets it answers with. */
	private class Search {
		final String cityId;
		final String key;
		final String class1Param;
		final String class2Param;
		final Req req;
		final double[] location;
		boolean lastPage;
		JSONArray classFacets;
		JSONArray districtFacets;

		Search(Req req, String cityId, String class1Param, String class2Param) {
			this.req = req;
			this.cityId = cityId;
			String k = req.param("key");
			this.key = k == null || k.trim().isEmpty() ? null : k.trim().toLowerCase();
			this.class1Param = class1Param;
			this.class2Param = class2Param;
			this.location = Seed.latLon(req.param("latlon"));
		}

		List<JSONObject> run(List<JSONObject> rows, Function<Search, Comparator<JSONObject>> order) {
			List<JSONObject> keyed = new ArrayList<JSONObject>();
			for (JSONObject row : rows) {
				if ((cityId == null || Seed.sameId(row.get("cityId"), cityId)) && matchesKey(row)) {
					keyed.add(row);
				}
			}
			classFacets = facets(keyed, "全部分类", "shopClasses", "shopClass1Id", "shopClass2s", "shopClass2Id",
					"shopClass2Facet");
			districtFacets = facets(keyed, "全部区域", "couponDistricts", "districtId", "businessCircles",
					"businessCircleId", "businessCircleFacet");

			long maxDistance = req.longParam("distance", -1);
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject row : keyed) {
				Double d = distance(row);
				if (filter(row, "shopClass1Id", class1Param) && filter(row, "shopClass2Id", class2Param)
						&& filter(row, "districtId", "districtId")
						&& filter(row, "businessCircleId", "businessCircleId")
						&& (maxDistance < 0 || d == null || d <= maxDistance)) {
					found.add(row);
				}
			}
			Comparator<JSONObject> comparator = order.apply(this);
			if (comparator != null) {
				found.sort(comparator);
			}
			int start = (int) Math.max(0, req.longParam("start", 0));
			int rowsAsked = (int) req.longParam("rows", 15);
			if (rowsAsked <= 0) {
				rowsAsked = 15;
			}
			int end = Math.min(found.size(), start + rowsAsked);
			lastPage = end >= found.size();
			return start >= end ? new ArrayList<JSONObject>() : found.subList(start, end);
		}

		private boolean matchesKey(JSONObject row) {
			if (key == null) {
				return true;
			}
			for (String field : new String[] { "title", "shopName", "tags" }) {
				String value = row.getString(field);
				if (value != null && value.toLowerCase().contains(key)) {
					return true;
				}
			}
			return false;
		}

		private boolean filter(JSONObject row, String field, String param) {
			String wanted = req.param(param);
			return wanted == null || wanted.isEmpty() || String.valueOf(ALL).equals(wanted)
					|| Seed.sameId(row.get(field), wanted);
		}

		/** Metres from the request's location to the row's nearest branch shop; null without either. */
		Double distance(JSONObject row) {
			if (location == null) {
				return null;
			}
			Double best = null;
			for (Object b : Seed.listOf(row, "branchShops")) {
				double[] at = Seed.latLon(((JSONObject) b).getString("latitude") + ","
						+ ((JSONObject) b).getString("longitude"));
				if (at != null) {
					double d = Seed.metres(location, at);
					best = best == null ? d : Math.min(best, d);
				}
			}
			if (best == null && seed.list("couponGroups").contains(row)) {
				for (Object c : seed.list("coupons")) {
					JSONObject member = (JSONObject) c;
					if (Seed.sameId(member.get("groupId"), row.get("id"))) {
						Double d = distance(member);
						best = best == null || (d != null && d < best) ? d : best;
					}
				}
			}
			return best;
		}

		/**
		 * The facets of a two-level seed list (classes or districts): "all" first, then each first
		 * level that the rows hold, with its "all" and the second levels that the rows hold.
		 */
		private JSONArray facets(List<JSONObject> rows, String allName, String list, String key1,
				String subList, String key2, String subFacet) {
			JSONArray facets = new JSONArray();
			facets.add(facet(ALL, allName, rows.size(), subFacet, allOnly(allName, rows.size())));
			for (Object f : seed.list(list)) {
				JSONObject first = (JSONObject) f;
				int num = count(rows, key1, first.get("id"), null, null);
				if (num == 0) {
					continue;
				}
				JSONArray subs = allOnly("全部" + first.getString("name"), num);
				for (Object s : Seed.listOf(first, subList)) {
					JSONObject second = (JSONObject) s;
					int n = count(rows, key1, first.get("id"), key2, second.get("id"));
					if (n > 0) {
						subs.add(facet(second.getLong("id"), second.getString("name"), n, null, null));
					}
				}
				facets.add(facet(first.getLong("id"), first.getString("name"), num, subFacet, subs));
			}
			return facets;
		}
	}

	private static JSONArray allOnly(String name, int num) {
		JSONArray list = new JSONArray();
		list.add(facet(ALL, name, num, null, null));
		return list;
	}

	private static JSONObject facet(long id, String name, int num, String subKey, JSONArray subs) {
		Map<String, Object> facet = new LinkedHashMap<String, Object>();
		facet.put("id", id);
		facet.put("name", name);
		facet.put("num", num);
		if (subKey != null) {
			facet.put(subKey, subs);
		}
		return new JSONObject(facet);
	}

	private static int count(List<JSONObject> rows, String key1, Object id1, String key2, Object id2) {
		int n = 0;
		for (JSONObject row : rows) {
			if (Seed.sameId(row.get(key1), id1) && (key2 == null || Seed.sameId(row.get(key2), id2))) {
				n++;
			}
		}
		return n;
	}
}
