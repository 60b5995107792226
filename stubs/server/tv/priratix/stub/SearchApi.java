// Stand-in back end, part of StubServer: the video search (the store's list of video apps with the
// moretv access token, and the search URLs of the video sites moretv, VST, Beevideo and Moli) and the
// film players of a home tile (moviesToviewPlatformApp.do), all from stubs/server/catalogue/videos.json.
package tv.priratix.stub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class SearchApi {

	/** Each site's search URL, as the store lists it in sourceUrl. */
	static final String MORETV = "http://open.moretv.com.cn/keyword", VST = "http://cdn.91vst.com/api/dirsearch.action",
			BEE = "http://beevideo.tv/videoplus/other/search.action", MOLI = "http://co.molitv.cn/";

	public static void register(final StubServer s) {
		// the video apps that can play a film, and the token the moretv search wants
		s.route("getOtherSource.do", new StubServer.Route() {
			@Override
			public Object answer(StubServer.Request r) {
				int issued = s.state("moretvIssued", new AtomicInteger()).incrementAndGet();
				String token = StubServer.md5("moretv:" + r.param("channelId") + ":" + r.param("versionId") + ":" + r.remote + ":" + issued);
				tokens(s).add(token);
				JsonArray info = new JsonArray();
				for (JsonElement e : sources(s)) {
					JsonObject source = e.getAsJsonObject();
					JsonObject app = new JsonObject();
					for (String field : new String[] { "appId", "appName", "packageName", "appVersion", "appPath", "appLogoPath" }) {
						app.add(field, source.get(field));
					}
					app.addProperty("sourceUrl", url(source.get("site").getAsString()));
					info.add(app);
				}
				JsonObject answer = new JsonObject();
				answer.addProperty("token", token);
				answer.add("info", info);
				return answer.toString();
			}
		});
		// moretv: the keyboard's letters against the title, its spelling or its initials
		s.route("/keyword", new StubServer.Route() {
			@Override
			public Object answer(StubServer.Request r) {
				JsonObject answer = new JsonObject();
				if (!tokens(s).contains(String.valueOf(r.param("access_token")))) {
					answer.addProperty("status", 401);
					answer.addProperty("msg", "invalid access_token");
					return answer.toString();
				}
				String keyword = String.valueOf(r.param("keyword")).trim().toLowerCase();
				JsonArray movietv = new JsonArray();
				for (JsonElement e : videos(s)) {
					JsonObject video = e.getAsJsonObject();
					JsonObject site = site(video, "moretv");
					if (site != null && keyword.length() > 0 && (video.get("spell").getAsString().contains(keyword)
							|| video.get("initials").getAsString().startsWith(keyword)
							|| site.get("title").getAsString().contains(keyword))) {
						JsonObject item = new JsonObject();
						item.addProperty("item_title", site.get("title").getAsString());
						item.addProperty("item_sid", site.get("sid").getAsString());
						item.addProperty("item_image1", "http://open.moretv.com.cn/img/" + site.get("sid").getAsString() + ".jpg");
						item.addProperty("item_contentType", "movie");
						item.addProperty("item_year", video.get("year").getAsString());
						item.addProperty("link_data", link(site));
						movietv.add(item);
					}
				}
				answer.addProperty("status", 200);
				answer.addProperty("count", movietv.size());
				answer.add("movietv", movietv);
				return answer.toString();
			}
		});
		s.route("/api/dirsearch.action", new StubServer.Route() {
			@Override
			public Object answer(StubServer.Request r) {
				JsonArray video = new JsonArray();
				for (JsonObject site : found(s, "vst", r.param("key"))) {
					JsonObject item = new JsonObject();
					item.addProperty("title", site.get("title").getAsString());
					item.addProperty("uuid", site.get("uuid").getAsString());
					item.addProperty("pic", "http://cdn.91vst.com/pic/" + site.get("uuid").getAsString() + ".jpg");
					video.add(item);
				}
				JsonObject data = new JsonObject();
				data.addProperty("sokey", r.param("key"));
				data.addProperty("pagenum", r.intParam("pageNo", 1));
				data.addProperty("total_pagenum", 1);
				data.addProperty("total_videos", video.size());
				data.add("video", video);
				JsonObject answer = new JsonObject();
				answer.add("data", data);
				return answer.toString();
			}
		});
		s.route("/videoplus/other/search.action", new StubServer.Route() {
			@Override
			public Object answer(StubServer.Request r) {
				JsonArray list = new JsonArray();
				for (JsonObject site : found(s, "bee", r.param("key"))) {
					JsonObject item = new JsonObject();
					item.addProperty("videoName", site.get("title").getAsString());
					item.addProperty("videoId", site.get("videoId").getAsString());
					item.addProperty("channelId", site.get("channelId").getAsString());
					item.addProperty("imgUrl", "http://beevideo.tv/img/" + site.get("videoId").getAsString() + ".jpg");
					list.add(item);
				}
				JsonObject answer = new JsonObject();
				answer.add("videolist", list);
				return answer.toString();
			}
		});
		s.route("co.molitv.cn/", new StubServer.Route() {
			@Override
			public Object answer(StubServer.Request r) {
				JsonArray list = new JsonArray();
				for (JsonObject site : found(s, "moli", r.param("keyname"))) {
					JsonObject item = new JsonObject();
					item.addProperty("vid", site.get("vid").getAsString());
					item.addProperty("name", site.get("title").getAsString());
					item.addProperty("cover", "http://co.molitv.cn/cover/" + site.get("vid").getAsString() + ".jpg");
					list.add(item);
				}
				JsonObject data = new JsonObject();
				data.addProperty("page", r.intParam("page", 1));
				data.add("list", list);
				JsonObject answer = new JsonObject();
				answer.add("data", data);
				return answer.toString();
			}
		});
		// a home tile's film: the video apps whose site holds it, with what each needs to open it
		s.route("moviesToviewPlatformApp.do", new StubServer.Route() {
			@Override
			public Object answer(StubServer.Request r) {
				JsonArray info = new JsonArray();
				JsonObject video = null;
				for (JsonElement e : videos(s)) {
					if (e.getAsJsonObject().get("movieId").getAsInt() == r.intParam("movieId", -1)) {
						video = e.getAsJsonObject();
					}
				}
				for (JsonElement e : video == null ? new JsonArray() : sources(s)) {
					JsonObject source = e.getAsJsonObject();
					JsonObject site = site(video, source.get("site").getAsString());
					if (site == null) {
						continue;
					}
					JsonObject app = new JsonObject();
					app.add("appId", source.get("appId"));
					app.add("appName", source.get("appName"));
					app.add("packageName", source.get("packageName"));
					app.add("version", source.get("appVersion"));
					app.add("apkPath", source.get("appPath"));
					app.add("logoPath", source.get("appLogoPath"));
					app.add("appMark", source.get("appMark"));
					app.add("sort", source.get("sort"));
					String[] params = params(source.get("site").getAsString(), site);
					for (int i = 0; i < params.length; i++) {
						app.addProperty("param" + (i + 1), params[i]);
					}
					info.add(app);
				}
				JsonObject answer = new JsonObject();
				answer.addProperty("cdnPath", "http://static.appshop.example");
				answer.addProperty("count", info.size());
				answer.add("info", info);
				return answer.toString();
			}
		});
		// the video apps' own APKs
		for (JsonElement e : sources(s)) {
			final JsonObject source = e.getAsJsonObject();
			s.route(source.get("appPath").getAsString(), new StubServer.Route() {
				@Override
				public Object answer(StubServer.Request r) {
					JsonObject app = new JsonObject();
					app.add("packageName", source.get("packageName"));
					app.add("version", source.get("appVersion"));
					app.add("size", source.get("size"));
					return new StubServer.Reply(200, "application/vnd.android.package-archive", StubServer.apk(app));
				}
			});
		}
	}

	/** The moretv access tokens handed out by getOtherSource.do (a test clears them to expire them). */
	public static Set<String> tokens(StubServer s) {
		return s.state("moretvTokens", Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>()));
	}

	static JsonArray sources(StubServer s) {
		return s.catalogue.get("videos").getAsJsonObject().getAsJsonArray("sources");
	}

	static JsonArray videos(StubServer s) {
		return s.catalogue.get("videos").getAsJsonObject().getAsJsonArray("videos");
	}

	static JsonObject site(JsonObject video, String site) {
		return video.has(site) ? video.getAsJsonObject(site) : null;
	}

	static String url(String site) {
		return site.equals("moretv") ? MORETV : site.equals("vst") ? VST : site.equals("bee") ? BEE : MOLI;
	}

	/** moretv's link_data, which its app takes as the launch Data. */
	static String link(JsonObject moretv) {
		return "{\"sid\":\"" + moretv.get("sid").getAsString() + "\",\"linkType\":1}";
	}

	/** A site's entries whose title holds the key or is held in it, spaces aside. */
	static List<JsonObject> found(StubServer s, String siteName, String key) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		String k = String.valueOf(key).replaceAll("\\s+", "");
		for (JsonElement e : videos(s)) {
			JsonObject site = site(e.getAsJsonObject(), siteName);
			if (site != null && k.length() > 0) {
				String title = site.get("title").getAsString().replaceAll("\\s+", "");
				if (title.contains(k) || k.contains(title)) {
					found.add(site);
				}
			}
		}
		return found;
	}

	/** param1-4 of a film player: Moli (from, type, vid, isRoot), moretv (link), VST (uuid), Beevideo (video, channel, pipe). */
	static String[] params(String siteName, JsonObject site) {
		if (siteName.equals("moli")) {
			return new String[] { "appshop", "1", site.get("vid").getAsString(), "1" };
		}
		if (siteName.equals("moretv")) {
			return new String[] { link(site) };
		}
		if (siteName.equals("vst")) {
			return new String[] { site.get("uuid").getAsString() };
		}
		return new String[] { site.get("videoId").getAsString(), site.get("channelId").getAsString(), "4" };
	}
}
