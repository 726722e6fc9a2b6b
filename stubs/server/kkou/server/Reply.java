// Stand-in for the app's backend: an answer ready to send (status, content type, body bytes).
package kkou.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Handlers may return a Reply; any other return value is sent as JSON with status 200.
 */
public class Reply {

	public static final String JSON_TYPE = "application/json; charset=utf-8";

	final int status;
	final String contentType;
	final byte[] body;
	/** Extra response headers, e.g. Set-Cookie. */
	final Map<String, String> headers = new LinkedHashMap<String, String>();

	public Reply(int status, String contentType, byte[] body) {
		this.status = status;
		this.contentType = contentType;
		this.body = body;
	}

	/**
	 * Dates go out as epoch milliseconds (fastjson's default). Shared seed objects are written in
	 * full each time instead of as "$ref" references.
	 */
	public static Reply json(int status, Object value) {
		String text = JSON.toJSONString(value, SerializerFeature.DisableCircularReferenceDetect);
		return new Reply(status, JSON_TYPE, text.getBytes(StandardCharsets.UTF_8));
	}
}
