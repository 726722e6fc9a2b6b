// Stand-in for the app's backend: plazas and their promotions (/promotion/v1/plaza..., /promotion/v2/plazapromotions/...).
package kkou.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The plaza and promotion paths, and the merchandise images. A branch plaza joins its entry in the seed's
 * "plazaCategories" (name, city, plaza, category) with its entry in "branchPlazaDetails" (address,
 * district, home page). A promotion ("plazaPromotions") belongs to one branch plaza; promotions
 * with the same groupId are one activity held in several branches.
 */
class PlazaApi {

	private final KKouServer server;
	private final Seed seed;

	PlazaApi(KKouServer server) {
		this.server = server;
		this.seed = server.seed;
	}

	void register(Router router) {
		router.read("/promotion/v1/plazapromotions", this::promotions);
		router.read("/promotion/v1/plazaclass2s", this::plazaChannels);
		router.read("/promotion/v1/plazas", this::branchPlazas);
		router.read("/promotion/v1/plazahome/{id}", this::plazaHome);
		router.read("/promotion/v1/plaza/memberservices", req -> memberList(req, "services"));
		router.read("/promotion/v1/plaza/memberactivities", req -> memberList(req, "activities"));
		router.read("/promotion/v1/plaza/memberpreferential", this::memberPreferential);
		router.read("/promotion/v2/plazapromotions/{id}", this::promotionDetail);
		router.read("/promotion/v2/plazapromotions/{id}/brandpromotions", this::brandPromotions);
		router.read("/promotion/v1/plazapromotions/{id}/merchandisepromotions", this::merchandise);
	}

	/** A branch plaza of the seed, with the names of its plaza and category. */
	private static class Branch {
		JSONObject info;
		JSONObject detail;
		JSONObject plaza;
		JSONObject category;

		long id() {
			return info.getLongValue("id");
		}
	}

	private Map<String, Branch> branches() {
		Map<String, Branch> out = new LinkedHashMap<String, Branch>();
		for (Object c : seed.list("plazaCategories")) {
			JSONObject category = (JSONObject) c;
			for (Object p : Seed.listOf(category, "plazas")) {
				JSONObject plaza = (JSONObject) p;
				for (Object b : Seed.listOf(plaza, "branchPlazas")) {
					Branch branch = new Branch();
					branch.info = (JSONObject) b;
					branch.plaza = plaza;
					branch.category = category;
					JSONObject detail = Seed.byId(seed.list("branchPlazaDetails"), branch.info.get("id"));
					branch.detail = detail == null ? new JSONObject() : detail;
					out.put(branch.info.getString("id"), branch);
				}
			}
		}
		return out;
	}

	private Branch branch(String id) {
		Branch branch = branches().get(id);
		if (branch == null) {
			throw ApiError.notFound("没有这个商场: " + id);
		}
		return branch;
	}

	/** Metres from "lat,lon" to the branch, or null without a location or coordinates. */
	static Integer distance(String latlon, JSONObject detail) {
		double[] here = Seed.latLon(latlon);
		double[] there = Seed.latLon(detail.getString("latitude") + "," + detail.getString("longitude"));
		return here == null || there == null ? null : (int) Math.round(Seed.metres(here, there));
	}

	private static boolean given(String value) {
		return value != null && !value.isEmpty() && !"0".equals(value);
	}

	private static JSONObject facet(Object id, String name, int num) {
		JSONObject out = new JSONObject(true);
		out.put("id", id);
		out.put("name", name);
		out.put("num", num);
		return out;
	}

