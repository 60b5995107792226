// Stand-in for the app store's back end (catalogue, member, push and log servers), which can't be had
// here. One small program on the JDK's com.sun.net.httpserver: every host name the app calls resolves
// to 127.0.0.1 (stubs/hosts), and this server answers each URL from the catalogue in
// stubs/server/catalogue/, computing every answer from the request and keeping its state in memory.
// Started in-process by the tests and by the start (Launch); by hand: java tv.priratix.stub.StubServer
package tv.priratix.stub;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class StubServer {

	/** One URL's answer: a String (JSON or text), a byte[], or a Reply. */
	public interface Route {
		Object answer(Request request) throws Exception;
	}

	public static class Request {
		public String method, host, path, remote;
		public Map<String, String> params = new LinkedHashMap<String, String>();
		public byte[] body = new byte[0];
		public Map<String, List<String>> headers;

		public String param(String name) {
			return params.get(name);
		}

		public int intParam(String name, int def) {
			try {
				return Integer.parseInt(params.get(name).trim());
			} catch (Exception e) {
				return def;
			}
		}
	}

	public static class Reply {
		public int status;
		public String type;
		public byte[] body;

		/** Bytes per second the body is sent at (a slow line), 0 for all at once. */
		public int rate;

		public Reply(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}
	}

	/** The areas' route tables; each class has a static register(StubServer), a missing one is skipped. */
	static final String[] AREAS = { "StartApi", "CatalogApi", "DetailApi", "SearchApi", "UserApi",
			"ManageApi", "LotteryApi", "PushApi", "LogApi" };

	private static StubServer instance;

	public static final Gson GSON = new Gson();
	public final File catalogueDir;
	public final Map<String, JsonElement> catalogue = new ConcurrentHashMap<String, JsonElement>();
	private final Map<String, Route> routes = new ConcurrentHashMap<String, Route>();
	/** Every request served, as "host path?query", newest last. */
	public final List<String> log = new ArrayList<String>();
	/** State the areas keep (logins, backups, comments, draws, devices ...), by name. */
	public final Map<String, Object> state = new ConcurrentHashMap<String, Object>();
	private final List<HttpServer> servers = new ArrayList<HttpServer>();

	public static synchronized StubServer start() {
		if (instance == null) {
			StubServer server = new StubServer(new File(System.getProperty("stub.catalogue",
					"stubs/server/catalogue")));
			server.listen(Integer.getInteger("stub.port", 80));
			server.listen(Integer.getInteger("stub.logport", 9080));
			instance = server;
		}
		return instance;
	}

	public static void main(String[] args) {
		start();
		System.out.println("stand-in server on 127.0.0.1:" + Integer.getInteger("stub.port", 80));
	}

	StubServer(File catalogueDir) {
		this.catalogueDir = catalogueDir;
		reload();
		for (String area : AREAS) {
			try {
				Class.forName("tv.priratix.stub." + area).getMethod("register", StubServer.class)
						.invoke(null, this);
			} catch (ClassNotFoundException e) {
				// that area has no routes yet
			} catch (Exception e) {
				throw new IllegalStateException(area, e);
			}
		}
	}

	/** Reads every catalogue file again (tests change the catalogue, and the answers change). */
	public void reload() {
		catalogue.clear();
		File[] files = catalogueDir.listFiles();
		if (files == null) {
			throw new IllegalStateException("no catalogue in " + catalogueDir.getAbsolutePath());
		}
		for (File f : files) {
			if (f.getName().endsWith(".json")) {
				try {
					catalogue.put(f.getName().replace(".json", ""),
							JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)));
				} catch (IOException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}

	public JsonArray list(String name) {
		return catalogue.get(name).getAsJsonArray();
	}

	/** The catalogue's app with that field's value (appId, packageName ...), or null. */
	public JsonObject app(String field, String value) {
		for (JsonElement e : list("apps")) {
			JsonObject app = e.getAsJsonObject();
			if (app.has(field) && app.get(field).getAsString().equals(value)) {
				return app;
			}
		}
		return null;
	}

	public void route(String key, Route route) {
		routes.put(key, route);
	}

	@SuppressWarnings("unchecked")
	public synchronized <T> T state(String name, T initial) {
		if (!state.containsKey(name)) {
			state.put(name, initial);
		}
		return (T) state.get(name);
	}

	public synchronized List<String> requests(String part) {
		List<String> found = new ArrayList<String>();
		for (String line : log) {
			if (line.contains(part)) {
				found.add(line);
			}
		}
		return found;
	}

	private void listen(int port) {
		try {
			HttpServer server = HttpServer.create(new InetSocketAddress(System.getProperty("stub.host", "127.0.0.1"), port), 50);
			server.createContext("/", new HttpHandler() {
				@Override
				public void handle(HttpExchange exchange) throws IOException {
					serve(exchange);
				}
			});
			server.setExecutor(Executors.newCachedThreadPool());
			server.start();
			servers.add(server);
		} catch (IOException e) {
			throw new IllegalStateException("cannot listen on port " + port, e);
		}
	}

	/**
	 * The route a request takes: "x.do" by its last segment, "act:Index.X" for "/?act=", the Moli video
	 * site's root as "co.molitv.cn/", else the path.
	 */
	static String key(Request r) {
		String last = r.path.substring(r.path.lastIndexOf('/') + 1);
		if (last.endsWith(".do")) {
			return last;
		}
		if (r.path.equals("/") && r.host.equals("co.molitv.cn")) {
			return r.host + r.path;
		}
		if (r.path.equals("/")) {
			return "act:" + (r.param("act") == null ? "" : r.param("act"));
		}
		return r.path;
	}

	private void serve(HttpExchange exchange) throws IOException {
		Request r = new Request();
		r.method = exchange.getRequestMethod();
		r.host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
		r.path = exchange.getRequestURI().getRawPath();
		r.remote = exchange.getRemoteAddress().getAddress().getHostAddress();
		r.headers = exchange.getRequestHeaders();
		parse(exchange.getRequestURI().getRawQuery(), r.params);
		r.body = readAll(exchange.getRequestBody());
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
			parse(new String(r.body, StandardCharsets.UTF_8), r.params);
		}
		r.path = URLDecoder.decode(r.path, "UTF-8");
		synchronized (this) {
			log.add(r.host + " " + exchange.getRequestURI());
		}
		Reply reply;
		try {
			Route route = routes.get(key(r));
			Object answer = route != null ? route.answer(r) : file(r);
			if (answer instanceof Reply) {
				reply = (Reply) answer;
			} else if (answer instanceof byte[]) {
				reply = new Reply(200, "application/octet-stream", (byte[]) answer);
			} else if (answer == null) {
				reply = new Reply(404, "text/plain", "not found".getBytes());
			} else {
				reply = new Reply(200, "text/plain; charset=utf-8", String.valueOf(answer).getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
		exchange.getResponseHeaders().set("Content-Type", reply.type);
		exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
		OutputStream out = exchange.getResponseBody();
		int step = reply.rate > 0 ? Math.max(1, reply.rate / 10) : Math.max(1, reply.body.length);
		for (int off = 0; off < reply.body.length; off += step) {
			out.write(reply.body, off, Math.min(step, reply.body.length - off));
			out.flush();
			if (reply.rate > 0) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					break;
				}
			}
		}
		out.close();
	}

	/** Files the app downloads: images are drawn from their path, APKs are made from the catalogue's app. */
	Object file(Request r) throws IOException {
		String name = r.path.toLowerCase();
		if (name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".gif")) {
			return new Reply(200, "image/png", image(r.path));
		}
		if (name.endsWith(".apk")) {
			for (JsonElement e : list("apps")) {
				JsonObject app = e.getAsJsonObject();
				if (app.has("apkPath") && r.path.endsWith(app.get("apkPath").getAsString())) {
					return new Reply(200, "application/vnd.android.package-archive", apk(app));
				}
			}
		}
		return null;
	}

	/** A solid PNG whose colour comes from the path, so that each image tells itself apart. */
	public static byte[] image(String path) throws IOException {
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		Color color = Color.getHSBColor((path.hashCode() & 0xffff) / 65536f, 0.6f, 0.8f);
		for (int x = 0; x < 64; x++) {
			for (int y = 0; y < 64; y++) {
				img.setRGB(x, y, color.getRGB());
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/** The bytes of an app's APK: its identity, padded to the catalogue's size. */
	public static byte[] apk(JsonObject app) {
		byte[] head = ("APK " + app.get("packageName").getAsString() + " " + app.get("version").getAsString() + "\n")
				.getBytes(StandardCharsets.UTF_8);
		int size = app.has("size") ? (int) Math.min(app.get("size").getAsLong(), 1 << 20) : 4096;
		byte[] bytes = new byte[Math.max(size, head.length)];
		System.arraycopy(head, 0, bytes, 0, head.length);
		return bytes;
	}

	public static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The catalogue servers' cached-list answer: {flag:1, md5, cdnPath, info} when the client's md5
	 * differs from the info's, else {flag:0, md5, cdnPath} (the client keeps its copy).
	 */
	public static String cached(Request r, JsonElement info) {
		JsonObject answer = new JsonObject();
		String md5 = md5(info.toString());
		answer.addProperty("cdnPath", "http://static.appshop.example");
		answer.addProperty("md5", md5);
		if (md5.equals(r.param("md5"))) {
			answer.addProperty("flag", 0);
		} else {
			answer.addProperty("flag", 1);
			answer.add("info", info);
		}
		return answer.toString();
	}

	static void parse(String query, Map<String, String> into) {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			try {
				into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
			} catch (Exception e) {
				into.put(k, v);
			}
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
