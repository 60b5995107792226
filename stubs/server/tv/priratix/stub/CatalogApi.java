// Stand-in back end, part of StubServer: the category lists (getTypeListTypeId, getAttributeList),
// the topics (getHistorySubjectList, getSubjectInfos) and the gzipped search database built from the
// catalogue (also written once as res/raw/iapp: java tv.priratix.stub.CatalogApi res/raw/iapp).
package tv.priratix.stub;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class CatalogApi {

	public static void register(final StubServer s) {
		s.route("getTypeListTypeId.do", new StubServer.Route() {
			@Override
			public Object answer(StubServer.Request r) {
				return list(r, children(s, r.param("typeId"), false));
			}
		});
		s.route("getAttributeList.do", new StubServer.Route() {
			@Override
			public Object answer(StubServer.Request r) {
				return list(r, children(s, r.param("typeId"), true));
			}
		});
		s.route("getHistorySubjectList.do", new StubServer.Route() {
			@Override
			public Object answer(StubServer.Request r) {
				return list(r, topicGroups(s));
			}
		});
		s.route("getSubjectInfos.do", new StubServer.Route() {
			@Override
			public Object answer(StubServer.Request r) {
				JsonObject topic = find(s.list("topics"), "secondSubjectId", r.param("secondSubjectId"));
				JsonObject answer = new JsonObject();
				if (topic == null) {
					answer.addProperty("flag", 2);
					return answer.toString();
				}
				JsonObject info = new JsonObject();
				info.add("secondSubjectBackGroundImgPath", topic.get("secondSubjectBackGroundImgPath"));
				JsonArray apps = new JsonArray();
				for (JsonElement id : topic.getAsJsonArray("apps")) {
					JsonObject app = s.app("appId", id.getAsString());
					if (app != null) {
						apps.add(app);
					}
				}
				info.add("apps", apps);
				// the app sends the md5 of the info as org.json writes it, with "/" as "\/"
				String md5 = StubServer.md5(info.toString().replace("/", "\\/"));
				answer.addProperty("md5", md5);
				if (md5.equals(r.param("md5"))) {
					answer.addProperty("flag", 0);
				} else {
					answer.addProperty("flag", 1);
					answer.add("info", info);
				}
				return answer.toString();
			}
		});
		s.route("/db/app-36-25.db.gz", new StubServer.Route() {
			@Override
			public Object answer(StubServer.Request r) throws IOException {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				GZIPOutputStream gz = new GZIPOutputStream(out);
				gz.write(database(s.list("apps")));
				gz.close();
				return out.toByteArray();
			}
		});
	}

	/** The cached-list answer of the category screen, with the number of entries. */
	static String list(StubServer.Request r, JsonArray info) {
		JsonObject answer = JsonParser.parseString(StubServer.cached(r, info)).getAsJsonObject();
		answer.addProperty("count", info.size());
		return answer.toString();
	}

	static JsonObject find(JsonArray list, String field, String value) {
		for (JsonElement e : list) {
			if (e.getAsJsonObject().get(field).getAsString().equals(value)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/**
	 * The tabs of a category (types.json entries of that typeId, attribute ones or not), each with
	 * its apps as JSON text: the catalogue's apps whose fields match the entry's "filter", most
	 * downloaded first.
	 */
	static JsonArray children(StubServer s, String typeId, boolean attribute) {
		JsonArray info = new JsonArray();
		for (JsonElement e : s.list("types")) {
			JsonObject type = e.getAsJsonObject();
			if (!type.get("typeId").getAsString().equals(typeId)
					|| (type.has("attribute") && type.get("attribute").getAsBoolean()) != attribute) {
				continue;
			}
			List<JsonObject> apps = new ArrayList<JsonObject>();
			for (JsonElement a : s.list("apps")) {
				boolean match = true;
				for (Map.Entry<String, JsonElement> f : type.getAsJsonObject("filter").entrySet()) {
					JsonElement value = a.getAsJsonObject().get(f.getKey());
					match &= value != null && value.getAsString().equals(f.getValue().getAsString());
				}
				if (match) {
					apps.add(a.getAsJsonObject());
				}
			}
			Collections.sort(apps, new Comparator<JsonObject>() {
				@Override
				public int compare(JsonObject a, JsonObject b) {
					return Long.compare(downloads(b), downloads(a));
				}
			});
			JsonArray contents = new JsonArray();
			for (JsonObject app : apps) {
				JsonObject bean = new JsonObject();
				for (String field : new String[] { "appId", "appName", "logoPath", "appDownloadNum", "appStarNum",
						"isAdapterequipmentCode", "packageName", "version", "channelId", "updateTime" }) {
					bean.add(field, app.get(field));
				}
				contents.add(bean);
			}
			JsonObject tab = new JsonObject();
			tab.add("childTypeName", type.get("childTypeName"));
			tab.add("childTypeId", type.get("childTypeId"));
			tab.add("icon1", type.get("icon1"));
			tab.add("icon2", type.get("icon2"));
			tab.addProperty("contents", contents.toString());
			info.add(tab);
		}
		return info;
	}

	static long downloads(JsonObject app) {
		try {
			return Long.parseLong(app.get("appDownloadNum").getAsString());
		} catch (Exception e) {
			return 0;
		}
	}

	/** The past topics as tabs, one per "group" of topics.json, in the order they first appear. */
	static JsonArray topicGroups(StubServer s) {
		Map<String, JsonArray> groups = new LinkedHashMap<String, JsonArray>();
		for (JsonElement e : s.list("topics")) {
			JsonObject topic = e.getAsJsonObject();
			String group = topic.get("group").getAsString();
			if (!groups.containsKey(group)) {
				groups.put(group, new JsonArray());
			}
			JsonObject item = new JsonObject();
			for (String field : new String[] { "secondSubjectId", "secondSubjectImgPath", "secondSubjectName" }) {
				item.add(field, topic.get(field));
			}
			groups.get(group).add(item);
		}
		JsonArray info = new JsonArray();
		for (Map.Entry<String, JsonArray> group : groups.entrySet()) {
			JsonObject tab = new JsonObject();
			tab.addProperty("childTypeName", group.getKey());
			tab.addProperty("childTypeId", info.size() + 1);
			tab.addProperty("icon1", "/subject/group" + (info.size() + 1) + ".png");
			tab.addProperty("icon2", "/subject/group" + (info.size() + 1) + "_se.png");
			tab.addProperty("contents", group.getValue().toString());
			info.add(tab);
		}
		return info;
	}

	/**
	 * The search database's columns, in the order the app reads them by index (AllAppItemFragment,
	 * AppSearchFragment): name and SQL type; a column the catalogue's app lacks gets the default.
	 */
	static final String[][] COLUMNS = { { "appId", "INTEGER" }, { "version", "TEXT" }, { "nameSpell", "TEXT" },
			{ "appName", "TEXT" }, { "logoPath", "TEXT" }, { "size", "INTEGER" }, { "appDes", "TEXT" },
			{ "appDetails", "TEXT" }, { "developer", "INTEGER" }, { "companyName", "TEXT" }, { "typeName", "TEXT" },
			{ "apkPath", "TEXT" }, { "packageName", "TEXT" }, { "md5", "TEXT" }, { "ijiaVersion", "TEXT" },
			{ "source", "TEXT" }, { "appImgPath", "TEXT" }, { "appDownloadNum", "TEXT" },
			{ "isAdapterequipmentCode", "INTEGER" }, { "appScoreNum", "TEXT" }, { "versionCode", "INTEGER" },
			{ "channelId", "INTEGER" }, { "isFitst", "INTEGER" }, { "isExclusive", "INTEGER" },
			{ "isSecuritycheck", "INTEGER" }, { "isPay", "INTEGER" }, { "isAdapterequipment", "INTEGER" },
			{ "isUndercarriage", "INTEGER" }, { "isHavead", "INTEGER" }, { "isOfficial", "INTEGER" },
			{ "typeId", "INTEGER" }, { "goldNum", "INTEGER" }, { "appStarNum", "TEXT" } };

	/** One app's row: its catalogue fields, plus the values the catalogue leaves to the server. */
	static Object[] row(JsonObject app) {
		Object[] row = new Object[COLUMNS.length];
		for (int i = 0; i < COLUMNS.length; i++) {
			String name = COLUMNS[i][0];
			JsonElement value = app.get(name);
			if (name.equals("appImgPath") && app.has("appImgPaths")) {
				StringBuilder paths = new StringBuilder();
				for (JsonElement p : app.getAsJsonArray("appImgPaths")) {
					paths.append(paths.length() > 0 ? "," : "").append(p.getAsString());
				}
				row[i] = paths.toString();
			} else if (name.equals("md5")) {
				row[i] = StubServer.md5(app.get("packageName").getAsString() + app.get("version").getAsString());
			} else if (name.equals("ijiaVersion")) {
				row[i] = app.get("version").getAsString();
			} else if (name.equals("source")) {
				row[i] = "priratix";
			} else if (name.equals("appScoreNum") && value == null) {
				row[i] = app.has("appStarNum") ? app.get("appStarNum").getAsString() : null;
			} else if (value == null || value.isJsonNull()) {
				row[i] = name.equals("isSecuritycheck") || name.equals("isOfficial") ? (Object) 1L
						: COLUMNS[i][1].equals("INTEGER") ? (Object) 0L : null;
			} else if (COLUMNS[i][1].equals("INTEGER")) {
				row[i] = value.getAsLong();
			} else {
				row[i] = value.getAsString();
			}
		}
		return row;
	}

	/** The search database (SQLite 3 file, table apps) of these apps, rowid = position + 1. */
	public static byte[] database(JsonArray apps) {
		StringBuilder sql = new StringBuilder("CREATE TABLE apps (");
		for (int i = 0; i < COLUMNS.length; i++) {
			sql.append(i > 0 ? ", " : "").append(COLUMNS[i][0]).append(' ').append(COLUMNS[i][1]);
		}
		sql.append(')');
		List<byte[]> cells = new ArrayList<byte[]>();
		for (int i = 0; i < apps.size(); i++) {
			cells.add(cell(i + 1, record(row(apps.get(i).getAsJsonObject()))));
		}
		// table rows in leaf pages from page 3 on, under an interior root at page 2 when there are
		// several; page 1 holds the file header and sqlite_master
		List<List<byte[]>> leaves = new ArrayList<List<byte[]>>();
		List<Long> lastRowids = new ArrayList<Long>();
		List<byte[]> leaf = new ArrayList<byte[]>();
		int used = 8;
		for (int i = 0; i < cells.size(); i++) {
			if (used + 2 + cells.get(i).length > PAGE && !leaf.isEmpty()) {
				leaves.add(leaf);
				lastRowids.add((long) i);
				leaf = new ArrayList<byte[]>();
				used = 8;
			}
			leaf.add(cells.get(i));
			used += 2 + cells.get(i).length;
		}
		leaves.add(leaf);
		int pages = 1 + (leaves.size() > 1 ? 1 : 0) + leaves.size();
		byte[] file = new byte[pages * PAGE];
		int first = leaves.size() > 1 ? 3 : 2;
		for (int i = 0; i < leaves.size(); i++) {
			page(file, first + i - 1, 0, 13, leaves.get(i), 0);
		}
		if (leaves.size() > 1) {
			List<byte[]> pointers = new ArrayList<byte[]>();
			for (int i = 0; i < leaves.size() - 1; i++) {
				ByteArrayOutputStream c = new ByteArrayOutputStream();
				c.write(0);
				c.write(0);
				c.write((first + i) >> 8);
				c.write(first + i);
				varint(c, lastRowids.get(i));
				pointers.add(c.toByteArray());
			}
			page(file, 1, 0, 5, pointers, first + leaves.size() - 1);
		}
		List<byte[]> master = new ArrayList<byte[]>();
		master.add(cell(1, record(new Object[] { "table", "apps", "apps", 2L, sql.toString() })));
		page(file, 0, 100, 13, master, 0);
		byte[] head = "SQLite format 3\0".getBytes(StandardCharsets.US_ASCII);
		System.arraycopy(head, 0, file, 0, head.length);
		file[16] = (byte) (PAGE >> 8);
		file[17] = (byte) PAGE;
		file[18] = 1; // legacy journal, for writing and reading
		file[19] = 1;
		file[21] = 64; // payload fractions, fixed by the format
		file[22] = 32;
		file[23] = 32;
		int4(file, 24, 1); // change counter
		int4(file, 28, pages);
		int4(file, 40, 1); // schema cookie
		int4(file, 44, 4); // schema format
		int4(file, 56, 1); // UTF-8
		int4(file, 92, 1); // version-valid-for = change counter
		int4(file, 96, 3046001);
		return file;
	}

	static final int PAGE = 4096;

	/** A b-tree page (13 table leaf, 5 table interior) at index n, its header at offset head. */
	static void page(byte[] file, int n, int head, int kind, List<byte[]> cells, int rightmost) {
		int base = n * PAGE;
		int end = PAGE;
		int pointer = head + (kind == 5 ? 12 : 8);
		for (byte[] cell : cells) {
			end -= cell.length;
			if (end < pointer + 2) {
				throw new IllegalStateException("a row does not fit a database page");
			}
			System.arraycopy(cell, 0, file, base + end, cell.length);
			file[base + pointer] = (byte) (end >> 8);
			file[base + pointer + 1] = (byte) end;
			pointer += 2;
		}
		file[base + head] = (byte) kind;
		file[base + head + 3] = (byte) (cells.size() >> 8);
		file[base + head + 4] = (byte) cells.size();
		file[base + head + 5] = (byte) (end >> 8);
		file[base + head + 6] = (byte) end;
		if (kind == 5) {
			int4(file, base + head + 8, rightmost);
		}
	}

	static byte[] cell(long rowid, byte[] payload) {
		ByteArrayOutputStream c = new ByteArrayOutputStream();
		varint(c, payload.length);
		varint(c, rowid);
		c.write(payload, 0, payload.length);
		return c.toByteArray();
	}

	/** A record: the header of serial types, then the values (long, String or null). */
	static byte[] record(Object[] values) {
		ByteArrayOutputStream types = new ByteArrayOutputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (Object v : values) {
			if (v == null) {
				varint(types, 0);
			} else if (v instanceof Long) {
				long l = (Long) v;
				int size = l == (byte) l ? 1 : l == (short) l ? 2 : l == (int) l ? 4 : 8;
				varint(types, size == 8 ? 6 : size == 4 ? 4 : size);
				for (int i = size - 1; i >= 0; i--) {
					body.write((int) (l >> (8 * i)));
				}
			} else {
				byte[] text = v.toString().getBytes(StandardCharsets.UTF_8);
				varint(types, 13 + 2L * text.length);
				body.write(text, 0, text.length);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int headerSize = types.size() + 1;
		if (headerSize > 127) {
			headerSize++;
		}
		varint(out, headerSize);
		out.write(types.toByteArray(), 0, types.size());
		out.write(body.toByteArray(), 0, body.size());
		return out.toByteArray();
	}

	/** SQLite's big-endian varint, 7 bits a byte (values here stay far below 2^56). */
	static void varint(ByteArrayOutputStream out, long v) {
		int n = 1;
		while (n < 8 && (v >>> (7 * n)) != 0) {
			n++;
		}
		for (int i = n - 1; i >= 0; i--) {
			out.write((int) ((v >>> (7 * i)) & 0x7f) | (i > 0 ? 0x80 : 0));
		}
	}

	static void int4(byte[] b, int at, int v) {
		b[at] = (byte) (v >> 24);
		b[at + 1] = (byte) (v >> 16);
		b[at + 2] = (byte) (v >> 8);
		b[at + 3] = (byte) v;
	}

	/** Writes the search database of the catalogue's apps to a file (res/raw/iapp). */
	public static void main(String[] args) throws IOException {
		StubServer s = new StubServer(new File(System.getProperty("stub.catalogue", "stubs/server/catalogue")));
		Files.write(new File(args[0]).toPath(), database(s.list("apps")));
	}
}
