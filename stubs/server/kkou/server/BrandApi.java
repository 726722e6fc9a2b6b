// Stand-in for the app's backend: /promotion/v1/brandpromotions/... and /promotion/v1/merchandisepromotions/... (brands and merchandise of plazas).
package kkou.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The paths of PlazaBrandCommand, BPDetailsCommand and BrandActivityDetailsCommand, and merchandise. A brand
 * is in a plaza through one of the seed's "brandCounters" (brandId, branchPlazaId, floorName,
 * phone); "brandPromotions" and "merchandise" belong to a counter. A counter's branch plaza is
 * looked up in the seed's plazaCategories, its address and phone in "branchPlazaDetails".
 */
class BrandApi {

	/** The category choice that lifts the filter (PlazaBrandParams drops "-99999"). */
	private static final long ALL_CATEGORIES = -99999;

	private final KKouServer server;
	private final Seed seed;

	BrandApi(KKouServer server) {
		this.server = server;
		this.seed = server.seed;
	}

	void register(Router router) {
		router.read("/promotion/v1/brandpromotions", this::plazaBrands);
		router.read("/promotion/v1/brandpromotions/detail", this::brandDetail);
		router.read("/promotion/v1/brandpromotions/{id}", this::brandPromotion);
		router.read("/promotion/v1/merchandisepromotions/hot", this::hotMerchandise);
		router.read("/promotion/v1/brandcounters/{id}/merchandisepromotions", this::counterMerchandise);
		router.read("/promotion/v1/merchandisepromotions/{id}", this::merchandise);
	}

	/**
	 * BrandPromotionSearchResponse: one row per brand counter of the plaza that has promotions, of
	 * the chosen first-level brand category. Running counters come first, then by counter id.
	 * brandCategory1s lists "all" and the categories found in the plaza, whatever the filter. No
	 * rows at all gives 10001.
	 */
	private Object plazaBrands(Req req) {
		String plazaId = req.required("plazaId");
		long categoryId = req.longParam("brandCategory1Id", ALL_CATEGORIES);
		int start = (int) req.longParam("start", 0);
		int rows = (int) req.longParam("rows", 15);
		long now = System.currentTimeMillis();

		List<Long> categoryIds = new ArrayList<Long>();
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (Object c : seed.list("brandCounters")) {
			JSONObject counter = (JSONObject) c;
			if (!Seed.sameId(counter.get("branchPlazaId"), plazaId)) {
				continue;
			}
			List<JSONObject> promotions = promotionsOf(counter);
			if (promotions.isEmpty()) {
				continue;
			}
			JSONObject brand = Seed.byId(seed.list("brands"), counter.get("brandId"));
			Long category = brand.getLong("brandCategory1Id");
			if (!categoryIds.contains(category)) {
				categoryIds.add(category);
			}
			if (categoryId != ALL_CATEGORIES && !Seed.sameId(category, categoryId)) {
				continue;
			}
			JSONObject first = promotions.get(0);
			JSONObject row = new JSONObject(true);
			row.put("promotionBrandId", brand.getLongValue("id"));
			row.put("brandCounterId", counter.getLongValue("id"));
			row.put("brandName", brand.getString("name"));
			row.put("num", promotions.size());
			row.put("details", first.getString("details"));
			row.put("startDate", first.getLong("startDate"));
			row.put("endDate", first.getLong("endDate"));
			boolean expired = true;
			for (JSONObject p : promotions) {
				expired &= p.getLongValue("endDate") < now;
			}
			row.put("expired", expired);
			row.put("brandMobileLogoURL", server.url(brand.getString("mobileLogoPath")));
			row.put("floorName", counter.getString("floorName"));
			found.add(row);
		}
		if (found.isEmpty()) {
			throw ApiError.notFound("该广场没有品牌活动");
		}
		found.sort((a, b) -> a.getBooleanValue("expired") != b.getBooleanValue("expired")
				? (a.getBooleanValue("expired") ? 1 : -1)
				: Long.compare(a.getLongValue("brandCounterId"), b.getLongValue("brandCounterId")));

		JSONArray facets = new JSONArray();
		JSONObject all = new JSONObject(true);
		all.put("id", ALL_CATEGORIES);
		all.put("name", "全部分类");
		facets.add(all);
		for (Object c : seed.list("brandCategory1s")) {
			JSONObject category = (JSONObject) c;
			if (categoryIds.contains(category.getLong("id"))) {
				facets.add(Seed.pick(category, "id", "name"));
			}
		}
		JSONObject out = new JSONObject(true);
		out.put("lastPage", start + rows >= found.size());
		out.put("brandCategory1s", facets);
		out.put("brandPromotions", page(found, start, rows));
		return out;
	}

