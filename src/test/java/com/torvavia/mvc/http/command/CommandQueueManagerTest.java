/*
 * Sends commands through the CommandQueueManager singleton to a JDK HttpServer on a free loopback
 * port, and checks both what reached the server and what reached the listener. The server records
 * each request into seen and answers with the status, body and Set-Cookie the test set beforehand;
 * these are static and volatile because the handler runs on the server's own threads. Before each
 * test the cookie file is emptied, the server URL is stored and Config and the queue manager are
 * re-initialised. send then waits for the response the listener puts into answers.
 */
package com.torvavia.mvc.http.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.app.Application;
import android.os.Environment;
import android.preference.PreferenceManager;

import cn.synevel.smartphonegw.dto.UpdateContent;
import cn.synevel.smartphonegw.dto.lottery.LotteryResult;

import com.solrano.kkou.model.CategoryUpdateParams;
import com.solrano.kkou.utils.JSONParserFactory;
import com.sun.net.httpserver.HttpServer;
import com.torvavia.mvc.app.comand.CategoryUpdateCommand;
import com.torvavia.mvc.app.comand.ErnieResultCommand;
import com.torvavia.mvc.app.comand.SuggestCommand;
import com.torvavia.mvc.common.IResponseListener;
import com.torvavia.mvc.common.Request;
import com.torvavia.mvc.common.Response;