	/**
	 * PlazaPromotionSearchResult. cityId, plazaCategoryId (0 = all), plazaId (a plaza or branch
	 * plaza id), groupId, districtId/businessCircleId and distance (metres from latlon) filter; with
	 * group=true a group is one entry (its first promotion) whose branchPlazaNum counts the group's
	 * promotions that pass. orderBy T = newest start first, H = hottest, D = nearest; otherwise seed
	 * order. plazaClassFacet counts the categories before the category filter, "全部" (id 0) first;
	 * districtFacet counts the districts and business circles before the district filter.
	 */
	private Object promotions(Req req) {
		String cityId = req.param("cityId");
		String categoryId = req.param("plazaCategoryId");
		String plazaId = req.param("plazaId");
		String groupId = req.param("groupId");
		String districtId = req.param("districtId");
		String circleId = req.param("businessCircleId");
		String latlon = req.param("latlon");
		long maxDistance = req.longParam("distance", -1);
		boolean group = !"false".equals(req.param("group"));
		String key = req.param("key");
		Map<String, Branch> branches = branches();

		List<JSONObject> inScope = new ArrayList<JSONObject>();
		Map<JSONObject, Branch> branchOf = new LinkedHashMap<JSONObject, Branch>();
		Map<JSONObject, Integer> distanceOf = new LinkedHashMap<JSONObject, Integer>();
		for (Object o : seed.list("plazaPromotions")) {
			JSONObject promotion = (JSONObject) o;
			Branch branch = branches.get(promotion.getString("branchPlazaId"));
			if (branch == null || (given(cityId) && !Seed.inCity(branch.info, cityId))) {
				continue;
			}
			if (given(plazaId) && !Seed.sameId(branch.plaza.get("id"), plazaId)
					&& !Seed.sameId(branch.info.get("id"), plazaId)) {
				continue;
			}
			if (given(groupId) && !groupId.equals(promotion.getString("groupId"))) {
				continue;
			}
			if (key != null && !key.isEmpty() && !promotion.getString("title").contains(key)) {
				continue;
			}
			Integer distance = distance(latlon, branch.detail);
			if (distance != null && maxDistance >= 0 && distance > maxDistance) {
				continue;
			}
			inScope.add(promotion);
			branchOf.put(promotion, branch);
			distanceOf.put(promotion, distance);
		}

		// facets before their own filters
		Map<String, JSONObject> categoryFacet = new LinkedHashMap<String, JSONObject>();
		Map<String, JSONObject> districtFacet = new LinkedHashMap<String, JSONObject>();
		for (JSONObject promotion : inScope) {
			Branch branch = branchOf.get(promotion);
			String cid = branch.category.getString("id");
			categoryFacet.computeIfAbsent(cid, k -> facet(branch.category.getLong("id"),
					branch.category.getString("name"), 0));
			categoryFacet.get(cid).put("num", categoryFacet.get(cid).getIntValue("num") + 1);
			String did = branch.detail.getString("districtId");
			if (did != null) {
				JSONObject district = districtFacet(districtFacet, branch.detail);
				district.put("num", district.getIntValue("num") + 1);
				JSONArray circles = district.getJSONArray("businessCircleFacet");
				JSONObject circle = null;
				for (Object c : circles) {
					if (Seed.sameId(((JSONObject) c).get("id"), branch.detail.get("businessCircleId"))) {
						circle = (JSONObject) c;
					}
				}
				if (circle == null) {
					circle = facet(branch.detail.getLong("businessCircleId"), branch.detail.getString("businessCircle"), 0);
					circles.add(circle);
				}
				circle.put("num", circle.getIntValue("num") + 1);
			}
		}
		JSONArray plazaClassFacet = new JSONArray();
		plazaClassFacet.add(facet(0L, "全部", inScope.size()));
		plazaClassFacet.addAll(categoryFacet.values());

		List<JSONObject> matched = new ArrayList<JSONObject>();
		for (JSONObject promotion : inScope) {
			Branch branch = branchOf.get(promotion);
			if (given(categoryId) && !Seed.sameId(branch.category.get("id"), categoryId)) {
				continue;
			}
			if (given(districtId) && !Seed.sameId(branch.detail.get("districtId"), districtId)) {
				continue;
			}
			if (given(circleId) && !Seed.sameId(branch.detail.get("businessCircleId"), circleId)) {
				continue;
			}
			matched.add(promotion);
		}

		String orderBy = req.param("orderBy");
		if ("T".equals(orderBy)) {
			matched.sort(Comparator.comparingLong((JSONObject p) -> p.getLongValue("startDate")).reversed());
		} else if ("H".equals(orderBy)) {
			matched.sort(Comparator.comparingInt((JSONObject p) -> p.getIntValue("hot")).reversed());
		} else if ("D".equals(orderBy) && latlon != null && !latlon.isEmpty()) {
			matched.sort(Comparator.comparing((JSONObject p) -> distanceOf.get(p),
					Comparator.nullsLast(Comparator.naturalOrder())));
		}

		List<JSONObject> entries = new ArrayList<JSONObject>();
		Map<String, JSONObject> groups = new LinkedHashMap<String, JSONObject>();
		for (JSONObject promotion : matched) {
			String gid = promotion.getString("groupId");
			if (group && groups.containsKey(gid)) {
				JSONObject entry = groups.get(gid);
				entry.put("branchPlazaNum", entry.getIntValue("branchPlazaNum") + 1);
				continue;
			}
			JSONObject entry = entry(promotion, branchOf.get(promotion), distanceOf.get(promotion));
			groups.put(gid, entry);
			entries.add(entry);
		}

		int start = (int) Math.max(0, req.longParam("start", 0));
		int rows = (int) Math.max(0, req.longParam("rows", 15));
		List<JSONObject> page = entries.subList(Math.min(start, entries.size()),
				Math.min(entries.size(), start + rows));
		JSONObject out = new JSONObject(true);
		out.put("lastPage", start + rows >= entries.size());
		out.put("plazaPromotions", new JSONArray(new ArrayList<Object>(page)));
		out.put("plazaClassFacet", plazaClassFacet);
		out.put("districtFacet", new JSONArray(new ArrayList<Object>(districtFacet.values())));
		return out;
	}

