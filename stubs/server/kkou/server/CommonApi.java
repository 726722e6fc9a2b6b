// Stand-in for the app's backend: /common/v1/... (basic data update, home page info, cities).
package kkou.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Cities, basic data and the home page. The seed's "updateTimes" gives the time each basic-data section last changed.
 */
class CommonApi {

	private final KKouServer server;
	private final Seed seed;

	CommonApi(KKouServer server) {
		this.server = server;
		this.seed = server.seed;
	}

	void register(Router router) {
		router.read("/common/v1/update", this::update);
		router.read("/common/v1/homepageinfo", this::homepageInfo);
		router.read("/common/v1/cities", this::cities);
	}

	/**
	 * UpdateContent. A section is sent in full, flagged as updated, when its data time is newer
	 * than lastUpdateTime (or lastUpdateTime is negative, i.e. -1 for "nothing stored"); otherwise
	 * its flag is false and its list empty. updateTime is the newest data time, which the app
	 * sends back next time. With a cityId only that city's branch plazas are sent.
	 */
	private Object update(Req req) {
		long lastUpdateTime = req.longParam("lastUpdateTime", -1);
		String cityId = req.param("cityId");
		if (cityId != null && cityId.isEmpty()) {
			cityId = null;
		}
		if (cityId != null) {
			seed.city(cityId);
		}
		JSONObject times = seed.object("updateTimes");
		long plazaTime = times.getLongValue("plazaCategories");
		long interestTime = times.getLongValue("interestOrganizationCategories");
		boolean plazaUpdated = lastUpdateTime < 0 || plazaTime > lastUpdateTime;
		boolean interestUpdated = lastUpdateTime < 0 || interestTime > lastUpdateTime;

		JSONObject out = new JSONObject(true);
		out.put("updateTime", Math.max(plazaTime, interestTime));
		out.put("plazaCategoryUpdated", plazaUpdated);
		out.put("plazaCategories", plazaUpdated ? plazaCategories(cityId) : new JSONArray());
		out.put("interestOrgnizationCategoryUpdated", interestUpdated);
		out.put("interestOrganizationCategories",
				interestUpdated ? interestOrganizationCategories() : new JSONArray());
		return out;
	}

	/** Plazas without a branch plaza in the city, and categories left without plazas, are left out. */
	private JSONArray plazaCategories(String cityId) {
		JSONArray categories = new JSONArray();
		for (Object c : seed.list("plazaCategories")) {
			JSONObject category = (JSONObject) c;
			JSONArray plazas = new JSONArray();
			for (Object p : Seed.listOf(category, "plazas")) {
				JSONObject plaza = (JSONObject) p;
				JSONArray branches = new JSONArray();
				for (Object b : Seed.listOf(plaza, "branchPlazas")) {
					JSONObject branch = (JSONObject) b;
					if (cityId == null || Seed.inCity(branch, cityId)) {
						branches.add(Seed.pick(branch, "id", "name"));
					}
				}
				if (cityId == null || !branches.isEmpty()) {
					JSONObject outPlaza = Seed.pick(plaza, "id", "name");
					outPlaza.put("branchPlazas", branches);
					plazas.add(outPlaza);
				}
			}
			if (cityId == null || !plazas.isEmpty()) {
				JSONObject outCategory = Seed.pick(category, "id", "name");
				outCategory.put("plazas", plazas);
				categories.add(outCategory);
			}
		}
		return categories;
	}

	/**
	 * An organization's interestCardList holds all its cards: those of its groups, then its
	 * ungrouped ones (seed key "interestCards").
	 */
	private JSONArray interestOrganizationCategories() {
		JSONArray categories = new JSONArray();
		for (Object c : seed.list("interestOrganizationCategories")) {
			JSONObject category = (JSONObject) c;
			JSONArray organizations = new JSONArray();
			for (Object o : Seed.listOf(category, "interestOrganizations")) {
				JSONObject organization = (JSONObject) o;
				JSONObject outOrg = Seed.pick(organization, "id", "name");
				outOrg.put("mobileLogoPath", server.url(organization.getString("mobileLogoPath")));
				JSONArray groups = new JSONArray();
				JSONArray allCards = new JSONArray();
				for (Object g : Seed.listOf(organization, "interestCardGroupList")) {
					JSONObject group = (JSONObject) g;
					JSONArray cards = cards(Seed.listOf(group, "interestCard"));
					JSONObject outGroup = Seed.pick(group, "id", "groupName");
					outGroup.put("interestCard", cards);
					groups.add(outGroup);
					allCards.addAll(cards);
				}
				allCards.addAll(cards(Seed.listOf(organization, "interestCards")));
				outOrg.put("interestCardGroupList", groups);
				outOrg.put("interestCardList", allCards);
				organizations.add(outOrg);
			}
			JSONArray telcoms = new JSONArray();
			for (Object t : Seed.listOf(category, "interestOrganizationOfTelcoms")) {
				JSONObject telcom = (JSONObject) t;
				JSONArray provinces = new JSONArray();
				for (Object p : Seed.listOf(telcom, "provinceTelcoms")) {
					JSONObject province = (JSONObject) p;
					JSONObject outProvince = Seed.pick(province, "interestOrganizationId", "province",
							"subOrginazationName");
					outProvince.put("interestCards", cards(Seed.listOf(province, "interestCards")));
					provinces.add(outProvince);
				}
				JSONObject outTelcom = Seed.pick(telcom, "id", "name");
				outTelcom.put("provinceTelcoms", provinces);
				telcoms.add(outTelcom);
			}
			JSONObject outCategory = Seed.pick(category, "id", "name", "code");
			outCategory.put("interestOrganizations", organizations);
			outCategory.put("interestOrganizationOfTelcoms", telcoms);
			categories.add(outCategory);
		}
		return categories;
	}

