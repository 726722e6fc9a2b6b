// Stand-in for the app's backend: the seed data (stubs/server/seed.json), read once at start.
package kkou.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Read-only after loading. Ids are compared as text, so the query value "1" finds the seed's 1.
 */
public class Seed {

	public static final String DEFAULT_PATH = "stubs/server/seed.json";

	private final JSONObject data;

	private Seed(JSONObject data) {
		this.data = data;
	}

	static Seed load(Path path) throws IOException {
		String text = new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
		return new Seed(JSON.parseObject(text, Feature.OrderedField));
	}

	/** A top-level list of the seed; empty if the seed has none. */
	public JSONArray list(String key) {
		JSONArray list = data.getJSONArray(key);
		return list == null ? new JSONArray() : list;
	}

	/** {plaza, branch plaza} of a branch plaza id in the seed's plazaCategories, or null. */
	public JSONObject[] branchPlaza(Object id) {
		for (Object c : list("plazaCategories")) {
			for (Object p : Seed.listOf((JSONObject) c, "plazas")) {
				JSONObject branch = Seed.byId(Seed.listOf((JSONObject) p, "branchPlazas"), id);
				if (branch != null) {
					return new JSONObject[] { (JSONObject) p, branch };
				}
			}
		}
		return null;
	}

	public JSONObject object(String key) {
		JSONObject o = data.getJSONObject(key);
		return o == null ? new JSONObject() : o;
	}

	/** The element of a list whose "id" is id, or null. */
	public static JSONObject byId(JSONArray list, Object id) {
		for (int i = 0; i < list.size(); i++) {
			JSONObject o = list.getJSONObject(i);
			if (sameId(o.get("id"), id)) {
				return o;
			}
		}
		return null;
	}

	/** The item of the list with this id; 404 (10001) "没有{what}: {id}" when there is none. */
	public static JSONObject found(JSONArray list, Object id, String what) {
		JSONObject o = byId(list, id);
		if (o == null) {
			throw ApiError.notFound("没有" + what + ": " + id);
		}
		return o;
	}

	public static boolean sameId(Object a, Object b) {
		return a != null && b != null && String.valueOf(a).equals(String.valueOf(b));
	}

	/** The city with this id; 404 if the seed has no such city. */
	public JSONObject city(String cityId) {
		JSONObject city = byId(list("cities"), cityId);
		if (city == null) {
			throw ApiError.notFound("没有这个城市: " + cityId);
		}
		return city;
	}

	/** True when the record has no "cityId" (it holds for every city) or has this one. */
	public static boolean inCity(JSONObject record, String cityId) {
		return !record.containsKey("cityId") || sameId(record.get("cityId"), cityId);
	}

	/** A new ordered object holding only those of the keys that the source has. */
	public static JSONObject pick(JSONObject source, String... keys) {
		JSONObject out = new JSONObject(true);
		for (String key : keys) {
			if (source.containsKey(key)) {
				out.put(key, source.get(key));
			}
		}
		return out;
	}

	/** "lat,lon" in degrees to {lat, lon}; null when absent or not two numbers. */
	public static double[] latLon(String latlon) {
		String[] parts = latlon == null ? new String[0] : latlon.split(",");
		if (parts.length != 2) {
			return null;
		}
		try {
			return new double[] { Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()) };
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** Great-circle distance in metres between two {lat, lon} points. */
	public static double metres(double[] a, double[] b) {
		double lat1 = Math.toRadians(a[0]);
		double lat2 = Math.toRadians(b[0]);
		double dLat = lat2 - lat1;
		double dLon = Math.toRadians(b[1] - a[1]);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
	}

	/**
	 * The 11 digits of a mobile number that the app's InputCheckUtil.isMobileNumber accepts, an 86,
	 * +86 or (86) prefix dropped; null for anything else. Outer spaces are dropped too: a "+" that
	 * the app sends unencoded in a query arrives as a space.
	 */
	public static String mobile(String phone) {
		String p = phone == null ? "" : phone.trim();
		if (p.matches("((\\+86)|(86)|(\\(86\\)))\\d{11}")) {
			p = p.substring(p.length() - 11);
		}
		return p.matches("((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}") ? p : null;
	}

	/** A list of the source object, or an empty one. */
	public static JSONArray listOf(JSONObject source, String key) {
		JSONArray list = source.getJSONArray(key);
		return list == null ? new JSONArray() : list;
	}
}