	private JSONObject entry(JSONObject promotion, Branch branch, Integer distance) {
		JSONObject entry = new JSONObject(true);
		entry.put("promotionActivityId", promotion.getLong("id"));
		entry.put("groupId", promotion.getString("groupId"));
		entry.put("title", promotion.getString("title"));
		entry.put("plazaName", branch.plaza.getString("name"));
		entry.put("branchPlazaName", branch.detail.getString("shortName"));
		entry.put("branchPlazaNum", 1);
		entry.put("branchPlazaAddress", branch.detail.getString("address"));
		if (distance != null) {
			entry.put("distance", distance);
		}
		entry.put("startDate", promotion.getLong("startDate"));
		entry.put("endDate", promotion.getLong("endDate"));
		entry.put("summary", promotion.getString("summary"));
		entry.put("listImgURL", server.url(promotion.getString("listImgURL")));
		return entry;
	}

	/**
	 * PlazaClass2SearchResult: the plazas (plaza channel) with a branch in the city.
	 * plazaClass1Id (0 = all) picks a category; orderBy D = nearest branch first, H = most
	 * activities. branchCount counts all branches of the plaza (the branch list shows them all);
	 * branchPlazaId is its first branch in the city; activityCount counts its promotions there.
	 */
	private Object plazaChannels(Req req) {
		String cityId = req.param("cityId");
		String class1Id = req.param("plazaClass1Id");
		String latlon = req.param("latlon");
		Map<String, Branch> branches = branches();
		List<JSONObject> plazas = new ArrayList<JSONObject>();
		Map<JSONObject, Integer> nearest = new LinkedHashMap<JSONObject, Integer>();
		JSONArray facet = new JSONArray();
		int all = 0;
		for (Object c : seed.list("plazaCategories")) {
			JSONObject category = (JSONObject) c;
			int inCategory = 0;
			for (Object p : Seed.listOf(category, "plazas")) {
				JSONObject plaza = (JSONObject) p;
				JSONArray plazaBranches = Seed.listOf(plaza, "branchPlazas");
				JSONObject first = null;
				Integer near = null;
				int activities = 0;
				for (Object b : plazaBranches) {
					JSONObject info = (JSONObject) b;
					if (given(cityId) && !Seed.inCity(info, cityId)) {
						continue;
					}
					if (first == null) {
						first = info;
					}
					Integer d = distance(latlon, branches.get(info.getString("id")).detail);
					if (d != null && (near == null || d < near)) {
						near = d;
					}
					for (Object o : seed.list("plazaPromotions")) {
						if (Seed.sameId(((JSONObject) o).get("branchPlazaId"), info.get("id"))) {
							activities++;
						}
					}
				}
				if (first == null) {
					continue;
				}
				inCategory++;
				if (given(class1Id) && !Seed.sameId(category.get("id"), class1Id)) {
					continue;
				}
				JSONObject out = new JSONObject(true);
				out.put("id", plaza.getLong("id"));
				out.put("name", plaza.getString("name"));
				out.put("branchCount", plazaBranches.size());
				out.put("branchPlazaId", first.getLong("id"));
				out.put("activityCount", activities);
				JSONObject image = Seed.byId(seed.list("plazaImages"), plaza.get("id"));
				out.put("mobileImgPath", image == null ? null : server.url(image.getString("mobileImgPath")));
				plazas.add(out);
				nearest.put(out, near);
			}
			if (inCategory > 0) {
				facet.add(facet(category.getLong("id"), category.getString("name"), inCategory));
				all += inCategory;
			}
		}
		facet.add(0, facet(0L, "全部", all));
		String orderBy = req.param("orderBy");
		if ("D".equals(orderBy)) {
			plazas.sort(Comparator.comparing((JSONObject p) -> nearest.get(p),
					Comparator.nullsLast(Comparator.naturalOrder())));
		} else if ("H".equals(orderBy)) {
			plazas.sort(Comparator.comparingInt((JSONObject p) -> p.getIntValue("activityCount")).reversed());
		}
		if (plazas.isEmpty()) {
			throw ApiError.notFound("没有商场");
		}
		JSONObject out = new JSONObject(true);
		out.put("plazaClass2s", new JSONArray(new ArrayList<Object>(plazas)));
		out.put("plazaClassFacet", facet);
		return out;
	}

