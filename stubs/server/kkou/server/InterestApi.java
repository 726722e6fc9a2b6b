// Stand-in for the app's backend: bank-card offers (/interest/v1/...), the interest banner (/common/v1/advertisements) and card applications (/other/v1/cardapply/...).
package kkou.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The bank-card offer and card-apply paths. Banks and their cards are the seed's "interestOrganizationCategories";
 * shop, VIP and activity offers are "shopInterests", "serviceInterests" and "activityInterests",
 * each naming its bank (interestOrganizationId) and, for shop and VIP offers, the cards it holds
 * for (interestCardIds). A filter id of -99999 (and the app's 0 / 100000000 defaults for the shop
 * classes) means "all". Card applications are kept in memory.
 */
class InterestApi {

	private static final String ALL = "-99999";
	private static final int PAGE = 15;

	private final KKouServer server;
	private final Seed seed;
	/** Card applications as received: type, name, phone, time. */
	final List<JSONObject> cardApplications = Collections.synchronizedList(new ArrayList<JSONObject>());

	InterestApi(KKouServer server) {
		this.server = server;
		this.seed = server.seed;
	}

	void register(Router router) {
		router.read("/common/v1/advertisements", this::advertisements);
		router.read("/interest/v1/interesthomepage", this::bankHome);
		router.read("/interest/v1/preferentialshopinterests", this::shopInterests);
		router.read("/interest/v1/preferentialshopinterests/{id}", this::shopInterest);
		router.read("/interest/v1/serviceinterests", this::serviceInterests);
		router.read("/interest/v1/serviceinterests/{id}", this::serviceInterest);
		router.read("/interest/v1/activityinterests/{id}", this::activityInterest);
		router.read("/other/v1/cardapply/{type}/info", this::cardApplyInfo);
		router.add("POST", "/other/v1/cardapply/{type}/userinfos", this::cardApply);
	}

	/** {"advertisementImages": [{alt, imgPath, infoLink}]} of the place. */
	private Object advertisements(Req req) {
		String place = req.required("place");
		JSONArray ads = new JSONArray();
		for (Object a : seed.list("interestAdvertisements")) {
			JSONObject ad = (JSONObject) a;
			if (place.equals(ad.getString("place"))) {
				JSONObject out = Seed.pick(ad, "alt", "infoLink");
				out.put("imgPath", server.url(ad.getString("imgPath")));
				ads.add(out);
			}
		}
		JSONObject out = new JSONObject(true);
		out.put("advertisementImages", ads);
		return out;
	}

	/** The bank (interest organization) with this id, from the basic data; null if none. */
	private JSONObject organization(Object id) {
		for (Object c : seed.list("interestOrganizationCategories")) {
			JSONObject org = Seed.byId(Seed.listOf((JSONObject) c, "interestOrganizations"), id);
			if (org != null) {
				return org;
			}
		}
		return null;
	}

	private String organizationName(Object id) {
		JSONObject org = organization(id);
		return org == null ? null : org.getString("name");
	}

	/** InterestHomePage: the bank, its shortcuts and its activities in the city (newest first). */
	private Object bankHome(Req req) {
		String orgId = req.required("interestOrganizationId");
		String cityId = req.param("cityId");
		JSONObject org = organization(orgId);
		if (org == null) {
			throw ApiError.notFound("没有这个机构: " + orgId);
		}
		JSONObject outOrg = Seed.pick(org, "id", "name");
		outOrg.put("mobileLogoPath", server.url(org.getString("mobileLogoPath")));

		JSONArray shortcuts = new JSONArray();
		for (Object h : seed.list("bankHomepages")) {
			JSONObject home = (JSONObject) h;
			if (Seed.sameId(home.get("interestOrganizationId"), orgId)) {
				for (Object s : Seed.listOf(home, "shortcutEntries")) {
					JSONObject entry = (JSONObject) s;
					JSONObject out = Seed.pick(entry, "name", "targetUrl");
					out.put("mobileIconPath", server.url(entry.getString("mobileIconPath")));
					shortcuts.add(out);
				}
			}
		}

		List<JSONObject> activities = new ArrayList<JSONObject>();
		for (Object a : seed.list("activityInterests")) {
			JSONObject activity = (JSONObject) a;
			if (Seed.sameId(activity.get("interestOrganizationId"), orgId)
					&& (cityId == null || cityId.isEmpty() || Seed.inCity(activity, cityId))) {
				activities.add(activity);
			}
		}
		activities.sort(newestFirst());
		JSONArray results = new JSONArray();
		for (JSONObject activity : activities) {
			results.add(Seed.pick(activity, "id", "title", "startDate", "endDate", "ownerCardGroupShow"));
		}

		JSONObject out = new JSONObject(true);
		out.put("interestOrganization", outOrg);
		out.put("shortcutEntries", shortcuts);
		out.put("interestResults", results);
		return out;
	}

