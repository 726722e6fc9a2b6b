/*
 * execute builds the URL from the URI and getURLParams, creates the request for the chosen HTTP
 * method, and lets subclasses adjust it in onBeforeExecute. It sends the request through one
 * shared pooled client with a shared cookie store. 2xx statuses fill the Response with
 * getSuccessResponse, other statuses with getErrorResponse(HttpResponse), and thrown exceptions
 * with getErrorResponse(Exception), leaving code 0. The entity is then consumed, the response
 * closed, and notifyListener delivers the result. Cookies are loaded from the cookie file before
 * each call and written back after it, under one static lock.
 */
package com.torvavia.mvc.http.command;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URI;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;

import android.os.Environment;
import android.text.TextUtils;

import com.torvavia.mvc.common.Request;
import com.torvavia.mvc.common.Response;

/**
 * HTTP command: builds the request from the URI, the URL params, the body and the mode, sends
 * it with the session cookie kept in files/mycookie, and hands the answer on as a Response
 * 
 */
public abstract class AbstractHttpCommand extends AbstractBaseCommand {

	/**
	 * One 20 s limit, used for both connecting and waiting on the socket.
	 */
	private static final int TIMEOUT = 20 * 1000;

	/** plain http only: the framework's own org.apache.http.conn.ssl classes shadow httpclient's */
	private static final CloseableHttpClient CLIENT = HttpClients.custom()
			.setConnectionManager(new PoolingHttpClientConnectionManager(RegistryBuilder
					.<ConnectionSocketFactory> create()
					.register("http", PlainConnectionSocketFactory.getSocketFactory()).build()))
			.setDefaultRequestConfig(RequestConfig.custom().setConnectTimeout(TIMEOUT)
					.setSocketTimeout(TIMEOUT).build())
			.build();

	/**
	 * Guards both cookieStore and the file, so loads and saves from parallel commands do not
	 * interleave.
	 */
	private static final Object COOKIE_LOCK = new Object();

	/**
	 * Shared by all commands; null until the first loadCookies.
	 */
	private static BasicCookieStore cookieStore;

	private URI uri;

	private HttpMode httpMode;

	/**
	 * bodyOf and body hold the text of the last response read, so repeated readBody calls for one
	 * answer return the same string, though the entity can be read only once.
	 */
	private HttpResponse bodyOf;

	private String body;

	public void setURI(URI uri) {
		this.uri = uri;
	}

	public void setHttpMode(HttpMode httpMode) {
		this.httpMode = httpMode;
	}

	/**
	 * GET for HttpGetCommand and POST for HttpPostCommand, unless setHttpMode chose another
	 */
	protected HttpMode getHttpMode() {
		if (httpMode != null) {
			return httpMode;
		}
		// An HttpPostCommand without setHttpMode sends POST; any other subclass sends GET.
		return this instanceof HttpPostCommand ? HttpMode.POST : HttpMode.GET;
	}

	/**
	 * query string appended to the URI; "#x" is appended as the path segment x
	 */
	protected abstract String getURLParams();

	protected Object getBody() {
		return null;
	}

	protected String getContentType() {
		return null;
	}

	/**
	 * Called after Content-Type is set, so a subclass may add headers or replace that one.
	 */
	protected void onBeforeExecute(HttpRequestBase request) {
	}

	/**
	 * the body as a String, read once per answer; null when it is empty
	 */
	protected Object getSuccessResponse(HttpResponse response) {
		return readBody(response);
	}

	/**
	 * the error body as a String; null when it is empty
	 */
	protected Object getErrorResponse(HttpResponse response) {
		return readBody(response);
	}

	/**
	 * By default a thrown exception leaves the response data null.
	 */
	protected Object getErrorResponse(Exception error) {
		return null;
	}

