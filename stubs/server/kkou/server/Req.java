// Stand-in for the app's backend: one parsed request (method, path segments, query, body).
package kkou.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Query values are decoded as UTF-8 ('+' and %xx); empty segments ("&&", a leading or trailing
 * '&') are skipped and a repeated key keeps all its values. Path segments are decoded the same way
 * except '+', and empty segments ("//", a trailing '/') are dropped.
 */
public class Req {

	public final String method;
	public final List<String> segments;
	public final Headers headers;
	private final Map<String, List<String>> query;
	private final byte[] body;
	/** Filled by the router from "{name}" segments of the matched pattern. */
	final Map<String, String> vars = new HashMap<String, String>();

	Req(String method, List<String> segments, Map<String, List<String>> query, Headers headers,
			byte[] body) {
		this.method = method;
		this.segments = segments;
		this.query = query;
		this.headers = headers;
		this.body = body;
	}

	static Req parse(HttpExchange exchange) throws IOException {
		List<String> segments = new ArrayList<String>();
		String rawPath = exchange.getRequestURI().getRawPath();
		if (rawPath != null) {
			for (String s : rawPath.split("/")) {
				if (!s.isEmpty()) {
					segments.add(decode(s.replace("+", "%2B")));
				}
			}
		}
		Map<String, List<String>> query = new LinkedHashMap<String, List<String>>();
		String rawQuery = exchange.getRequestURI().getRawQuery();
		if (rawQuery != null) {
			for (String part : rawQuery.split("&")) {
				int eq = part.indexOf('=');
				String key = decode(eq < 0 ? part : part.substring(0, eq));
				if (key.isEmpty()) {
					continue;
				}
				String value = eq < 0 ? "" : decode(part.substring(eq + 1));
				List<String> values = query.get(key);
				if (values == null) {
					values = new ArrayList<String>();
					query.put(key, values);
				}
				values.add(value);
			}
		}
		byte[] body;
		try (InputStream in = exchange.getRequestBody()) {
			body = in.readAllBytes();
		}
		return new Req(exchange.getRequestMethod().toUpperCase(), segments, query,
				exchange.getRequestHeaders(), body);
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			throw ApiError.badParam("无法解码: " + s);
		}
	}

	public String path() {
		return "/" + String.join("/", segments);
	}

	/** The first value of a query parameter, or null. */
	public String param(String name) {
		List<String> values = query.get(name);
		return values == null ? null : values.get(0);
	}

	/** All values of a repeated query parameter (empty list if absent). */
	public List<String> params(String name) {
		List<String> values = query.get(name);
		return values == null ? Collections.<String>emptyList() : values;
	}

	/** A parameter that must be present and non-empty; otherwise 400. */
	public String required(String name) {
		String value = param(name);
		if (value == null || value.isEmpty()) {
			throw ApiError.badParam("缺少参数: " + name);
		}
		return value;
	}

	/** A whole-number parameter; absent or empty gives the default, anything else not a number gives 400. */
	public long longParam(String name, long defaultValue) {
		String value = param(name);
		if (value == null || value.isEmpty()) {
			return defaultValue;
		}
		try {
			return Long.parseLong(value.trim());
		} catch (NumberFormatException e) {
			throw ApiError.badParam("参数不是数字: " + name + "=" + value);
		}
	}

	/** The value of a "{name}" segment of the matched route. */
	public String var(String name) {
		return vars.get(name);
	}

	public byte[] bodyBytes() {
		return body;
	}

	public String bodyText() {
		return new String(body, StandardCharsets.UTF_8);
	}

	/** The body parsed as JSON (JSONObject, JSONArray or a plain value); null when the body is blank. */
	public Object bodyJson() {
		String text = bodyText().trim();
		if (text.isEmpty()) {
			return null;
		}
		try {
			return JSON.parse(text);
		} catch (JSONException e) {
			throw ApiError.badParam("请求体不是JSON");
		}
	}
}