	/** ActivityInterest; orgId, when sent, must be the activity's bank. */
	private Object activityInterest(Req req) {
		JSONObject activity = Seed.byId(seed.list("activityInterests"), req.var("id"));
		String orgId = req.param("orgId");
		if (activity == null || (orgId != null && !orgId.isEmpty()
				&& !Seed.sameId(activity.get("interestOrganizationId"), orgId))) {
			throw ApiError.notFound("没有这个活动: " + req.var("id"));
		}
		JSONObject out = Seed.pick(activity, "id", "title", "startDate", "endDate", "activityPlace",
				"ownerCardGroupShow", "activityContent", "phone", "link");
		out.put("mobileDetailImgPath", server.url(activity.getString("mobileDetailImgPath")));
		out.put("interestOrginazationName", organizationName(activity.get("interestOrganizationId")));
		out.put("favoriteCnt", 0);
		out.put("commentCnt", server.commentCount("INTEREST_A", activity.get("id")));
		return out;
	}

	/**
	 * True when the offer is for one of the banks or one of the cards asked for; with neither
	 * asked, every offer passes. Empty values are left out by the app, so they count as not sent.
	 */
	private static boolean forBanksOrCards(JSONObject offer, List<String> orgIds, List<String> cardIds) {
		List<String> orgs = nonEmpty(orgIds);
		List<String> cards = nonEmpty(cardIds);
		if (orgs.isEmpty() && cards.isEmpty()) {
			return true;
		}
		for (String org : orgs) {
			if (Seed.sameId(offer.get("interestOrganizationId"), org)) {
				return true;
			}
		}
		for (Object card : Seed.listOf(offer, "interestCardIds")) {
			if (cards.contains(String.valueOf(card))) {
				return true;
			}
		}
		return false;
	}

	private static List<String> nonEmpty(List<String> values) {
		List<String> out = new ArrayList<String>();
		for (String v : values) {
			if (v != null && !v.isEmpty()) {
				out.add(v);
			}
		}
		return out;
	}

	private static boolean isAll(String id, String... alsoAll) {
		if (id == null || id.isEmpty() || ALL.equals(id)) {
			return true;
		}
		for (String a : alsoAll) {
			if (a.equals(id)) {
				return true;
			}
		}
		return false;
	}

	private static Comparator<JSONObject> newestFirst() {
		return Comparator.comparingLong((JSONObject o) -> o.getLongValue("startDate")).reversed()
				.thenComparingLong(o -> o.getLongValue("id"));
	}