	@Override
	public void execute() {
		Response response = new Response();
		response.setId(getCommandId());
		Request request = getRequest();
		if (request != null) {
			response.setTag(request.getTag());
		}
		CloseableHttpResponse httpResponse = null;
		try {
			// toASCIIString percent-encodes non-ASCII characters in the built URL; a malformed URL
			// or missing URI throws and ends in the catch below as an error response.
			HttpRequestBase httpRequest = createRequest(URI.create(buildURL()).toASCIIString());
			String contentType = getContentType();
			if (contentType != null) {
				httpRequest.setHeader("Content-Type", contentType);
			}
			onBeforeExecute(httpRequest);

			HttpClientContext context = HttpClientContext.create();
			// Each call gets a new context but the same store, so cookies set by one command reach
			// the next.
			context.setCookieStore(loadCookies());
			httpResponse = CLIENT.execute(httpRequest, context);
			// Saved right after the exchange, before the body is read.
			saveCookies();

			int status = httpResponse.getStatusLine().getStatusCode();
			response.setCode(status);
			// A 204 counts as success with null data, since readBody finds no text; 304 or 404 are
			// errors with the body text as data.
			if (status >= 200 && status < 300) {
				response.setData(getSuccessResponse(httpResponse));
			} else {
				response.setError(true);
				response.setData(getErrorResponse(httpResponse));
			}
		} catch (Exception e) {
			response.setError(true);
			response.setData(getErrorResponse(e));
		} finally {
			if (httpResponse != null) {
				// Consuming the entity first lets the pooled connection be reused; close then
				// releases it.
				EntityUtils.consumeQuietly(httpResponse.getEntity());
				try {
					httpResponse.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// The response is stored even after termination; only delivery is skipped.
		setResponse(response);
		notifyListener();
	}

	private String buildURL() throws IOException {
		String url = uri.toString();
		String params = getURLParams();
		if (!TextUtils.isEmpty(params)) {
			if (params.startsWith("#")) {
				url += "/" + URLEncoder.encode(params.substring(1), "UTF-8").replace("+", "%20");
			} else {
				url += (url.indexOf('?') >= 0 ? "&" : "?") + params;
			}
		}
		return url;
	}

	private HttpRequestBase createRequest(String url) {
		switch (getHttpMode()) {
		case POST:
			return new HttpPost(url);
		case PUT:
			return new HttpPut(url);
		case DELETE:
			return new HttpDelete(url);
		// GET also covers any mode not listed above.
		default:
			return new HttpGet(url);
		}
	}

	private synchronized String readBody(HttpResponse response) {
		// Compares references: a different HttpResponse object resets the stored text and reads
		// its entity, while the same object returns the stored text.
		if (bodyOf != response) {
			bodyOf = response;
			body = null;
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				try {
					body = EntityUtils.toString(entity, "UTF-8");
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// An empty body and a failed read both end as null.
			if (TextUtils.isEmpty(body)) {
				body = null;
			}
		}
		return body;
	}

	/**
	 * the same file that KKouApplication.clearCookie empties
	 */
	private static File cookieFile() {
		return new File(Environment.getDataDirectory() + "/data/com.solrano.kkou/files/mycookie");
	}

	private static BasicCookieStore loadCookies() {
		synchronized (COOKIE_LOCK) {
			File file = cookieFile();
			// On first use the store starts empty and is replaced by the serialized one if the
			// file has content; a failed read keeps the empty store.
			if (cookieStore == null) {
				cookieStore = new BasicCookieStore();
				if (file.length() > 0) {
					try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
						cookieStore = (BasicCookieStore) in.readObject();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else if (file.length() == 0) {
				// emptied on log off
				cookieStore.clear();
			}
			return cookieStore;
		}
	}

	private static void saveCookies() {
		synchronized (COOKIE_LOCK) {
			File file = cookieFile();
			// Creates the files directory if needed, so the first save can open the file.
			file.getParentFile().mkdirs();
			// Rewrites the whole file with the current store after every request.
			try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file, false))) {
				out.writeObject(cookieStore);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
