// Stand-in back end, part of StubServer: the member server (WeChat and topic QR login, sign-in,
// logout, cloud backup of a box's apps) and the two catalogue look-ups of the backup screen.
package tv.priratix.stub;

import java.time.LocalDate;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Login: a WeChat code (Account.WxLoginInfo) stays logged out until the phone's side logs it in,
 * played by a test's own call, phoneLogsIn(s, code, uid), or by a person with curl:
 * /?act=Account.WxScan&code=&uid=. The box's next Index.WxLogin poll then binds its vcode to that
 * user (StartApi.logins). The topic QR's own URL, opened on the phone with &uid= added, binds the
 * vcode at once. Index.Login answers whether the vcode is bound.
 */
public class UserApi {

	public static void register(final StubServer s) {
		s.route("act:Account.WxLoginInfo", new StubServer.Route() {
			@Override
			public Object answer(StubServer.Request r) {
				String code = "wx" + StubServer.md5(System.nanoTime() + r.remote).substring(0, 12);
				codes(s).put(code, "");
				JsonObject answer = new JsonObject();
				answer.addProperty("qrSrc", "http://account.login-service.example/qr/" + code + ".png");
				answer.addProperty("code", code);
				answer.addProperty("cmd", cmd(code));
				return answer.toString();
			}
		});
		s.route("act:Account.WxScan", new StubServer.Route() {
			@Override
			public Object answer(StubServer.Request r) {
				return result("login", phoneLogsIn(s, r.param("code"), r.param("uid")));
			}
		});
		s.route("act:Account.LoginForm", new StubServer.Route() {
			@Override
			public Object answer(StubServer.Request r) {
				String vcode = r.param("vcode"), uid = r.param("uid");
				boolean known = vcode != null && uid != null && StartApi.user(s, uid) != null;
				if (known) {
					StartApi.logins(s).put(vcode, uid);
				}
				return result("login", known);
			}
		});
		s.route("act:Index.WxLogin", new StubServer.Route() {
			@Override
			public Object answer(StubServer.Request r) {
				String code = String.valueOf(r.param("code"));
				String uid = codes(s).get(code);
				if (uid == null || !cmd(code).equals(r.param("cmd")) || r.param("vcode") == null) {
					uid = "";
				} else if (!uid.isEmpty()) {
					StartApi.logins(s).put(r.param("vcode"), uid);
				}
				JsonObject answer = new JsonObject();
				answer.addProperty("uid", uid);
				return answer.toString();
			}
		});
		s.route("act:Index.Login", new StubServer.Route() {
			@Override
			public Object answer(StubServer.Request r) {
				return result("login", uid(s, r) != null);
			}
		});
		s.route("act:Index.userSign", new StubServer.Route() {
			@Override
			public Object answer(StubServer.Request r) {
				String uid = uid(s, r);
				return result("uid", uid != null && signs(s).add(uid + "@" + LocalDate.now()));
			}
		});
		s.route("act:Index.outLogin", new StubServer.Route() {
			@Override
			public Object answer(StubServer.Request r) {
				return result("loginout", r.param("vcode") != null && StartApi.logins(s).remove(r.param("vcode")) != null);
			}
		});
		s.route("act:Index.getApkbackups", new StubServer.Route() {
			@Override
			public Object answer(StubServer.Request r) {
				JsonArray names = new JsonArray();
				if (list(s, r) != null) {
					for (String name : list(s, r)) {
						names.add(name);
					}
				}
				JsonObject answer = new JsonObject();
				answer.addProperty("appname", names.toString());
				return answer.toString();
			}
		});
		s.route("act:Index.postApkbackups", new StubServer.Route() {
			@Override
			public Object answer(StubServer.Request r) {
				String name = r.param("appname");
				List<String> list = list(s, r);
				boolean ok = list != null && uid(s, r) != null && name != null && !name.isEmpty();
				if (ok && !list.contains(name)) {
					list.add(name);
				}
				return result("backups", ok);
			}
		});
		s.route("act:Index.delApkbackups", new StubServer.Route() {
			@Override
			public Object answer(StubServer.Request r) {
				List<String> list = list(s, r);
				return result("backups", list != null && list.remove(r.param("appname")));
			}
		});
		// the catalogue's apps for "a;b;c", in that order; names it does not hold are left out
		s.route("getApkByPageName.do", new StubServer.Route() {
			@Override
			public Object answer(StubServer.Request r) {
				JsonArray answer = new JsonArray();
				for (String name : String.valueOf(r.param("packageNames")).split(";")) {
					JsonObject app = s.app("packageName", name);
					if (app != null) {
						JsonObject bean = new JsonObject();
						bean.addProperty("uId", app.get("appId").getAsInt());
						bean.addProperty("productName", app.get("appName").getAsString());
						bean.addProperty("pkgName", name);
						bean.addProperty("apkIconURL", "http://static.appshop.example" + app.get("logoPath").getAsString());
						bean.addProperty("apkUrl", app.get("apkPath").getAsString());
						answer.add(bean);
					}
				}
				return answer.toString();
			}
		});
		// form channelId, versionId, packageNames (a JSON array): the catalogue's apps of those names
		s.route("getAppInfoByPackageNames.do", new StubServer.Route() {
			@Override
			public Object answer(StubServer.Request r) {
				JsonArray info = new JsonArray();
				for (JsonElement name : JsonParser.parseString(String.valueOf(r.param("packageNames"))).getAsJsonArray()) {
					JsonObject app = s.app("packageName", name.getAsString());
					if (app != null) {
						info.add(app);
					}
				}
				JsonObject answer = new JsonObject();
				answer.addProperty("cdnPath", "http://static.appshop.example");
				answer.add("info", info);
				return answer.toString();
			}
		});
	}