	/**
	 * BrandPromotionDetail of a brand in a plaza: its counter there (the given brandCounterId, else
	 * the brand's counter in the plaza), the counter's plaza, promotions and long-term offers, and
	 * how many merchandise promotions the counter has.
	 */
	private Object brandDetail(Req req) {
		String plazaId = req.required("plazaId");
		String brandId = req.required("brandId");
		long counterId = req.longParam("brandCounterId", -1);
		JSONObject counter = null;
		for (Object c : seed.list("brandCounters")) {
			JSONObject candidate = (JSONObject) c;
			if (counterId > 0 ? Seed.sameId(candidate.get("id"), counterId)
					: Seed.sameId(candidate.get("branchPlazaId"), plazaId)
							&& Seed.sameId(candidate.get("brandId"), brandId)) {
				counter = candidate;
				break;
			}
		}
		if (counter == null) {
			throw ApiError.notFound("没有这个品牌专柜");
		}
		JSONObject brand = Seed.byId(seed.list("brands"), counter.get("brandId"));
		JSONObject outBrand = Seed.pick(brand, "id", "name", "anotherName", "introduction");
		outBrand.put("mobileLogoPath", server.url(brand.getString("mobileLogoPath")));

		JSONArray promotions = new JSONArray();
		for (JSONObject p : promotionsOf(counter)) {
			promotions.add(Seed.pick(p, "startDate", "endDate", "details"));
		}
		JSONObject out = new JSONObject(true);
		out.put("brand", outBrand);
		out.put("branchPlaza", branchPlaza(counter.get("branchPlazaId")));
		out.put("specialMerchandiseNum", merchandiseOf(counter.get("id")).size());
		out.put("promotions", promotions);
		out.put("longTermPreferentials", Seed.listOf(counter, "longTermPreferentials"));
		return out;
	}

	/** BrandPromotion: one promotion by its id, with the brand's id as promotionBrandId. */
	private Object brandPromotion(Req req) {
		JSONObject promotion = Seed.found(seed.list("brandPromotions"), req.var("id"), "这个品牌活动");
		JSONObject counter = Seed.byId(seed.list("brandCounters"), promotion.get("brandCounterId"));
		JSONObject out = Seed.pick(promotion, "id");
		out.put("promotionBrandId", counter.getLongValue("brandId"));
		out.putAll(Seed.pick(promotion, "startDate", "endDate", "place", "details"));
		return out;
	}

	/** The city's hot merchandise promotions (of counters in plazas of that city), paged. */
	private Object hotMerchandise(Req req) {
		String cityId = req.param("cityId");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (Object m : seed.list("merchandise")) {
			JSONObject merchandise = (JSONObject) m;
			if (!merchandise.getBooleanValue("hot")) {
				continue;
			}
			JSONObject counter = Seed.byId(seed.list("brandCounters"), merchandise.get("brandCounterId"));
			JSONObject plaza = branchPlaza(counter.get("branchPlazaId"));
			if (cityId == null || cityId.isEmpty() || (plaza != null && Seed.inCity(plaza, cityId))) {
				found.add(merchandise);
			}
		}
		return merchandiseList(found, req);
	}

	/** The merchandise promotions of one brand counter, paged. */
	private Object counterMerchandise(Req req) {
		if (Seed.byId(seed.list("brandCounters"), req.var("id")) == null) {
			throw ApiError.notFound("没有这个品牌专柜");
		}
		return merchandiseList(merchandiseOf(req.var("id")), req);
	}

