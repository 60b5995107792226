// Stand-in back end, part of StubServer: the lottery (the activity's wheel and apps, draws, award codes,
// the winners list, points for installing an app) from catalogue/gifts.json, with draws, points and wins
// kept in memory. The member server's gold and draw count ride on StartApi's profile (account()).
package tv.priratix.stub;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class LotteryApi {

	private static final Random RANDOM = new Random();

	public static void register(final StubServer s) {
		// the activity: background, the ten seats of the wheel, the apps that earn points (md5-cached)
		s.route("getGiftInfoByActivityId.do", new StubServer.Route() {
			@Override
			public Object answer(StubServer.Request r) {
				JsonObject activity = gifts(s);
				if (r.intParam("activityId", -1) != activity.get("activityId").getAsInt()) {
					return null;
				}
				JsonArray giftList = new JsonArray();
				for (JsonElement e : activity.getAsJsonArray("giftList")) {
					JsonObject gift = new JsonObject();
					for (String field : new String[] { "giftId", "giftSeat", "giftFlag", "giftName", "TB_GIFT_IMGPAHT" }) {
						gift.add(field, e.getAsJsonObject().get(field));
					}
					giftList.add(gift);
				}
				JsonArray apkList = new JsonArray();
				for (JsonElement e : activity.getAsJsonArray("apkList")) {
					JsonObject app = s.app("appId", e.getAsJsonObject().get("appId").getAsString());
					JsonObject apk = new JsonObject();
					apk.add("appId", app.get("appId"));
					apk.add("pkgName", app.get("packageName"));
					apk.add("productName", app.get("appName"));
					apk.add("versionName", app.get("version"));
					apk.add("apkUrl", app.get("apkPath"));
					apk.add("apkIconURL", app.get("logoPath"));
					apk.add("prizeScore", e.getAsJsonObject().get("prizeScore"));
					apkList.add(apk);
				}
				JsonObject info = new JsonObject();
				info.add("activityInfo", activity.get("activityInfo"));
				info.add("giftList", giftList);
				info.add("apkList", apkList);
				r.params.put("md5", r.param("MD5"));
				return StubServer.cached(r, info);
			}
		});
		// a draw: one of the user's draws is spent on a seat picked by the gifts' chances
		s.route("act:Index.Winner", new StubServer.Route() {
			@Override
			public Object answer(StubServer.Request r) {
				JsonObject answer = new JsonObject();
				String uid = uid(s, r.param("vcode"));
				synchronized (s) {
					int left = uid == null ? 0 : draws(s, uid);
					if (left <= 0) {
						answer.addProperty("lottery", "false");
						return answer.toString();
					}
					JsonObject gift = pick(gifts(s).getAsJsonArray("giftList"));
					draws(s).put(uid, left - 1);
					if (gift.get("giftFlag").getAsInt() == 2) {
						points(s).put(uid, points(s, uid) + gift.get("gold").getAsInt());
					}
					JsonObject win = new JsonObject();
					win.addProperty("uid", uid);
					win.add("giftId", gift.get("giftId"));
					win.add("giftFlag", gift.get("giftFlag"));
					win.add("prizeName", gift.get("giftName"));
					win.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
					wins(s).add(win);
					answer.addProperty("lottery", left - 1);
					answer.add("Name", gift.get("giftName"));
					answer.add("Id", gift.get("giftId"));
					answer.add("seat", gift.get("giftSeat"));
				}
				return answer.toString();
			}
		});
		// the award code of a prize the user won and has not had a code for yet
		s.route("act:Index.Winrecord", new StubServer.Route() {
			@Override
			public Object answer(StubServer.Request r) {
				JsonObject answer = new JsonObject();
				String uid = uid(s, r.param("vcode"));
				synchronized (s) {
					List<JsonObject> wins = wins(s);
					for (int i = 0; i < wins.size(); i++) {
						JsonObject win = wins.get(i);
						if (win.get("uid").getAsString().equals(uid) && win.get("giftId").getAsString().equals(r.param("giftid"))
								&& win.get("giftFlag").getAsInt() == 1 && !win.has("code")) {
							String code = StubServer.md5(uid + "/" + r.param("giftid") + "/" + i).substring(0, 10).toUpperCase();
							win.addProperty("code", code);
							answer.addProperty("code", code);
							return answer.toString();
						}
					}
				}
				answer.addProperty("error", "no prize to claim");
				return answer.toString();
			}
		});
		// the winners: this server's winners of a prize or gold, newest first, then the catalogue's
		s.route("getWinnerList.do", new StubServer.Route() {
			@Override
			public Object answer(StubServer.Request r) {
				JsonArray list = new JsonArray();
				synchronized (s) {
					List<JsonObject> wins = wins(s);
					for (int i = wins.size() - 1; i >= 0; i--) {
						JsonObject win = wins.get(i);
						if (win.get("giftFlag").getAsInt() != 3) {
							JsonObject row = new JsonObject();
							row.addProperty("id", String.valueOf(i + 1));
							row.add("tel", StartApi.user(s, win.get("uid").getAsString()).get("username"));
							row.add("prizeName", win.get("prizeName"));
							row.add("time", win.get("time"));
							list.add(row);
						}
					}
				}
				for (JsonElement e : gifts(s).getAsJsonArray("winners")) {
					list.add(e);
				}
				return list.toString();
			}
		});
		// points for installing an app, once per user and app, with the box's signature
		// code = md5(GBK(vcode + "_9_" + appid)); a lottery app also gives one more draw
		s.route("act:Index.addUserintegral", new StubServer.Route() {
			@Override
			public Object answer(StubServer.Request r) {
				JsonObject answer = new JsonObject();
				String vcode = r.param("vcode");
				String appid = r.param("appid");
				String uid = uid(s, vcode);
				int score = 0;
				boolean lottery = false;
				for (JsonElement e : gifts(s).getAsJsonArray("apkList")) {
					if (e.getAsJsonObject().get("appId").getAsString().equals(appid)) {
						score = e.getAsJsonObject().get("prizeScore").getAsInt();
						lottery = true;
					}
				}
				JsonObject app = appid == null ? null : s.app("appId", appid);
				if (!lottery && app != null && app.has("goldNum")) {
					score = app.get("goldNum").getAsInt();
				}
				synchronized (s) {
					boolean earned = uid != null && score > 0 && md5Gbk(vcode + "_9_" + appid).equals(r.param("code"))
							&& credited(s).add(uid + ":" + appid);
					if (earned) {
						points(s).put(uid, points(s, uid) + score);
						if (lottery) {
							draws(s).put(uid, draws(s, uid) + 1);
						}
					}
					answer.addProperty("integral", earned);
				}
				return answer.toString();
			}
		});
	}

	/** The member server's profile with the user's draws left and gold (catalogue gold + earned); "null" gold when logged out. */
	public static JsonObject account(StubServer s, String vcode, JsonObject profile) {
		String uid = uid(s, vcode);
		if (uid == null) {
			profile.addProperty("lottery", 0);
			profile.addProperty("integral", "null");
		} else {
			profile.addProperty("lottery", draws(s, uid));
			profile.addProperty("integral", profile.get("integral").getAsInt() + points(s, uid));
		}
		return profile;
	}

	static JsonObject gifts(StubServer s) {
		return s.catalogue.get("gifts").getAsJsonObject();
	}

	static String uid(StubServer s, String vcode) {
		String uid = vcode == null ? null : StartApi.logins(s).get(vcode);
		return uid != null && StartApi.user(s, uid) != null ? uid : null;
	}

	static JsonObject pick(JsonArray giftList) {
		int total = 0;
		for (JsonElement e : giftList) {
			total += e.getAsJsonObject().get("chance").getAsInt();
		}
		int n = RANDOM.nextInt(total);
		for (JsonElement e : giftList) {
			n -= e.getAsJsonObject().get("chance").getAsInt();
			if (n < 0) {
				return e.getAsJsonObject();
			}
		}
		throw new IllegalStateException("no gift to pick");
	}

	/** Draws left by uid, once set; a user's first count is the catalogue's. */
	public static Map<String, Integer> draws(StubServer s) {
		return s.state("lottery.draws", new ConcurrentHashMap<String, Integer>());
	}

	public static int draws(StubServer s, String uid) {
		Integer left = draws(s).get(uid);
		JsonObject initial = gifts(s).getAsJsonObject("draws");
		return left != null ? left : initial.has(uid) ? initial.get(uid).getAsInt() : 0;
	}

	/** Gold earned here (installs, gold prizes) by uid. */
	public static Map<String, Integer> points(StubServer s) {
		return s.state("lottery.points", new ConcurrentHashMap<String, Integer>());
	}

	static int points(StubServer s, String uid) {
		Integer earned = points(s).get(uid);
		return earned == null ? 0 : earned;
	}

	/** Every draw's result: uid, giftId, giftFlag, prizeName, time, and code once claimed. */
	public static List<JsonObject> wins(StubServer s) {
		return s.state("lottery.wins", new ArrayList<JsonObject>());
	}

	static Set<String> credited(StubServer s) {
		return s.state("lottery.credited", ConcurrentHashMap.<String> newKeySet());
	}

	/** Forgets the draws, points, wins and credited installs (tests start afresh). */
	public static void reset(StubServer s) {
		for (String name : new String[] { "lottery.draws", "lottery.points", "lottery.wins", "lottery.credited" }) {
			s.state.remove(name);
		}
	}

	static String md5Gbk(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("GBK")))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
