// Stand-in for the app's backend: an HTTP server on 127.0.0.1 that answers the paths of the app's commands.
package kkou.server;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Its data comes from one seed file; what the app writes (statistics events, users, sessions) is kept
 * in memory only. Endpoints are grouped by area ({@link CommonApi}, {@link OtherApi}, {@link UserApi}, {@link Images})
 * and registered on one {@link Router}.
 *
 * <pre>java -cp ... kkou.server.KKouServer [port, default 8090] [seed path]</pre>
 */
public class KKouServer {

	private final HttpServer http;
	private final ExecutorService executor;
	private final Router router = new Router();
	final Seed seed;
	private final UserApi users;
	private final PersonalApi personal;
	/** Statistics events as received, in arrival order. */
	public final List<JSONObject> statistics = Collections.synchronizedList(new ArrayList<JSONObject>());
	/** Software feedback as received, in arrival order. */
	public final List<JSONObject> feedback = Collections.synchronizedList(new ArrayList<JSONObject>());
	/** Coupons sent by SMS {couponId, mobile, cityId, time}, in arrival order. */
	public final List<JSONObject> couponSms = Collections.synchronizedList(new ArrayList<JSONObject>());

	private KKouServer(int port, Seed seed) throws IOException {
		this.seed = seed;
		new CommonApi(this).register(router);
		new OtherApi(this).register(router);
		new BrandApi(this).register(router);
		new LotteryApi(this).register(router);
		users = new UserApi(this);
		users.register(router);
		new MoreApi(this).register(router);
		new ShopApi(this).register(router);
		new PlazaApi(this).register(router);
		new InterestApi(this).register(router);
		new CouponApi(this).register(router);
		new ParkApi(this).register(router);
		personal = new PersonalApi(this);
		personal.register(router);
		new Images().register(router);
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		http.createContext("/", this::handle);
		executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "kkou-server");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(executor);
	}

	/** Starts on the port (0 = any free port) with the seed at {@link Seed#DEFAULT_PATH}. */
	public static KKouServer start(int port) {
		return start(port, Paths.get(Seed.DEFAULT_PATH));
	}

	public static KKouServer start(int port, Path seedPath) {
		try {
			KKouServer server = new KKouServer(port, Seed.load(seedPath));
			server.http.start();
			return server;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static void main(String[] args) throws InterruptedException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
		Path seedPath = Paths.get(args.length > 1 ? args[1] : Seed.DEFAULT_PATH);
		KKouServer server = start(port, seedPath);
		System.out.println("kkou-server: listening on " + server.getBaseURL());
		Thread.currentThread().join();
	}

	/** E.g. "http://127.0.0.1:8090", without a trailing slash. */
	public String getBaseURL() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	/**
	 * The logged-in user of a request, from its session cookie: the stored record (id, userName,
	 * cellPhone, nickname, portraitURL, and the password: pick what to send); null when not
	 * logged in.
	 */
	public JSONObject user(Req req) {
		return users.user(req);
	}

	/** The logged-in user of a request; not logged in gives 401 with code 10003. */
	public JSONObject requireUser(Req req) {
		JSONObject user = users.user(req);
		if (user == null) {
			throw new ApiError(401, UserApi.NOT_LOGGED_IN, "您尚未登录或登录已过期");
		}
		return user;
	}

	/** The validation code last sent to the phone for the type (REGISTER, RESET), or null. */
	public String validCode(String cellPhone, String type) {
		return users.validCode(cellPhone, type);
	}

	/** The number of comments on an item (its infoType and id). */
	int commentCount(String infoType, Object id) {
		return personal.commentCount(infoType, id);
	}

	/** A copy of the user with this phone number, or null. */
	public JSONObject userByPhone(String cellPhone) {
		JSONObject user = users.byPhone(cellPhone);
		return user == null ? null : (JSONObject) user.clone();
	}

	public void stop() {
		http.stop(0);
		executor.shutdownNow();
	}

	/**
	 * The seed names its images and files by paths relative to this server ("images/a.png"); the
	 * app needs absolute URLs. Absolute URLs and null pass unchanged.
	 */
	String url(String path) {
		if (path == null || path.startsWith("http://") || path.startsWith("https://")) {
			return path;
		}
		return getBaseURL() + "/" + (path.startsWith("/") ? path.substring(1) : path);
	}

	private void handle(HttpExchange exchange) throws IOException {
		Reply reply;
		try {
			reply = router.dispatch(Req.parse(exchange));
		} catch (ApiError e) {
			reply = e.toReply();
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply = new ApiError(500, ApiError.INTERNAL, "服务器内部错误").toReply();
		}
		System.out.println("kkou-server: " + exchange.getRequestMethod() + " "
				+ exchange.getRequestURI() + " -> " + reply.status);
		exchange.getResponseHeaders().set("Content-Type", reply.contentType);
		for (Map.Entry<String, String> header : reply.headers.entrySet()) {
			exchange.getResponseHeaders().add(header.getKey(), header.getValue());
		}
		if (reply.body.length == 0) {
			exchange.sendResponseHeaders(reply.status, -1);
		} else {
			exchange.sendResponseHeaders(reply.status, reply.body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(reply.body);
			}
		}
		exchange.close();
	}
}
