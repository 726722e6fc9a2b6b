// Stand-in for the app's backend: /lottery/v1/... (shake lottery: texts, chances, draws, my prizes, prize phone).
package kkou.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * The shake lottery's paths. The seed's "lottery" holds the texts, the time the lottery runs (startTime/endTime,
 * epoch milliseconds), the chances of each device (chances, and shareChances more for shares),
 * and the prizes with their stock and weight against blankWeight (a draw without a prize).
 * A device is told by its "dd" (Base64 of "deviceId,brand"); "ss" is not checked, since the app
 * signs it with two different salts. Chances, stock and won prizes live in memory.
 */
class LotteryApi {

	/** remainCnt while the lottery has not started / after it has ended */
	private static final int NOT_STARTED = -10;
	private static final int ENDED = -20;

	private final KKouServer server;
	private final JSONObject lottery;
	private final Random random = new Random();
	/** per device: chances used, shares counted, prizes won (in order) */
	private final Map<String, Device> devices = new HashMap<String, Device>();
	/** prize id -> prizes left */
	private final Map<Long, Integer> stock = new HashMap<Long, Integer>();
	private long lastResultId = 1000;

	private static class Device {
		int used;
		int shares;
		final JSONArray won = new JSONArray();
	}

	LotteryApi(KKouServer server) {
		this.server = server;
		this.lottery = server.seed.object("lottery");
		for (Object p : Seed.listOf(lottery, "prizes")) {
			JSONObject prize = (JSONObject) p;
			stock.put(prize.getLong("id"), prize.getIntValue("stock"));
		}
	}

	void register(Router router) {
		router.read("/lottery/v1/text", this::text);
		router.add("POST", "/lottery/v1/prizes", this::prizes);
		router.add("POST", "/lottery/v1/sendphone", this::sendPhone);
	}

	/** LotteryText */
	private Object text(Req req) {
		return Seed.pick(lottery, "tips", "rules", "winShareContent", "shareContent");
	}

	/**
	 * With "dd" in the query: the device's prizes (404 when none). Otherwise the body
	 * {dd, ss, requestType}: Q answers the chances left, Y spends one and draws, S counts a share.
	 */
	private synchronized Object prizes(Req req) {
		String queryDd = req.param("dd");
		if (queryDd != null) {
			Device device = devices.get(decode(queryDd));
			if (device == null || device.won.isEmpty()) {
				throw ApiError.notFound("没有中奖记录");
			}
			return device.won;
		}
		Object body = req.bodyJson();
		if (!(body instanceof JSONObject) || ((JSONObject) body).getString("dd") == null) {
			throw ApiError.badParam("缺少参数: dd");
		}
		JSONObject request = (JSONObject) body;
		String type = request.getString("requestType");
		Device device = device(decode(request.getString("dd")));
		JSONObject out = new JSONObject(true);
		int state = state();
		if (state != 0) {
			out.put("remainCnt", state);
			return out;
		}
		if ("Y".equals(type)) {
			if (remain(device) < 1) {
				throw new ApiError(403, ApiError.BAD_PARAM, "摇奖机会已用完");
			}
			device.used++;
			JSONObject result = draw();
			if (result != null) {
				device.won.add(result);
			}
			out.put("remainCnt", remain(device));
			out.put("lotteryResult", result);
			return out;
		}
		if ("S".equals(type)) {
			device.shares++;
		} else if (!"Q".equals(type)) {
			throw ApiError.badParam("requestType应为Q、Y或S: " + type);
		}
		out.put("remainCnt", remain(device));
		return out;
	}

	/**
	 * dd is Base64 of "{lotteryResultId},{phone}". The phone must be a mobile number as the app's
	 * check takes it (Seed.mobile); it is kept with the won prize. Answers {}.
	 */
	private synchronized Object sendPhone(Req req) {
		String[] parts = decode(req.required("dd")).split(",", 2);
		String phone = Seed.mobile(parts.length == 2 ? parts[1] : null);
		if (phone == null) {
			throw ApiError.badParam("手机号码不正确: " + (parts.length == 2 ? parts[1] : ""));
		}
		for (Device device : devices.values()) {
			for (Object r : device.won) {
				JSONObject result = (JSONObject) r;
				if (Seed.sameId(result.get("id"), parts[0].trim())) {
					result.put("phone", phone);
					return new JSONObject();
				}
			}
		}
		throw ApiError.notFound("没有这条中奖记录: " + parts[0]);
	}

	/** 0 while the lottery runs, else NOT_STARTED or ENDED */
	private int state() {
		long now = System.currentTimeMillis();
		if (now < lottery.getLongValue("startTime")) {
			return NOT_STARTED;
		}
		if (now > lottery.getLongValue("endTime")) {
			return ENDED;
		}
		return 0;
	}

	private int remain(Device device) {
		return lottery.getIntValue("chances") + Math.min(device.shares, lottery.getIntValue("shareChances"))
				- device.used;
	}

	/** A prize in stock by weight against blankWeight; null when nothing is won. */
	private JSONObject draw() {
		int total = lottery.getIntValue("blankWeight");
		JSONArray prizes = Seed.listOf(lottery, "prizes");
		for (Object p : prizes) {
			JSONObject prize = (JSONObject) p;
			if (stock.get(prize.getLong("id")) > 0) {
				total += prize.getIntValue("weight");
			}
		}
		int pick = total > 0 ? random.nextInt(total) : 0;
		for (Object p : prizes) {
			JSONObject prize = (JSONObject) p;
			long id = prize.getLong("id");
			if (stock.get(id) < 1 || prize.getIntValue("weight") < 1) {
				continue;
			}
			pick -= prize.getIntValue("weight");
			if (pick < 0) {
				stock.put(id, stock.get(id) - 1);
				lastResultId++;
				JSONObject result = Seed.pick(prize, "type", "prizeName", "tips", "needInputPhone");
				result.put("id", lastResultId);
				result.put("prizeImgUrl", server.url(prize.getString("prizeImgUrl")));
				result.put("code", "KK" + lastResultId);
				return result;
			}
		}
		return null;
	}

	private Device device(String key) {
		Device device = devices.get(key);
		if (device == null) {
			device = new Device();
			devices.put(key, device);
		}
		return device;
	}

	/** The text inside the Base64 that the app sends (line-wrapped, with a trailing newline). */
	private static String decode(String base64) {
		try {
			return new String(Base64.getMimeDecoder().decode(base64.trim()), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			throw ApiError.badParam("dd不是Base64: " + base64);
		}
	}
}