	/**
	 * InterestOverviewSearchResult. Filters: cityId, interestOrganizationId / interestCardId
	 * (repeated), key (shop name, tags, summary), shopClass1Id, shopClass2Id, districtId,
	 * businessCircleId, distance (metres from latlon "lat,lon"). orderBy D sorts by distance when
	 * latlon is sent; otherwise newest first. Paged by start / rows. The facets count the offers
	 * that pass all filters but the classes and the districts.
	 */
	private Object shopInterests(Req req) {
		String cityId = req.param("cityId");
		String key = req.param("key");
		String class1 = req.param("shopClass1Id");
		String class2 = req.param("shopClass2Id");
		String district = req.param("districtId");
		String circle = req.param("businessCircleId");
		double[] here = Seed.latLon(req.param("latlon"));
		long maxDistance = req.longParam("distance", -1);

		List<JSONObject> base = new ArrayList<JSONObject>();
		Map<JSONObject, Integer> distances = new LinkedHashMap<JSONObject, Integer>();
		for (Object s : seed.list("shopInterests")) {
			JSONObject offer = (JSONObject) s;
			if (cityId != null && !cityId.isEmpty() && !Seed.inCity(offer, cityId)) {
				continue;
			}
			if (!forBanksOrCards(offer, req.params("interestOrganizationId"), req.params("interestCardId"))) {
				continue;
			}
			if (key != null && !key.trim().isEmpty() && !matchesKey(offer, key.trim())) {
				continue;
			}
			if (here != null) {
				int d = distance(here, offer);
				if (maxDistance >= 0 && d > maxDistance) {
					continue;
				}
				distances.put(offer, d);
			}
			base.add(offer);
		}

		List<JSONObject> results = new ArrayList<JSONObject>();
		for (JSONObject offer : base) {
			if (!isAll(class1, "0") && !Seed.sameId(offer.get("shopClass1Id"), class1)) {
				continue;
			}
			if (!isAll(class2, "100000000") && !Seed.sameId(offer.get("shopClass2Id"), class2)) {
				continue;
			}
			if (!isAll(district) && !Seed.sameId(idOf(offer, "district"), district)) {
				continue;
			}
			if (!isAll(circle) && !Seed.sameId(idOf(offer, "businessCircle"), circle)) {
				continue;
			}
			results.add(offer);
		}
		if ("D".equals(req.param("orderBy")) && here != null) {
			results.sort(Comparator.comparingInt((JSONObject o) -> distances.get(o))
					.thenComparingLong(o -> o.getLongValue("id")));
		} else {
			results.sort(newestFirst());
		}

		int start = (int) Math.max(0, req.longParam("start", 0));
		int rows = (int) req.longParam("rows", PAGE);
		if (rows <= 0) {
			rows = PAGE;
		}
		JSONArray page = new JSONArray();
		for (int i = start; i < Math.min(results.size(), start + rows); i++) {
			JSONObject offer = results.get(i);
			JSONObject out = Seed.pick(offer, "id", "shopName", "tags", "summary");
			out.put("branchShops", branchShops(offer));
			out.put("mobileImgPath", server.url(offer.getString("mobileImgPath")));
			out.put("distance", distances.containsKey(offer) ? distances.get(offer) : 0);
			out.put("interestOrganizationName", organizationName(offer.get("interestOrganizationId")));
			page.add(out);
		}

		JSONObject out = new JSONObject(true);
		out.put("lastPage", start + rows >= results.size());
		out.put("interestResults", page);
		out.put("shopClass1FacetItems", classFacets(base));
		out.put("districtFacetItems", districtFacets(base));
		return out;
	}

	private static boolean matchesKey(JSONObject offer, String key) {
		for (String field : new String[] { "shopName", "tags", "summary" }) {
			String value = offer.getString(field);
			if (value != null && value.contains(key)) {
				return true;
			}
		}
		return false;
	}

	private static Object idOf(JSONObject offer, String key) {
		JSONObject o = offer.getJSONObject(key);
		return o == null ? null : o.get("id");
	}

	/** Metres to the offer's nearest branch (great-circle distance). */
	private static int distance(double[] here, JSONObject offer) {
		double best = Double.MAX_VALUE;
		for (Object b : Seed.listOf(offer, "branchShops")) {
			JSONObject branch = (JSONObject) b;
			double[] there = Seed.latLon(branch.getString("latitude") + "," + branch.getString("longitude"));
			if (there != null) {
				best = Math.min(best, Seed.metres(here, there));
			}
		}
		return best == Double.MAX_VALUE ? Integer.MAX_VALUE : (int) Math.round(best);
	}

	private JSONArray branchShops(JSONObject offer) {
		JSONArray out = new JSONArray();
		for (Object b : Seed.listOf(offer, "branchShops")) {
			JSONObject branch = Seed.pick((JSONObject) b, "name", "address", "phone", "trafficRoute", "latitude",
					"longitude", "latitudeMapabc", "longitudeMapabc");
			// the map apps' point, as the shop API gives it: the branch's own point unless the seed has one
			branch.putIfAbsent("latitudeMapabc", branch.get("latitude"));
			branch.putIfAbsent("longitudeMapabc", branch.get("longitude"));
			out.add(branch);
		}
		return out;
	}