	/** The phone's side: the user uid logs in the WeChat code; false for an unknown code or user. */
	public static boolean phoneLogsIn(StubServer s, String code, String uid) {
		if (code == null || !codes(s).containsKey(code) || uid == null || StartApi.user(s, uid) == null) {
			return false;
		}
		codes(s).put(code, uid);
		return true;
	}

	/** The WeChat codes handed out, oldest first, each with the uid that logged it in ("" = none yet). */
	public static Map<String, String> codes(StubServer s) {
		return s.state("wxcodes", Collections.synchronizedMap(new LinkedHashMap<String, String>()));
	}

	/** The newest WeChat code, the one a box shows now. */
	public static String lastCode(StubServer s) {
		String last = null;
		synchronized (codes(s)) {
			for (String code : codes(s).keySet()) {
				last = code;
			}
		}
		return last;
	}

	/** The backed-up package names of each box (vcode). */
	public static Map<String, List<String>> backups(StubServer s) {
		return s.state("backups", new ConcurrentHashMap<String, List<String>>());
	}

	/** Each sign-in, as "uid@date": one a user a day. */
	public static Set<String> signs(StubServer s) {
		return s.state("signs", ConcurrentHashMap.<String> newKeySet());
	}

	/** A profile's day-dependent fields: may the user still sign in today, days in a row, coins. */
	static void today(StubServer s, String uid, JsonObject profile) {
		boolean signed = signs(s).contains(uid + "@" + LocalDate.now());
		int day = signed ? 1 : 0;
		profile.addProperty("sign", !signed);
		profile.addProperty("signday", profile.get("signday").getAsInt() + day);
		profile.addProperty("integral", profile.get("integral").getAsInt() + day * profile.get("dayint").getAsInt());
	}

	static String uid(StubServer s, StubServer.Request r) {
		return r.param("vcode") == null ? null : StartApi.logins(s).get(r.param("vcode"));
	}

	static List<String> list(StubServer s, StubServer.Request r) {
		String vcode = r.param("vcode");
		if (vcode == null) {
			return null;
		}
		Map<String, List<String>> all = backups(s);
		all.putIfAbsent(vcode, new CopyOnWriteArrayList<String>());
		return all.get(vcode);
	}

	static String cmd(String code) {
		return StubServer.md5("cmd" + code).substring(0, 8);
	}

	static String result(String name, boolean value) {
		JsonObject answer = new JsonObject();
		answer.addProperty(name, value);
		return answer.toString();
	}
}
