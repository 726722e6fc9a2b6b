// Stand-in for the app's backend: /preferentialshop/v1/... (nearby shops, shop search, suggestions, shop detail).
package kkou.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The paths of NearbyListCommand, SuggestCommand and NearbyDetailCommand, from the seed's "shops"
 * and "districts". A shop's offers (types C, G, I and PP) are the seed's "coupons", "groupons" and
 * "shopInterests" of its name in its city, and its own list "promotions". Distances are metres from
 * the request's latlon.
 */
class ShopApi {

	/** Sent as "all" by the filter menus: class 1 / district 0, class 2 / circle 100000000. */
	private static final String ALL_SECOND = "100000000";
	private static final String[][] TYPES = { { "C", "coupons", "优惠券" }, { "G", "groupons", "团购" },
			{ "I", "shopInterests", "刷卡优惠" }, { "PP", "promotions", "商场特卖" } };

	private final KKouServer server;
	private final Seed seed;

	ShopApi(KKouServer server) {
		this.server = server;
		this.seed = server.seed;
	}

	void register(Router router) {
		router.read("/preferentialshop/v1/preferentialshops", this::list);
		router.read("/preferentialshop/v1/preferentialshops/suggest", this::suggest);
		router.read("/preferentialshop/v1/preferentialshops/suggest/{prefix}", this::suggest);
		router.read("/preferentialshop/v1/preferentialshops/{id}", this::detail);
		router.add("GET", "/preferentialshop/web/{id}/reviews", this::reviewsPage);
	}

