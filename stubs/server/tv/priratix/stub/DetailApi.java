// Stand-in back end, part of StubServer: what the app detail page calls (the app's facts, related
// apps, score, cloud favourites, comments, points for an install).
package tv.priratix.stub;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class DetailApi {

	public static void register(final StubServer s) {
		// {info: the catalogue's app} for appId; {info: null} for an app the catalogue lacks
		s.route("getAppInfo.do", new StubServer.Route() {
			@Override
			public Object answer(StubServer.Request r) {
				JsonObject answer = new JsonObject();
				answer.add("info", r.param("appId") == null ? null : s.app("appId", r.param("appId")));
				return answer.toString();
			}
		});
		// {info: [apps of typeId]}: the client drops the app itself and keeps three
		s.route("getAppRelated.do", new StubServer.Route() {
			@Override
			public Object answer(StubServer.Request r) {
				JsonArray info = new JsonArray();
				for (JsonElement e : s.list("apps")) {
					JsonObject app = e.getAsJsonObject();
					if (app.get("typeId").getAsString().equals(r.param("typeId"))) {
						JsonObject bean = new JsonObject();
						for (String field : new String[] { "appId", "version", "packageName", "logoPath", "appName" }) {
							bean.add(field, app.get(field));
						}
						info.add(bean);
					}
				}
				JsonObject answer = new JsonObject();
				answer.add("info", info);
				return answer.toString();
			}
		});
		// [{num}]: the rounded mean of the app's comment scores, else the catalogue's stars
		s.route("act:Index.selScore", new StubServer.Route() {
			@Override
			public Object answer(StubServer.Request r) {
				List<JsonObject> comments = comments(s, r.param("appid"));
				int num;
				if (comments.isEmpty()) {
					JsonObject app = s.app("appId", String.valueOf(r.param("appid")));
					num = app == null ? 0 : app.get("appStarNum").getAsInt();
				} else {
					int sum = 0;
					for (JsonObject c : comments) {
						sum += c.get("score").getAsInt();
					}
					num = Math.round((float) sum / comments.size());
				}
				JsonObject score = new JsonObject();
				score.addProperty("num", num);
				JsonArray answer = new JsonArray();
				answer.add(score);
				return answer.toString();
			}
		});
		// [{score, comment, updatetime, username}], newest first
		s.route("act:Index.selDiscuss", new StubServer.Route() {
			@Override
			public Object answer(StubServer.Request r) {
				JsonArray answer = new JsonArray();
				for (JsonObject c : comments(s, r.param("appid"))) {
					JsonObject row = new JsonObject();
					for (String field : new String[] { "score", "comment", "updatetime", "username" }) {
						row.addProperty(field, c.get(field).getAsString());
					}
					answer.add(row);
				}
				return answer.toString();
			}
		});
		// {id}: true while this box has not commented on the app
		s.route("act:Index.selComment", new StubServer.Route() {
			@Override
			public Object answer(StubServer.Request r) {
				JsonObject answer = new JsonObject();
				answer.addProperty("id", !commented(s, r.param("vcode"), r.param("appid")));
				return answer.toString();
			}
		});
		// {comment}: one comment a box and app, with a score of 1 to 5
		s.route("act:Index.postComment", new StubServer.Route() {
			@Override
			public Object answer(StubServer.Request r) {
				String vcode = r.param("vcode");
				int score = r.intParam("score", 0);
				boolean ok = vcode != null && r.param("appid") != null && s.app("appId", r.param("appid")) != null
						&& score >= 1 && score <= 5 && r.param("comment") != null
						&& !commented(s, vcode, r.param("appid"));
				if (ok) {
					JsonObject c = new JsonObject();
					c.addProperty("appid", r.param("appid"));
					c.addProperty("vcode", vcode);
					c.addProperty("score", String.valueOf(score));
					c.addProperty("comment", r.param("comment"));
					c.addProperty("username", r.param("username") == null ? "" : r.param("username"));
					c.addProperty("updatetime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
					posted(s).add(c);
				}
				JsonObject answer = new JsonObject();
				answer.addProperty("comment", ok);
				return answer.toString();
			}
		});
	}

	/** Comments posted since the start (the catalogue's comments.json holds the earlier ones). */
	public static List<JsonObject> posted(StubServer s) {
		return s.state("comments", new CopyOnWriteArrayList<JsonObject>());
	}

	/** The app's comments, the catalogue's and the posted ones, newest first. */
	static List<JsonObject> comments(StubServer s, String appid) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (JsonElement e : s.list("comments")) {
			all.add(e.getAsJsonObject());
		}
		all.addAll(posted(s));
		for (JsonObject c : all) {
			if (c.get("appid").getAsString().equals(appid)) {
				found.add(c);
			}
		}
		Collections.sort(found, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				return b.get("updatetime").getAsString().compareTo(a.get("updatetime").getAsString());
			}
		});
		return found;
	}

	static boolean commented(StubServer s, String vcode, String appid) {
		for (JsonObject c : comments(s, appid)) {
			if (c.get("vcode").getAsString().equals(vcode)) {
				return true;
			}
		}
		return false;
	}

	static String md5Gbk(String text) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("GBK"))) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}
}