	/** MerchandisePromotionSearchResult; lastPage is always sent (the app unboxes it). */
	private Object merchandiseList(List<JSONObject> found, Req req) {
		int start = (int) req.longParam("start", 0);
		int rows = (int) req.longParam("rows", 15);
		JSONArray items = new JSONArray();
		for (JSONObject m : page(found, start, rows)) {
			JSONObject item = Seed.pick(m, "id", "title");
			item.put("mobileImgPath", server.url(m.getString("mobileImgPath")));
			item.putAll(Seed.pick(m, "price", "promotionPrice", "rebate"));
			items.add(item);
		}
		JSONObject out = new JSONObject(true);
		out.put("lastPage", start + rows >= found.size());
		out.put("merchandisePromotions", items);
		return out;
	}

	/**
	 * MerchandisePromotion in full (its title is also its merchandiseName), with its counter (named
	 * after its brand) and the counter's plaza.
	 */
	private Object merchandise(Req req) {
		JSONObject m = Seed.found(seed.list("merchandise"), req.var("id"), "这个商品促销");
		JSONObject out = Seed.pick(m, "id", "title", "startDate", "endDate");
		out.put("merchandiseName", m.getString("title"));
		out.put("mobileImgPath", server.url(m.getString("mobileImgPath")));
		out.put("smallMobileImgPaths", urls(Seed.listOf(m, "smallMobileImgPaths")));
		out.put("bigMobileImgPaths", urls(Seed.listOf(m, "bigMobileImgPaths")));
		out.putAll(Seed.pick(m, "price", "promotionPrice", "rebate", "place", "tips"));

		JSONObject counter = Seed.byId(seed.list("brandCounters"), m.get("brandCounterId"));
		JSONObject plaza = branchPlaza(counter.get("branchPlazaId"));
		JSONObject outCounter = Seed.pick(counter, "phone");
		outCounter.put("name", Seed.byId(seed.list("brands"), counter.get("brandId")).getString("name"));
		if (plaza != null) {
			outCounter.put("plazaClass2Name", plaza.getString("plazaName"));
			outCounter.put("branchPlaza", plaza);
		}
		out.put("brandCounter", outCounter);
		return out;
	}

	private List<JSONObject> promotionsOf(JSONObject counter) {
		List<JSONObject> promotions = new ArrayList<JSONObject>();
		for (Object p : seed.list("brandPromotions")) {
			if (Seed.sameId(((JSONObject) p).get("brandCounterId"), counter.get("id"))) {
				promotions.add((JSONObject) p);
			}
		}
		return promotions;
	}

	private List<JSONObject> merchandiseOf(Object counterId) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (Object m : seed.list("merchandise")) {
			if (Seed.sameId(((JSONObject) m).get("brandCounterId"), counterId)) {
				found.add((JSONObject) m);
			}
		}
		return found;
	}

	/**
	 * BranchPlaza {id, name, plazaName (its plaza's name), cityId} from the seed's plazaCategories
	 * and {address, phone, trafficRoute, latitude, longitude, latitudeMapabc, longitudeMapabc} from
	 * its "branchPlazaDetails"; null when the seed has no such branch plaza.
	 */
	private JSONObject branchPlaza(Object id) {
		JSONObject[] found = seed.branchPlaza(id);
		if (found == null) {
			return null;
		}
		JSONObject out = Seed.pick(found[1], "id", "name");
		out.put("plazaName", found[0].getString("name"));
		out.putAll(Seed.pick(found[1], "cityId"));
		JSONObject detail = Seed.byId(seed.list("branchPlazaDetails"), id);
		if (detail != null) {
			out.putAll(Seed.pick(detail, "address", "phone", "trafficRoute", "latitude", "longitude"));
			out.put("latitudeMapabc", detail.getString("latitude"));
			out.put("longitudeMapabc", detail.getString("longitude"));
		}
		return out;
	}

	private JSONArray urls(JSONArray paths) {
		JSONArray out = new JSONArray();
		for (Object path : paths) {
			out.add(server.url((String) path));
		}
		return out;
	}

	private static <T> List<T> page(List<T> all, int start, int rows) {
		int from = Math.min(Math.max(start, 0), all.size());
		return all.subList(from, Math.min(from + Math.max(rows, 0), all.size()));
	}
}