	private static JSONObject facet(Object id, String name, int num) {
		JSONObject f = new JSONObject(true);
		f.put("id", id);
		f.put("name", name);
		f.put("num", num);
		return f;
	}

	/** "全部" first, then each first-level class with its own "全部" and second-level classes. */
	private JSONArray classFacets(List<JSONObject> offers) {
		JSONArray out = new JSONArray();
		JSONObject all = facet(Long.valueOf(ALL), "全部分类", offers.size());
		JSONArray allSub = new JSONArray();
		allSub.add(facet(Long.valueOf(ALL), "全部分类", offers.size()));
		all.put("shopClass2Facet", allSub);
		out.add(all);
		for (Object c : seed.list("shopClasses")) {
			JSONObject class1 = (JSONObject) c;
			int num1 = 0;
			JSONArray subs = new JSONArray();
			for (Object c2 : Seed.listOf(class1, "shopClass2s")) {
				JSONObject class2 = (JSONObject) c2;
				int num2 = 0;
				for (JSONObject offer : offers) {
					if (Seed.sameId(offer.get("shopClass2Id"), class2.get("id"))) {
						num2++;
					}
				}
				if (num2 > 0) {
					subs.add(facet(class2.get("id"), class2.getString("name"), num2));
					num1 += num2;
				}
			}
			if (num1 > 0) {
				JSONObject f = facet(class1.get("id"), class1.getString("name"), num1);
				subs.add(0, facet(Long.valueOf(ALL), "全部" + class1.getString("name"), num1));
				f.put("shopClass2Facet", subs);
				out.add(f);
			}
		}
		return out;
	}

	/** "全部" first, then the districts of the offers, each with its own "全部" and business circles. */
	private static JSONArray districtFacets(List<JSONObject> offers) {
		Map<String, JSONObject> districts = new LinkedHashMap<String, JSONObject>();
		Map<String, Map<String, JSONObject>> circles = new LinkedHashMap<String, Map<String, JSONObject>>();
		for (JSONObject offer : offers) {
			JSONObject district = offer.getJSONObject("district");
			if (district == null) {
				continue;
			}
			String id = district.getString("id");
			JSONObject f = districts.get(id);
			if (f == null) {
				f = facet(district.get("id"), district.getString("name"), 0);
				districts.put(id, f);
				circles.put(id, new LinkedHashMap<String, JSONObject>());
			}
			f.put("num", f.getIntValue("num") + 1);
			JSONObject circle = offer.getJSONObject("businessCircle");
			if (circle != null) {
				JSONObject c = circles.get(id).get(circle.getString("id"));
				if (c == null) {
					c = facet(circle.get("id"), circle.getString("name"), 0);
					circles.get(id).put(circle.getString("id"), c);
				}
				c.put("num", c.getIntValue("num") + 1);
			}
		}
		JSONArray out = new JSONArray();
		JSONObject all = facet(Long.valueOf(ALL), "全部区域", offers.size());
		JSONArray allSub = new JSONArray();
		allSub.add(facet(Long.valueOf(ALL), "全部区域", offers.size()));
		all.put("businessCircleFacet", allSub);
		out.add(all);
		for (Map.Entry<String, JSONObject> e : districts.entrySet()) {
			JSONObject f = e.getValue();
			JSONArray subs = new JSONArray();
			subs.add(facet(Long.valueOf(ALL), "全部" + f.getString("name"), f.getIntValue("num")));
			subs.addAll(circles.get(e.getKey()).values());
			f.put("businessCircleFacet", subs);
			out.add(f);
		}
		return out;
	}

	/** PreferentialShopInterest. */
	private Object shopInterest(Req req) {
		JSONObject offer = Seed.found(seed.list("shopInterests"), req.var("id"), "这个商户优惠");
		JSONObject out = Seed.pick(offer, "id", "shopName", "tags", "ownerCardGroupShow",
				"preferentialContent", "startDate", "endDate", "announcement");
		out.put("branchShops", branchShops(offer));
		out.put("commentCnt", server.commentCount("INTEREST_P", offer.get("id")));
		out.put("favoriteCnt", 0);
		out.put("interestOrginazationName", organizationName(offer.get("interestOrganizationId")));
		return out;
	}