	/**
	 * PreferentialShopSearchResult. Filters: cityId, key (name, branch, tags or address),
	 * distance (metres, with latlon), shopClass1Id/shopClass2Id, districtId/businessCircleId,
	 * shopPreferentialType, plazaId. orderBy D distance (needs latlon), S score, P average expense;
	 * otherwise seed order. Paging by start/rows (15). The facets count the shops that pass the
	 * key, distance and plaza filters. A page without shops gives 10001.
	 */
	private Object list(Req req) {
		String cityId = req.param("cityId");
		double[] here = Seed.latLon(req.param("latlon"));
		String key = req.param("key");
		long distance = req.longParam("distance", 20000000);
		String class1 = req.param("shopClass1Id");
		String class2 = req.param("shopClass2Id");
		String district = req.param("districtId");
		String circle = req.param("businessCircleId");
		String type = req.param("shopPreferentialType");
		String plazaId = req.param("plazaId");

		List<JSONObject> base = new ArrayList<JSONObject>();
		for (Object s : seed.list("shops")) {
			JSONObject shop = (JSONObject) s;
			if (!isEmpty(cityId) && !Seed.sameId(shop.get("cityId"), cityId)) {
				continue;
			}
			if (!isEmpty(plazaId) && !Seed.sameId(shop.get("plazaId"), plazaId)) {
				continue;
			}
			if (!isEmpty(key) && !matches(shop, key.trim())) {
				continue;
			}
			if (here != null && distanceOf(shop, here) > distance) {
				continue;
			}
			base.add(shop);
		}
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject shop : base) {
			if (in(shop, "shopClass1Id", class1, "0") && in(shop, "shopClass2Id", class2, ALL_SECOND)
					&& in(shop, "districtId", district, "0")
					&& in(shop, "businessCircleId", circle, ALL_SECOND)
					&& (isEmpty(type) || "ALL".equals(type) || !offersOf(shop, type).isEmpty())) {
				found.add(shop);
			}
		}
		String orderBy = req.param("orderBy");
		if ("D".equals(orderBy) && here != null) {
			found.sort(Comparator.comparingDouble(shop -> distanceOf(shop, here)));
		} else if ("S".equals(orderBy)) {
			found.sort(Comparator.comparingDouble((JSONObject shop) -> -shop.getDoubleValue("totalScore")));
		} else if ("P".equals(orderBy)) {
			found.sort(Comparator.comparingInt(shop -> shop.getIntValue("averageExpense")));
		}
		int start = (int) Math.max(0, req.longParam("start", 0));
		int rows = (int) Math.max(1, req.longParam("rows", 15));
		JSONArray entries = new JSONArray();
		for (int i = start; i < found.size() && i < start + rows; i++) {
			entries.add(entry(found.get(i), here));
		}
		if (entries.isEmpty()) {
			throw ApiError.notFound("没有符合条件的商家");
		}
		JSONObject out = new JSONObject(true);
		out.put("lastPage", start + rows >= found.size());
		out.put("preferentialShopEntries", entries);
		out.put("sorts", sorts());
		out.put("shopClass1Facet", classFacet(base));
		out.put("preferentialTypeFacet", typeFacet());
		out.put("districtFacet", districtFacet(base, cityId));
		return out;
	}

	/** JSON array of shop names that start with the prefix (at most 8); "[]" for none. */
	private Object suggest(Req req) {
		String prefix = req.var("prefix") != null ? req.var("prefix") : req.param("key");
		JSONArray out = new JSONArray();
		if (isEmpty(prefix)) {
			return out;
		}
		for (Object s : seed.list("shops")) {
			JSONObject shop = (JSONObject) s;
			String name = shop.getString("name");
			if (name.startsWith(prefix) && !out.contains(name) && out.size() < 8) {
				out.add(name);
			}
		}
		return out;
	}

	/** PreferentialShopDetail of one shop; 404 when there is no such shop. */
	private Object detail(Req req) {
		JSONObject shop = Seed.found(seed.list("shops"), req.var("id"), "这个商家");
		JSONObject out = new JSONObject(true);
		out.put("shopName", shop.getString("name"));
		out.put("branchShopName", shop.getString("branchName") == null ? "" : shop.getString("branchName"));
		out.putAll(Seed.pick(shop, "address", "phone", "trafficRoute", "totalScore", "scoreDesc",
				"latitude", "longitude", "tags"));
		out.put("latitudeMapabc", shop.getString("latitude"));
		out.put("longitudeMapabc", shop.getString("longitude"));
		out.put("shopImgUrl", server.url("images/shop_" + shop.get("id") + ".png"));
		out.put("simpleGrouponInfos", infos(shop, "groupons", "grouponId", "title"));
		out.put("simplePlazaPromotionInfos", infos(shop, "promotions", "plazaPromotionId", "summary"));
		out.put("simpleCouponInfos", infos(shop, "coupons", "couponId", "summary"));
		out.put("simplePreferentialShopInterestInfos",
				infos(shop, "shopInterests", "preferentialShopInterestId", "summary"));
		JSONArray reviews = Seed.listOf(shop, "dianpingReviews");
		out.put("dianpingReviews", reviews);
		out.put("dianpingReviewsCnt", reviews.size());
		if (!reviews.isEmpty()) {
			out.put("moreDianpingReviewsUrl", server.url("preferentialshop/web/" + shop.get("id") + "/reviews"));
		}
		return out;
	}

	/** All the shop's reviews as plain HTML, the page behind the detail's moreDianpingReviewsUrl. */
	private Object reviewsPage(Req req) {
		JSONObject shop = Seed.found(seed.list("shops"), req.var("id"), "这个商家");
		StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
				.append(shop.getString("name")).append("</title></head><body><h1>").append(shop.getString("name"))
				.append("</h1>");
		for (Object review : Seed.listOf(shop, "dianpingReviews")) {
			html.append("<p>").append(review).append("</p>");
		}
		html.append("</body></html>");
		return new Reply(200, "text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
	}

	private JSONArray infos(JSONObject shop, String list, String idKey, String textKey) {
		JSONArray out = new JSONArray();
		for (Object o : offersOf(shop, list)) {
			JSONObject offer = (JSONObject) o;
			JSONObject info = new JSONObject(true);
			info.put(idKey, offer.get("id"));
			info.put(textKey, text(offer));
			info.putAll(Seed.pick(offer, "startDate", "endDate"));
			out.add(info);
		}
		return out;
	}

	/** PreferentialShopEntry: the first offer kind the shop has is its current one. */
	private JSONObject entry(JSONObject shop, double[] here) {
		JSONObject out = new JSONObject(true);
		out.put("id", shop.get("id"));
		out.put("shopType", "SHOP");
		out.put("branchShopId", shop.get("id"));
		out.put("shopName", shop.getString("name"));
		out.put("branchShopName", shop.getString("branchName") == null ? "" : shop.getString("branchName"));
		out.putAll(Seed.pick(shop, "tags", "totalScore", "averageExpense", "address", "latitude", "longitude"));
		out.put("latitudeMapabc", shop.getString("latitude"));
		out.put("longitudeMapabc", shop.getString("longitude"));
		out.put("distance", here == null ? 0 : (int) Math.round(distanceOf(shop, here)));
		Map<String, Integer> others = new LinkedHashMap<String, Integer>();
		String current = null;
		String summary = null;
		int count = 0;
		for (String[] t : TYPES) {
			JSONArray list = offersOf(shop, t[1]);
			count += list.size();
			if (current == null && !list.isEmpty()) {
				current = t[0];
				summary = text(list.getJSONObject(0));
				others.put(t[0], list.size() - 1);
			} else if (!list.isEmpty()) {
				others.put(t[0], list.size());
			}
		}
		out.put("currentPreferentialType", current);
		out.put("summary", summary);
		out.put("preferentialInfoCnt", count);
		out.put("otherPreferentialInfo", others);
		return out;
	}

	private JSONArray sorts() {
		JSONArray out = new JSONArray();
		out.add(item("name", "离我最近", "type", "D"));
		out.add(item("name", "评价最高", "type", "S"));
		out.add(item("name", "人均最低", "type", "P"));
		return out;
	}

	private JSONArray typeFacet() {
		JSONArray out = new JSONArray();
		out.add(item("name", "全部优惠", "type", "ALL"));
		for (String[] t : TYPES) {
			out.add(item("name", t[2], "type", t[0]));
		}
		return out;
	}

	/** "All" first, then the seed's classes with their shop counts; class 2 lists start with "all". */
	private JSONArray classFacet(List<JSONObject> shops) {
		JSONArray out = new JSONArray();
		out.add(facet(0, "全部分类", shops.size(), "shopClass2Facet", ALL_SECOND, "全部分类"));
		for (Object c : seed.list("shopClasses")) {
			JSONObject class1 = (JSONObject) c;
			int num = count(shops, "shopClass1Id", class1.get("id"));
			JSONObject f = facet(class1.get("id"), class1.getString("name"), num, "shopClass2Facet", ALL_SECOND,
					"全部" + class1.getString("name"));
			for (Object c2 : Seed.listOf(class1, "shopClass2s")) {
				JSONObject class2 = (JSONObject) c2;
				f.getJSONArray("shopClass2Facet").add(item("id", class2.get("id"), "name", class2.getString("name"),
						"num", count(shops, "shopClass2Id", class2.get("id"))));
			}
			out.add(f);
		}
		return out;
	}

	private JSONArray districtFacet(List<JSONObject> shops, String cityId) {
		JSONArray out = new JSONArray();
		out.add(facet(0, "全部区域", shops.size(), "businessCircleFacet", ALL_SECOND, "全部区域"));
		for (Object d : seed.list("districts")) {
			JSONObject district = (JSONObject) d;
			if (!isEmpty(cityId) && !Seed.inCity(district, cityId)) {
				continue;
			}
			JSONObject f = facet(district.get("id"), district.getString("name"),
					count(shops, "districtId", district.get("id")), "businessCircleFacet", ALL_SECOND,
					"全部" + district.getString("name"));
			for (Object b : Seed.listOf(district, "businessCircles")) {
				JSONObject circle = (JSONObject) b;
				f.getJSONArray("businessCircleFacet").add(item("id", circle.get("id"), "name",
						circle.getString("name"), "num", count(shops, "businessCircleId", circle.get("id"))));
			}
			out.add(f);
		}
		return out;
	}

	private static JSONObject facet(Object id, String name, int num, String subKey, String allId, String allName) {
		JSONObject f = item("id", id, "name", name, "num", num);
		JSONArray subs = new JSONArray();
		subs.add(item("id", Long.valueOf(allId), "name", allName, "num", num));
		f.put(subKey, subs);
		return f;
	}

	private static JSONObject item(Object... keysAndValues) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i < keysAndValues.length; i += 2) {
			o.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return o;
	}

	private static int count(List<JSONObject> shops, String key, Object id) {
		int n = 0;
		for (JSONObject shop : shops) {
			if (Seed.sameId(shop.get(key), id)) {
				n++;
			}
		}
		return n;
	}

	/** The shop's offers of one type code or seed list. */
	private JSONArray offersOf(JSONObject shop, String type) {
		JSONArray out = new JSONArray();
		for (String[] t : TYPES) {
			if (t[0].equals(type) || t[1].equals(type)) {
				if ("promotions".equals(t[1])) {
					return Seed.listOf(shop, t[1]);
				}
				for (Object o : seed.list(t[1])) {
					JSONObject offer = (JSONObject) o;
					if (shop.getString("name").equals(offer.getString("shopName"))
							&& Seed.sameId(offer.get("cityId"), shop.get("cityId"))) {
						out.add(offer);
					}
				}
			}
		}
		return out;
	}

	/** An offer's line: its summary, or the title of a coupon or group buy. */
	private static String text(JSONObject offer) {
		return offer.containsKey("summary") ? offer.getString("summary") : offer.getString("title");
	}

	/** No value, or the "all" value, passes every shop; "-99999" never reaches here (the app omits it). */
	private static boolean in(JSONObject shop, String key, String value, String all) {
		return isEmpty(value) || all.equals(value) || Seed.sameId(shop.get(key), value);
	}

	private static boolean matches(JSONObject shop, String key) {
		for (String field : new String[] { "name", "branchName", "tags", "address" }) {
			String text = shop.getString(field);
			if (text != null && text.contains(key)) {
				return true;
			}
		}
		return false;
	}

	private static boolean isEmpty(String s) {
		return s == null || s.trim().isEmpty();
	}

	private static double distanceOf(JSONObject shop, double[] here) {
		return Seed.metres(here, new double[] { shop.getDoubleValue("latitude"), shop.getDoubleValue("longitude") });
	}
}