	/**
	 * BranchPlazaSearchResult: the branches of plaza plazaClass2Id, nearest first when latlon is
	 * given, within distance metres; districtId/businessCircleId filter, districtFacet counts the
	 * districts before that filter.
	 */
	private Object branchPlazas(Req req) {
		String plazaId = req.required("plazaClass2Id");
		String latlon = req.param("latlon");
		long maxDistance = req.longParam("distance", -1);
		String districtId = req.param("districtId");
		String circleId = req.param("businessCircleId");
		List<JSONObject> out = new ArrayList<JSONObject>();
		Map<String, JSONObject> districts = new LinkedHashMap<String, JSONObject>();
		for (Branch branch : branches().values()) {
			if (!Seed.sameId(branch.plaza.get("id"), plazaId)) {
				continue;
			}
			Integer distance = distance(latlon, branch.detail);
			if (distance != null && maxDistance >= 0 && distance > maxDistance) {
				continue;
			}
			String did = branch.detail.getString("districtId");
			if (did != null) {
				JSONObject district = districtFacet(districts, branch.detail);
				district.put("num", district.getIntValue("num") + 1);
				district.getJSONArray("businessCircleFacet").add(facet(branch.detail.getLong("businessCircleId"),
						branch.detail.getString("businessCircle"), 1));
			}
			if (given(districtId) && !Seed.sameId(branch.detail.get("districtId"), districtId)) {
				continue;
			}
			if (given(circleId) && !Seed.sameId(branch.detail.get("businessCircleId"), circleId)) {
				continue;
			}
			JSONObject entry = new JSONObject(true);
			entry.put("id", branch.id());
			entry.put("plazaId", branch.plaza.getLong("id"));
			entry.put("name", branch.info.getString("name"));
			entry.put("plazaName", branch.plaza.getString("name"));
			entry.put("address", branch.detail.getString("address"));
			if (distance != null) {
				entry.put("distance", distance);
			}
			out.add(entry);
		}
		if (latlon != null && !latlon.isEmpty()) {
			out.sort(Comparator.comparing((JSONObject b) -> b.getInteger("distance"),
					Comparator.nullsLast(Comparator.naturalOrder())));
		}
		JSONObject result = new JSONObject(true);
		result.put("branchPlazas", new JSONArray(new ArrayList<Object>(out)));
		result.put("districtFacet", new JSONArray(new ArrayList<Object>(districts.values())));
		return result;
	}

