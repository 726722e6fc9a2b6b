// Stand-in for the app's backend: the route table, from method + path pattern to handler.
package kkou.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A pattern is a path such as "/user/v1/comments/{type}/{id}": a "{name}" segment matches any one
 * segment and is handed to the handler as {@link Req#var}; a last segment "*" matches the rest of
 * the path (at least one segment). A path that no pattern matches gets 404 with code 10001; a
 * path matched only under other methods gets 405.
 */
public class Router {

	public interface Handler {
		/** Returns a {@link Reply}, or any other value to be sent as JSON with status 200. */
		Object handle(Req req);
	}

	private static class Route {
		final List<String> methods;
		final String[] pattern;
		final Handler handler;

		Route(List<String> methods, String[] pattern, Handler handler) {
			this.methods = methods;
			this.pattern = pattern;
			this.handler = handler;
		}
	}

	private final List<Route> routes = new ArrayList<Route>();

	/** methods: comma-separated, e.g. "POST" or "GET,POST". */
	public void add(String methods, String pattern, Handler handler) {
		String trimmed = pattern.startsWith("/") ? pattern.substring(1) : pattern;
		routes.add(new Route(Arrays.asList(methods.split(",")), trimmed.split("/"), handler));
	}

	/** A read endpoint: the app sends some reads as POST, so GET and POST are both taken. */
	public void read(String pattern, Handler handler) {
		add("GET,POST", pattern, handler);
	}

	Reply dispatch(Req req) {
		boolean pathMatched = false;
		for (Route route : routes) {
			if (!matches(route.pattern, req)) {
				continue;
			}
			pathMatched = true;
			if (route.methods.contains(req.method)) {
				bind(route.pattern, req);
				Object result = route.handler.handle(req);
				return result instanceof Reply ? (Reply) result : Reply.json(200, result);
			}
		}
		if (pathMatched) {
			throw new ApiError(405, ApiError.BAD_PARAM, "不支持的请求方法: " + req.method);
		}
		throw ApiError.notFound("接口不存在: " + req.path());
	}

	private static boolean matches(String[] pattern, Req req) {
		List<String> segments = req.segments;
		int last = pattern.length - 1;
		if ("*".equals(pattern[last])) {
			if (segments.size() < pattern.length) {
				return false;
			}
		} else if (segments.size() != pattern.length) {
			return false;
		}
		for (int i = 0; i < pattern.length; i++) {
			String p = pattern[i];
			if (i == last && "*".equals(p)) {
				return true;
			}
			if (!p.startsWith("{") && !p.equals(segments.get(i))) {
				return false;
			}
		}
		return true;
	}

	private static void bind(String[] pattern, Req req) {
		req.vars.clear();
		for (int i = 0; i < pattern.length; i++) {
			String p = pattern[i];
			if (p.startsWith("{") && p.endsWith("}")) {
				req.vars.put(p.substring(1, p.length() - 1), req.segments.get(i));
			} else if ("*".equals(p)) {
				req.vars.put("*", String.join("/", req.segments.subList(i, req.segments.size())));
			}
		}
	}
}