	private JSONArray cards(JSONArray seedCards) {
		JSONArray cards = new JSONArray();
		for (Object c : seedCards) {
			JSONObject card = (JSONObject) c;
			JSONObject outCard = Seed.pick(card, "id", "name");
			outCard.put("mobileImgPath", server.url(card.getString("mobileImgPath")));
			cards.add(outCard);
		}
		return cards;
	}

	/**
	 * HomepageInfo for the city. Entries of the seed's "homepage" that carry a cityId belong to
	 * that city only. A nearby shop class takes its name from the seed's shop classes, and its
	 * count is the number of the city's shops in that class. jpushAlias and userId are not used.
	 */
	private Object homepageInfo(Req req) {
		String cityId = req.required("cityId");
		seed.city(cityId);
		JSONObject home = seed.object("homepage");

		JSONArray ads = new JSONArray();
		for (Object a : Seed.listOf(home, "advertisementImages")) {
			JSONObject ad = (JSONObject) a;
			if (Seed.inCity(ad, cityId)) {
				JSONObject out = Seed.pick(ad, "alt");
				out.put("imgPath", server.url(ad.getString("imgPath")));
				out.put("infoLink", ad.getString("infoLink"));
				ads.add(out);
			}
		}

		JSONArray classes = new JSONArray();
		for (Object c : Seed.listOf(home, "nearbyShopClasses")) {
			JSONObject entry = (JSONObject) c;
			if (!Seed.inCity(entry, cityId)) {
				continue;
			}
			Long class1Id = entry.getLong("shopClass1Id");
			Long class2Id = entry.getLong("shopClass2Id");
			JSONObject out = new JSONObject(true);
			out.put("name", shopClassName(class1Id, class2Id));
			out.put("count", countShops(cityId, class1Id, class2Id));
			out.put("mobileIconPath", server.url(entry.getString("mobileIconPath")));
			out.put("backgroundColorRgb", entry.getString("backgroundColorRgb"));
			out.put("shopClass1Id", class1Id);
			if (class2Id != null) {
				out.put("shopClass2Id", class2Id);
			}
			classes.add(out);
		}

		JSONArray shortcuts = new JSONArray();
		for (Object s : Seed.listOf(home, "shortcutEntries")) {
			JSONObject entry = (JSONObject) s;
			if (Seed.inCity(entry, cityId)) {
				JSONObject out = Seed.pick(entry, "name", "targetUrl");
				out.put("mobileIconPath", server.url(entry.getString("mobileIconPath")));
				shortcuts.add(out);
			}
		}

		JSONObject out = new JSONObject(true);
		out.put("advertisementImages", ads);
		out.put("nearbyShopClasses", classes);
		out.put("shortcutEntries", shortcuts);
		return out;
	}

	/** The second-level class's name when one is given, else the first-level class's. */
	private String shopClassName(Long class1Id, Long class2Id) {
		JSONObject class1 = Seed.byId(seed.list("shopClasses"), class1Id);
		if (class1 == null) {
			return null;
		}
		if (class2Id != null) {
			JSONObject class2 = Seed.byId(Seed.listOf(class1, "shopClass2s"), class2Id);
			return class2 == null ? null : class2.getString("name");
		}
		return class1.getString("name");
	}

	private int countShops(String cityId, Long class1Id, Long class2Id) {
		int count = 0;
		for (Object s : seed.list("shops")) {
			JSONObject shop = (JSONObject) s;
			if (Seed.sameId(shop.get("cityId"), cityId)
					&& Seed.sameId(shop.get("shopClass1Id"), class1Id)
					&& (class2Id == null || Seed.sameId(shop.get("shopClass2Id"), class2Id))) {
				count++;
			}
		}
		return count;
	}

	/** The cities as a JSON array of {id, name}. */
	private Object cities(Req req) {
		JSONArray out = new JSONArray();
		for (Object c : seed.list("cities")) {
			out.add(Seed.pick((JSONObject) c, "id", "name"));
		}
		return out;
	}
}