	/** PlazaHome of a branch plaza, with its promotions. */
	private Object plazaHome(Req req) {
		Branch branch = branch(req.var("id"));
		JSONObject d = branch.detail;
		JSONObject out = Seed.pick(d, "address", "phone", "introduction", "trafficRoute",
				"businessStartTime", "businessEndTime", "businessStartTimeInVacationDay",
				"businessEndTimeInVacationDay", "latitude", "longitude");
		out.put("id", branch.id());
		out.put("name", branch.info.getString("name"));
		out.put("latitudeMapabc", d.getString("latitude"));
		out.put("longitudeMapabc", d.getString("longitude"));
		out.put("bgImgPath", server.url(d.getString("bgImgPath")));
		out.put("logoImgPath", server.url(d.getString("logoImgPath")));
		out.put("brandPromotion", d.getBooleanValue("brandPromotion"));
		out.put("preferentialShop", d.getBooleanValue("preferentialShop"));
		out.put("hasParkNavi", d.getBooleanValue("hasParkNavi"));
		JSONArray coupons = new JSONArray();
		for (Object c : Seed.listOf(d, "kkouCoupons")) {
			JSONObject coupon = (JSONObject) c;
			JSONObject o = Seed.pick(coupon, "id");
			o.put("previewImgPath", server.url(coupon.getString("previewImgPath")));
			coupons.add(o);
		}
		out.put("kkouCoupons", coupons);
		JSONArray promotions = new JSONArray();
		for (Object o : seed.list("plazaPromotions")) {
			JSONObject promotion = (JSONObject) o;
			if (Seed.sameId(promotion.get("branchPlazaId"), branch.id())) {
				JSONObject p = Seed.pick(promotion, "title", "startDate", "endDate");
				p.put("promotionActivityId", promotion.getLong("id"));
				promotions.add(p);
			}
		}
		out.put("plazaPromotions", promotions);
		return out;
	}

	private JSONObject memberChannel(Req req) {
		String plazaId = req.required("plazaId");
		branch(plazaId);
		for (Object m : seed.list("plazaMemberChannels")) {
			JSONObject channel = (JSONObject) m;
			if (Seed.sameId(channel.get("branchPlazaId"), plazaId)) {
				return channel;
			}
		}
		return new JSONObject();
	}

	/** A JSON array of the member services or activities; none is a 404 (the app casts an array). */
	private Object memberList(Req req, String key) {
		JSONArray list = Seed.listOf(memberChannel(req), key);
		if (list.isEmpty()) {
			throw ApiError.notFound("没有记录");
		}
		JSONArray out = new JSONArray();
		for (Object o : list) {
			JSONObject item = (JSONObject) ((JSONObject) o).clone();
			if (item.containsKey("mobileImgPath")) {
				item.put("mobileImgPath", server.url(item.getString("mobileImgPath")));
			}
			out.add(item);
		}
		return out;
	}

	/** PlazaMemberPreferentialResult, always an object. */
	private Object memberPreferential(Req req) {
		JSONObject channel = memberChannel(req);
		JSONObject out = new JSONObject(true);
		out.put("preferentials", Seed.listOf(channel, "preferentials"));
		out.put("brandCategorys", Seed.listOf(channel, "brandCategorys"));
		return out;
	}

	/** The facet of the branch's district in the map, made on first use with no circles yet. */
	private static JSONObject districtFacet(Map<String, JSONObject> facets, JSONObject detail) {
		return facets.computeIfAbsent(detail.getString("districtId"), k -> {
			JSONObject d = facet(detail.getLong("districtId"), detail.getString("district"), 0);
			d.put("businessCircleFacet", new JSONArray());
			return d;
		});
	}

	private JSONObject promotion(String id) {
		return Seed.found(seed.list("plazaPromotions"), id, "这个活动");
	}

