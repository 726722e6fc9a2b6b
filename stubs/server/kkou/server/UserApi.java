// Stand-in for the app's backend: /user/v1/... accounts (login, validation codes, register, reset password, portrait) and sessions.
package kkou.server;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The user paths. The users start as the seed's "users"; new ones, passwords, portraits, sessions and
 * validation codes live in memory. Login answers the session cookie {@link #COOKIE}, which
 * {@link #user(Req)} reads back. There is no SMS gateway: each validation code is printed on the
 * console, one per phone and type, and holds until it is used.
 */
class UserApi {

	static final String COOKIE = "KKOUSESSION";
	/** Not logged in or the session is gone. */
	static final int NOT_LOGGED_IN = 10003;
	/** A wrong name, password or code, or a phone number in the wrong state. */
	static final int USER_ERROR = 23001;

	private final KKouServer server;
	private final List<JSONObject> users = new ArrayList<JSONObject>();
	/** session id -> user id */
	private final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
	/** phone + "/" + type -> code */
	private final Map<String, String> codes = new ConcurrentHashMap<String, String>();
	/** file name -> uploaded portrait */
	private final Map<String, byte[]> portraits = new ConcurrentHashMap<String, byte[]>();
	private final SecureRandom random = new SecureRandom();
	private long nextId = 1;

	UserApi(KKouServer server) {
		this.server = server;
		for (Object u : server.seed.list("users")) {
			JSONObject user = (JSONObject) ((JSONObject) u).clone();
			user.put("id", String.valueOf(user.get("id")));
			users.add(user);
			nextId = Math.max(nextId, Long.parseLong(user.getString("id")) + 1);
		}
	}

	void register(Router router) {
		router.add("POST", "/user/v1/login", this::login);
		router.add("PUT,POST", "/user/v1/sendvalcode", this::sendValidCode);
		router.add("PUT,POST", "/user/v1/validatecode", this::validateCode);
		router.add("POST", "/user/v1/register", this::register);
		router.add("PUT,POST", "/user/v1/resetpwd", this::resetPassword);
		router.add("PUT,POST", "/user/v1/updateuserimg", this::updatePortrait);
		router.add("GET", "/portraits/{file}", this::portrait);
	}

	JSONObject user(Req req) {
		String cookies = req.headers.getFirst("Cookie");
		if (cookies == null) {
			return null;
		}
		for (String cookie : cookies.split(";")) {
			String[] pair = cookie.trim().split("=", 2);
			if (pair.length == 2 && COOKIE.equals(pair[0])) {
				String userId = sessions.get(pair[1]);
				if (userId != null) {
					return byId(userId);
				}
			}
		}
		return null;
	}

	String validCode(String cellPhone, String type) {
		return codes.get(cellPhone + "/" + type);
	}

	synchronized JSONObject byPhone(String cellPhone) {
		for (JSONObject user : users) {
			if (cellPhone != null && cellPhone.equals(user.getString("cellPhone"))) {
				return user;
			}
		}
		return null;
	}

	private synchronized JSONObject byId(String id) {
		for (JSONObject user : users) {
			if (id.equals(user.getString("id"))) {
				return user;
			}
		}
		return null;
	}

	/**
	 * LoginParams: loginName (phone, in any form that {@link Seed#mobile} reads, or user name) +
	 * password, or thirdPartyType + thirdPartyId (with nickname and portrait), which makes the
	 * account on its first login. Answers UserInfo {id, userName, nickname, portraitURL} and a new
	 * session cookie.
	 */
	private Object login(Req req) {
		JSONObject params = body(req);
		String thirdPartyId = params.getString("thirdPartyId");
		JSONObject user;
		if (thirdPartyId != null && !thirdPartyId.isEmpty()) {
			user = thirdPartyUser(params.getString("thirdPartyType"), thirdPartyId,
					params.getString("thirdPartyNickname"), params.getString("thirdPartyPortraitURL"));
		} else {
			String loginName = params.getString("loginName");
			String mobile = Seed.mobile(loginName);
			String password = params.getString("password");
			user = null;
			synchronized (this) {
				for (JSONObject u : users) {
					if (loginName != null && ((mobile != null && mobile.equals(u.getString("cellPhone")))
							|| loginName.equals(u.getString("userName")))) {
						user = u;
					}
				}
			}
			if (user == null || password == null || !password.equals(user.getString("password"))) {
				throw new ApiError(401, USER_ERROR, "用户名或密码错误");
			}
		}
		String session = UUID.randomUUID().toString();
		sessions.put(session, user.getString("id"));
		return Reply.json(200, userInfo(user)).header("Set-Cookie", COOKIE + "=" + session + "; Path=/");
	}

	private synchronized JSONObject thirdPartyUser(String type, String uid, String nickname, String portrait) {
		if (type == null || type.isEmpty()) {
			throw ApiError.badParam("缺少参数: thirdPartyType");
		}
		for (JSONObject u : users) {
			if (type.equals(u.getString("thirdPartyType")) && uid.equals(u.getString("thirdPartyId"))) {
				return u;
			}
		}
		JSONObject user = new JSONObject(true);
		user.put("id", String.valueOf(nextId++));
		user.put("userName", type + "_" + uid);
		user.put("nickname", nickname);
		user.put("portraitURL", portrait);
		user.put("thirdPartyType", type);
		user.put("thirdPartyId", uid);
		users.add(user);
		return user;
	}

	/** PUT ?cellPhone=&validateType=REGISTER|RESET: makes a code for the phone and prints it. */
	private Object sendValidCode(Req req) {
		String cellPhone = phone(req.required("cellPhone"));
		String type = req.required("validateType");
		boolean known = byPhone(cellPhone) != null;
		if ("REGISTER".equals(type)) {
			if (known) {
				throw new ApiError(409, USER_ERROR, "该手机号已注册");
			}
		} else if ("RESET".equals(type)) {
			if (!known) {
				throw new ApiError(404, USER_ERROR, "该手机号尚未注册");
			}
		} else {
			throw ApiError.badParam("未知的验证类型: " + type);
		}
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(cellPhone + "/" + type, code);
		System.out.println("kkou-server: validation code for " + cellPhone + " (" + type + "): " + code);
		return new JSONObject();
	}

	/** PUT ?cellPhone=&validCode=: checks the registration code without using it up. */
	private Object validateCode(Req req) {
		checkCode(phone(req.required("cellPhone")), "REGISTER", req.param("validCode"));
		return new JSONObject();
	}

	/** {cellPhone, nickname, password, validCode}: makes the account and uses the code up. */
	private Object register(Req req) {
		JSONObject params = body(req);
		String cellPhone = phone(params.getString("cellPhone"));
		checkCode(cellPhone, "REGISTER", params.getString("validCode"));
		String password = password(params.getString("password"));
		JSONObject user = new JSONObject(true);
		synchronized (this) {
			if (byPhone(cellPhone) != null) {
				throw new ApiError(409, USER_ERROR, "该手机号已注册");
			}
			user.put("id", String.valueOf(nextId++));
			user.put("userName", cellPhone);
			user.put("cellPhone", cellPhone);
			user.put("password", password);
			user.put("nickname", params.getString("nickname"));
			user.put("portraitURL", "");
			users.add(user);
		}
		codes.remove(cellPhone + "/REGISTER");
		return userInfo(user);
	}

	/** {cellPhone, validCode, password}: sets the new password and uses the code up. */
	private Object resetPassword(Req req) {
		JSONObject params = body(req);
		String cellPhone = phone(params.getString("cellPhone"));
		checkCode(cellPhone, "RESET", params.getString("validCode"));
		String password = password(params.getString("password"));
		JSONObject user = byPhone(cellPhone);
		if (user == null) {
			throw new ApiError(404, USER_ERROR, "该手机号尚未注册");
		}
		synchronized (this) {
			user.put("password", password);
		}
		codes.remove(cellPhone + "/RESET");
		return new JSONObject();
	}

	/** The raw picture of the logged-in user; answers its URL as plain text. */
	private Object updatePortrait(Req req) {
		JSONObject user = server.requireUser(req);
		byte[] picture = req.bodyBytes();
		if (picture.length == 0) {
			throw ApiError.badParam("没有图片");
		}
		String file = "u" + user.getString("id") + "_" + System.currentTimeMillis() + ".jpg";
		portraits.put(file, picture);
		String url = server.url("portraits/" + file);
		synchronized (this) {
			user.put("portraitURL", url);
		}
		return new Reply(200, "text/plain; charset=utf-8", url.getBytes(StandardCharsets.UTF_8));
	}

	private Object portrait(Req req) {
		byte[] picture = portraits.get(req.var("file"));
		if (picture == null) {
			throw ApiError.notFound("没有这张头像");
		}
		return new Reply(200, "image/jpeg", picture);
	}

	private void checkCode(String cellPhone, String type, String code) {
		String expected = codes.get(cellPhone + "/" + type);
		if (code == null || expected == null || !expected.equals(code.trim())) {
			throw new ApiError(403, USER_ERROR, "验证码错误或已失效");
		}
	}

	private JSONObject userInfo(JSONObject user) {
		JSONObject out = Seed.pick(user, "id", "userName", "nickname");
		String portrait = user.getString("portraitURL");
		out.put("portraitURL", portrait == null || portrait.isEmpty() ? "" : server.url(portrait));
		return out;
	}

	private static JSONObject body(Req req) {
		Object body = req.bodyJson();
		if (!(body instanceof JSONObject)) {
			throw ApiError.badParam("请求体应为JSON对象");
		}
		return (JSONObject) body;
	}

	/** The 11 digits of a phone that the app's own check accepts ({@link Seed#mobile}); otherwise 400. */
	private static String phone(String cellPhone) {
		String mobile = Seed.mobile(cellPhone);
		if (mobile == null) {
			throw new ApiError(400, USER_ERROR, "手机号码格式不正确");
		}
		return mobile;
	}

	private static String password(String password) {
		if (password == null || password.length() < 6) {
			throw new ApiError(400, USER_ERROR, "密码至少6位");
		}
		return password;
	}
}
