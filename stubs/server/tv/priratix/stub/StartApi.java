// Stand-in back end, part of StubServer: what the app's start calls (tools, tabs, device registration,
// public IP, the user's name and profile, the update list).
package tv.priratix.stub;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class StartApi {

	public static void register(final StubServer s) {
		s.route("getQuickTool.do", new StubServer.Route() {
			@Override
			public Object answer(StubServer.Request r) {
				return StubServer.cached(r, s.list("tools"));
			}
		});
		s.route("getNewAllTopTopicInfs.do", new StubServer.Route() {
			@Override
			public Object answer(StubServer.Request r) {
				return StubServer.cached(r, s.list("tabs"));
			}
		});
		s.route("/ic.asp", new StubServer.Route() {
			@Override
			public Object answer(StubServer.Request r) {
				return "<html><body><center>您的IP是：[" + r.remote + "] 来自：本机</center></body></html>";
			}
		});
		s.route("/RegDevice", new StubServer.Route() {
			@Override
			public Object answer(StubServer.Request r) {
				devices(s).put(r.param("lanIp") + ":" + r.param("lanPort"), r.params);
				JsonObject answer = new JsonObject();
				answer.addProperty("result", true);
				answer.addProperty("devices", devices(s).size());
				return answer.toString();
			}
		});
		// the member server's "who is this box" call (?vcode=&box=), also the profile of LoginAfter
		// and the lottery's gold and draws (LotteryApi.account)
		s.route("act:", new StubServer.Route() {
			@Override
			public Object answer(StubServer.Request r) {
				return LotteryApi.account(s, r.param("vcode"), profile(s, r.param("vcode"))).toString();
			}
		});
		s.route("getAppUpdateInfo.do", new StubServer.Route() {
			@Override
			public Object answer(StubServer.Request r) {
				JsonArray info = new JsonArray();
				String posted = r.param("apps");
				if (posted != null) {
					for (JsonElement e : JsonParser.parseString(posted).getAsJsonArray()) {
						JsonObject installed = e.getAsJsonObject();
						JsonObject app = s.app("packageName", installed.get("packageName").getAsString());
						if (app != null && app.get("versionCode").getAsInt() > installed.get("versionCode").getAsInt()) {
							info.add(update(app, installed));
						}
					}
				}
				JsonObject answer = new JsonObject();
				answer.add("info", info);
				return answer.toString();
			}
		});
	}

	/** The boxes that registered, by "lanIp:lanPort". */
	public static Map<String, Map<String, String>> devices(StubServer s) {
		return s.state("devices", new ConcurrentHashMap<String, Map<String, String>>());
	}

	/** Which user each logged-in vcode belongs to (the phone's side logs a code in). */
	public static Map<String, String> logins(StubServer s) {
		return s.state("logins", new ConcurrentHashMap<String, String>());
	}

	public static JsonObject user(StubServer s, String uid) {
		for (JsonElement e : s.list("users")) {
			if (e.getAsJsonObject().get("uid").getAsString().equals(uid)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	static JsonObject profile(StubServer s, String vcode) {
		JsonObject answer = new JsonObject();
		String uid = vcode == null ? null : logins(s).get(vcode);
		JsonObject user = uid == null ? null : user(s, uid);
		if (user == null) {
			answer.addProperty("username", "false");
			answer.addProperty("uid", "");
			return answer;
		}
		for (Map.Entry<String, JsonElement> field : user.entrySet()) {
			answer.add(field.getKey(), field.getValue());
		}
		answer.addProperty("userimg", "http://static.appshop.example" + user.get("userimg").getAsString());
		answer.addProperty("brandbox", vcode);
		UserApi.today(s, uid, answer);
		return answer;
	}

	static JsonObject update(JsonObject app, JsonObject installed) {
		JsonObject bean = new JsonObject();
		for (String field : new String[] { "appId", "appName", "packageName", "logoPath", "size", "typeId",
				"typeName", "appDownloadNum", "companyName", "isAdapterequipmentCode", "channelId" }) {
			bean.addProperty(field, app.get(field).getAsString());
		}
		bean.addProperty("appPath", app.get("apkPath").getAsString());
		bean.addProperty("updateVersion", app.get("version").getAsString());
		bean.addProperty("versionCode", app.get("versionCode").getAsString());
		bean.addProperty("version", installed.has("versionName") ? installed.get("versionName").getAsString() : "");
		bean.addProperty("md5", StubServer.md5(app.get("packageName").getAsString() + app.get("version").getAsString()));
		return bean;
	}
}