	/** PlazaPromotionDetailResult; plaza.branchPlazas holds the promotion's branch. */
	private Object promotionDetail(Req req) {
		JSONObject promotion = promotion(req.var("id"));
		Branch branch = branch(promotion.getString("branchPlazaId"));
		JSONObject out = Seed.pick(promotion, "id", "title", "startDate", "endDate", "detail");
		out.put("imagePath", server.url(promotion.getString("imagePath")));
		JSONObject b = Seed.pick(branch.detail, "address", "phone", "trafficRoute", "latitude", "longitude");
		b.put("id", branch.id());
		b.put("plazaId", branch.plaza.getLong("id"));
		b.put("name", branch.detail.getString("shortName"));
		b.put("plazaName", branch.plaza.getString("name"));
		b.put("latitudeMapabc", branch.detail.getString("latitude"));
		b.put("longitudeMapabc", branch.detail.getString("longitude"));
		JSONObject plaza = new JSONObject(true);
		plaza.put("id", branch.plaza.getLong("id"));
		plaza.put("name", branch.plaza.getString("name"));
		JSONArray branchPlazas = new JSONArray();
		branchPlazas.add(b);
		plaza.put("branchPlazas", branchPlazas);
		out.put("plaza", plaza);
		out.put("brandPromotionNum", Seed.listOf(promotion, "brandPromotions").size());
		out.put("merchandisePromotionNum", Seed.listOf(promotion, "merchandisePromotions").size());
		out.put("subPlazaPromotions", Seed.listOf(promotion, "subPlazaPromotions"));
		return out;
	}

	/**
	 * BrandPromotionsResult: the promotion's brand offers grouped by floor, and the brand
	 * categories they use, "全部" (id 0) first.
	 */
	private Object brandPromotions(Req req) {
		JSONObject promotion = promotion(req.var("id"));
		Map<String, JSONObject> floors = new LinkedHashMap<String, JSONObject>();
		Map<String, JSONObject> categories = new LinkedHashMap<String, JSONObject>();
		for (Object o : Seed.listOf(promotion, "brandPromotions")) {
			JSONObject brand = (JSONObject) o;
			JSONObject floor = floors.computeIfAbsent(brand.getString("floor"), k -> {
				JSONObject f = new JSONObject(true);
				f.put("categorizeName", k);
				f.put("brandPromotions", new JSONArray());
				return f;
			});
			floor.getJSONArray("brandPromotions").add(Seed.pick(brand, "brandName", "brandAnother", "startDate",
					"endDate", "details", "brandCategory1Name"));
			JSONObject category = Seed.byId(seed.list("plazaBrandCategories"), brand.get("brandCategory1Id"));
			if (category != null) {
				categories.put(category.getString("id"), category);
			}
		}
		JSONArray brandCategory1s = new JSONArray();
		JSONObject all = new JSONObject(true);
		all.put("id", 0L);
		all.put("name", "全部");
		brandCategory1s.add(all);
		brandCategory1s.addAll(categories.values());
		JSONObject out = new JSONObject(true);
		out.put("brandPromotionExts", new JSONArray(new ArrayList<Object>(floors.values())));
		out.put("brandCategory1s", brandCategory1s);
		return out;
	}

	/** MerchandisePromotionSearchResult of a promotion's merchandise images (start, rows). */
	private Object merchandise(Req req) {
		JSONArray list = Seed.listOf(promotion(req.var("id")), "merchandisePromotions");
		int start = (int) Math.max(0, req.longParam("start", 0));
		int rows = (int) Math.max(0, req.longParam("rows", 15));
		JSONArray page = new JSONArray();
		for (int i = start; i < list.size() && i < start + rows; i++) {
			JSONObject item = list.getJSONObject(i);
			JSONObject o = Seed.pick(item, "preferentialInfo");
			o.put("mobileImgPath", server.url(item.getString("mobileImgPath")));
			o.put("detailImgPath", server.url(item.getString("detailImgPath")));
			page.add(o);
		}
		JSONObject out = new JSONObject(true);
		out.put("lastPage", start + rows >= list.size());
		out.put("merchandisePromotions", page);
		return out;
	}
}