/**
 * Commands sent through CommandQueueManager to a server on loopback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommandQueueManagerTest {

	/** what the server saw: method, path?query, Cookie header, Content-Type */
	private static final BlockingQueue<String[]> seen = new ArrayBlockingQueue<String[]>(10);
	/**
	 * Reset to 200 before each test.
	 */
	private static volatile int status = 200;
	private static volatile String body = "";
	/**
	 * Null sends no Set-Cookie header.
	 */
	private static volatile String setCookie;
	/**
	 * Static, so one server is started when the class loads and serves every test.
	 */
	private static final HttpServer server = startServer();

	/**
	 * New for each test instance, so answers from one test do not reach another.
	 */
	private final BlockingQueue<Response> answers = new ArrayBlockingQueue<Response>(10);
	/**
	 * Success and error both land in the same queue; tests tell them apart with isError().
	 */
	private final IResponseListener listener = new IResponseListener() {
		@Override
		public void onSuccess(Response response) {
			answers.add(response);
		}

		@Override
		public void onError(Response response) {
			answers.add(response);
		}
	};

	private static HttpServer startServer() {
		try {
			// Port 0 lets the system choose a free port; a backlog of 0 uses the system default.
			HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			s.createContext("/", exchange -> {
				// Records the raw path, plus "?" and the raw query when there is one; Cookie and
				// Content-Type are null when the request lacks them.
				seen.add(new String[] { exchange.getRequestMethod(), exchange.getRequestURI().getRawPath()
						+ (exchange.getRequestURI().getRawQuery() == null ? "" : "?" + exchange.getRequestURI().getRawQuery()),
						exchange.getRequestHeaders().getFirst("Cookie"),
						exchange.getRequestHeaders().getFirst("Content-Type") });
				if (setCookie != null) {
					exchange.getResponseHeaders().add("Set-Cookie", setCookie);
				}
				byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
				// A length of -1 means no body at all; 0 would mean a chunked body of unknown
				// length, so an empty body must use -1.
				exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
				// Closing the body stream finishes the exchange.
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(bytes);
				}
			});
			s.start();
			return s;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Before
	public void pointAtServer() throws Exception {
		// no session yet: the cookie file outlives earlier test classes that used this data directory
		File cookies = new File(Environment.getDataDirectory() + "/data/com.solrano.kkou/files/mycookie");
		// The file is truncated only if it exists, since the session lives in its content.
		if (cookies.exists()) {
			new FileOutputStream(cookies, false).close();
		}
		Application app = RuntimeEnvironment.getApplication();
		// commit() writes at once, so Config.init on the next line reads the new URL.
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString(com.solrano.kkou.config.Config.KEY_SERVER_URL,
						"http://127.0.0.1:" + server.getAddress().getPort())
				.commit();
		com.solrano.kkou.config.Config.init(app);
		CommandQueueManager.getInstance().initialize();
		// Drops requests left over from an earlier test.
		seen.clear();
		status = 200;
		body = "";
		setCookie = null;
	}

	/**
	 * Waits up to ten seconds for the listener; if nothing arrives, the test fails with "no
	 * answer".
	 */
	private Response send(ICommand command, Request request) throws InterruptedException {
		CommandQueueManager.getInstance().enqueueCommand(command, request, listener);
		Response response = answers.poll(10, TimeUnit.SECONDS);
		assertNotNull("no answer", response);
		return response;
	}

	@Test
	public void categoryUpdateReachesListenerWithAnswer() throws Exception {
		body = "{\"updateTime\":1700000000000,\"plazaCategoryUpdated\":true,"
				+ "\"plazaCategories\":[{\"id\":3,\"name\":\"购物中心\"}]}";
		Response response = send(new CategoryUpdateCommand(99789),
				new Request("CategoryUpdateRequest", new CategoryUpdateParams(1234L, "2")));

		// The params (1234L, "2") must arrive as the query parameters lastUpdateTime=1234 and
		// cityId=2 on a POST.
		String[] request = seen.poll(1, TimeUnit.SECONDS);
		assertEquals("POST", request[0]);
		assertTrue(request[1], request[1].startsWith("/common/v1/update?"));
		assertTrue(request[1], request[1].contains("lastUpdateTime=1234"));
		assertTrue(request[1], request[1].contains("cityId=2"));
		assertEquals("application/json; charset=utf-8", request[3]);

		// The id comes from the command's constructor and the tag from the Request.
		assertEquals(99789, response.getId());
		assertEquals("CategoryUpdateRequest", response.getTag());
		assertEquals(200, response.getCode());
		assertFalse(response.isError());
		// The data is checked by parsing its string form back into UpdateContent.
		UpdateContent content = JSONParserFactory.getJSONParser().parser(
				response.getData().toString(), UpdateContent.class);
		assertEquals(1700000000000L, content.getUpdateTime().getTime());
		assertEquals("购物中心", content.getPlazaCategories().get(0).getName());
	}

	@Test
	public void anEmptyPrizeListIsAnEmptyList() throws Exception {
		// An empty JSON array must give an empty list, not null.
		body = "[]";
		Response response = send(new ErnieResultCommand("dd", "ss"), new Request());

		// List equality compares elements, so any empty List matches.
		assertEquals(new ArrayList<LotteryResult>(), response.getData());
	}

	@Test
	public void errorStatusReachesOnErrorWithBody() throws Exception {
		// A 401 must go to onError with its status code, the command's id and the raw body as
		// data.
		status = 401;
		body = "{\"code\":10003,\"desc\":\"未登录\"}";
		Response response = send(new CategoryUpdateCommand(7), new Request("t", null));

		assertTrue(response.isError());
		assertEquals(401, response.getCode());
		assertEquals(7, response.getId());
		assertEquals(body, response.getData());
	}

	@Test
	public void unreachableServerIsAnErrorWithoutData() throws Exception {
		// Binds a free port and closes it at once, so the connection below is most likely refused.
		java.net.ServerSocket closed = new java.net.ServerSocket(0);
		int port = closed.getLocalPort();
		closed.close();
		TestCommand command = new TestCommand("http://127.0.0.1:" + port + "/x", null);

		Response response = send(command, new Request());

		assertTrue(response.isError());
		// With no HTTP answer there is no status, so the code stays 0.
		assertEquals(0, response.getCode());
		assertNull(response.getData());
	}

	@Test
	public void urlParamsJoinTheUri() throws Exception {
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		// The URL already has a query ending in "&dd=1", and the params follow after "&": "?&dd=1"
		// plus "&start=0&rows=15".
		send(new TestCommand(base + "/coupon/v1/coupons?&dd=1", "start=0&rows=15"), new Request());
		assertEquals("/coupon/v1/coupons?&dd=1&start=0&rows=15", seen.poll(1, TimeUnit.SECONDS)[1]);

		// SuggestCommand sends its prefix as "#prefix": it becomes the last path segment
		send(SuggestCommand.getInstance(SuggestCommand.HOME), new Request().setData("南京 路"));
		// The prefix is percent-encoded as UTF-8, and its space becomes %20, not "+".
		assertEquals("/preferentialshop/v1/preferentialshops/suggest/%E5%8D%97%E4%BA%AC%20%E8%B7%AF",
				seen.poll(1, TimeUnit.SECONDS)[1]);
	}

	@Test
	public void sessionCookieIsKeptUntilTheCookieFileIsEmptied() throws Exception {
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/user/v1/login";
		// The first answer sets the session cookie, so the first request carries no Cookie header.
		setCookie = "JSESSIONID=abc; Path=/";
		send(new TestCommand(url, null), new Request());
		assertNull(seen.poll(1, TimeUnit.SECONDS)[2]);

		setCookie = null;
		send(new TestCommand(url, null), new Request());
		// The second request sends the cookie's name and value without its Path attribute.
		assertEquals("JSESSIONID=abc", seen.poll(1, TimeUnit.SECONDS)[2]);

		// as KKouApplication.clearCookie does on log off
		File file = new File(Environment.getDataDirectory() + "/data/com.solrano.kkou/files/mycookie");
		// The cookie was written to the file.
		assertTrue(file.length() > 0);
		new FileOutputStream(file, false).close();
		// After the file is emptied, the third request carries no Cookie header again.
		send(new TestCommand(url, null), new Request());
		assertNull(seen.poll(1, TimeUnit.SECONDS)[2]);
	}

	@Test
	public void dequeuedCommandDropsItsAnswer() throws Exception {
		CategoryUpdateCommand command = new CategoryUpdateCommand(1);
		command.setRequest(new Request());
		command.setResponseListener(listener);
		// Dequeued before it runs, then executed directly on the test thread.
		CommandQueueManager.getInstance().dequeueCommand(command);
		command.execute();

		// The command still gets its response, but nothing may reach the listener within 500 ms.
		assertNotNull(command.getResponse());
		assertNull(answers.poll(500, TimeUnit.MILLISECONDS));
	}

	/** a GET command to a given URL with given params */
	private static class TestCommand extends HttpGetCommand {
		/**
		 * A null params adds nothing to the URI.
		 */
		private final String params;

		TestCommand(String url, String params) {
			super(java.net.URI.create(url));
			this.params = params;
		}

		@Override
		protected String getURLParams() {
			return params;
		}
	}
}