	/**
	 * {"interestResults": [Interest], "lastPage"}. Filters: cityId, interestOrganizationId /
	 * interestCardId (repeated); newest first; paged by start / rows.
	 */
	private Object serviceInterests(Req req) {
		String cityId = req.param("cityId");
		List<JSONObject> results = new ArrayList<JSONObject>();
		for (Object s : seed.list("serviceInterests")) {
			JSONObject offer = (JSONObject) s;
			if (cityId != null && !cityId.isEmpty() && !Seed.inCity(offer, cityId)) {
				continue;
			}
			if (forBanksOrCards(offer, req.params("interestOrganizationId"), req.params("interestCardId"))) {
				results.add(offer);
			}
		}
		results.sort(newestFirst());
		int start = (int) Math.max(0, req.longParam("start", 0));
		int rows = (int) req.longParam("rows", PAGE);
		if (rows <= 0) {
			rows = PAGE;
		}
		JSONArray page = new JSONArray();
		for (int i = start; i < Math.min(results.size(), start + rows); i++) {
			JSONObject offer = results.get(i);
			JSONObject out = Seed.pick(offer, "id", "interestOrganizationId", "title",
					"ownerCardGroupShow", "startDate", "endDate");
			out.put("interestType", "INTEREST_S");
			out.put("interestOrganizationName", organizationName(offer.get("interestOrganizationId")));
			page.add(out);
		}
		JSONObject out = new JSONObject(true);
		out.put("interestResults", page);
		out.put("lastPage", start + rows >= results.size());
		return out;
	}

	/** ServiceInterest. */
	private Object serviceInterest(Req req) {
		JSONObject offer = Seed.found(seed.list("serviceInterests"), req.var("id"), "这个VIP服务");
		JSONObject out = Seed.pick(offer, "id", "title", "ownerCardGroupShow", "startDate", "endDate",
				"serviceContent", "phone", "link");
		out.put("serviceGuideMobileImgPath", server.url(offer.getString("serviceGuideMobileImgPath")));
		out.put("favoriteCnt", 0);
		out.put("commentCnt", server.commentCount("INTEREST_S", offer.get("id")));
		out.put("interestOrginazationName", organizationName(offer.get("interestOrganizationId")));
		return out;
	}

	private JSONObject cardApplyOf(String type) {
		for (Object a : seed.list("cardApplies")) {
			JSONObject apply = (JSONObject) a;
			if (type.equals(apply.getString("type"))) {
				return apply;
			}
		}
		throw ApiError.notFound("没有这个办卡活动: " + type);
	}

	/** ApplyInfo {title, details, imgPath, branchPlaza}. */
	private Object cardApplyInfo(Req req) {
		JSONObject apply = cardApplyOf(req.var("type"));
		JSONObject out = Seed.pick(apply, "title", "details", "branchPlaza");
		out.put("imgPath", server.url(apply.getString("imgPath")));
		return out;
	}

	/**
	 * Keeps {name, phone} as an application of the type; the phone must be a mobile number that the
	 * app's own check accepts ({@link Seed#mobile}), kept as its 11 digits. Answers {}.
	 */
	private Object cardApply(Req req) {
		JSONObject apply = cardApplyOf(req.var("type"));
		Object body = req.bodyJson();
		if (!(body instanceof JSONObject)) {
			throw ApiError.badParam("请求体应为JSON对象");
		}
		String phone = Seed.mobile(((JSONObject) body).getString("phone"));
		if (phone == null) {
			throw ApiError.badParam("手机号码不正确: " + ((JSONObject) body).getString("phone"));
		}
		JSONObject record = new JSONObject(true);
		record.put("type", apply.getString("type"));
		record.put("name", ((JSONObject) body).getString("name"));
		record.put("phone", phone);
		record.put("time", System.currentTimeMillis());
		cardApplications.add(record);
		return new JSONObject();
	}
}
