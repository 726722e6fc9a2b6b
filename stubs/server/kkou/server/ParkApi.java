// Stand-in for the app's backend: /promotion/v1/branchplazas/{id}/indoorrouteinfos (version check of a plaza's parking map).
package kkou.server;

import com.alibaba.fastjson.JSONObject;

/**
 * The indoor maps of ParkMapCommand. The seed's "indoorRouteMaps" hold, per branch plaza, the version
 * of its parking map and its floors. A newer version than lastVersion answers the floors
 * (PlazaIndoorRouteInfo: floor, mapImgPath); an up-to-date map answers 304 and a plaza without a
 * map 404, both with an empty body, which the app passes over in silence.
 */
class ParkApi {

	private final Seed seed;

	ParkApi(KKouServer server) {
		this.seed = server.seed;
	}

	void register(Router router) {
		router.read("/promotion/v1/branchplazas/{id}/indoorrouteinfos", this::indoorRouteInfos);
	}

	private Object indoorRouteInfos(Req req) {
		long lastVersion = req.longParam("lastVersion", 0);
		for (Object m : seed.list("indoorRouteMaps")) {
			JSONObject map = (JSONObject) m;
			if (Seed.sameId(map.get("branchPlazaId"), req.var("id"))) {
				if (map.getLongValue("version") <= lastVersion) {
					return new Reply(304, Reply.JSON_TYPE, new byte[0]);
				}
				return map.getJSONArray("floors");
			}
		}
		return new Reply(404, Reply.JSON_TYPE, new byte[0]);
	}
}
