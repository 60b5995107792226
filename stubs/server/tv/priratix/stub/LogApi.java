// Stand-in back end, part of StubServer: the log server (logger.example:9080/tvLogServer/api/upload.do)
// that the log SDK's TvUploadUtil posts its batches to. It unpacks the multipart batch file, keeps
// its lines, and answers the registered app's upload limits (catalogue/logserver.json).
package tv.priratix.stub;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class LogApi {

	static final String[] LIMITS = { "uploadMaxInterval", "maxCacheSize", "initUploadRetryInterval",
			"maxUploadRetryInterval" };

	public static void register(final StubServer s) {
		s.route("upload.do", new StubServer.Route() {
			@Override
			public Object answer(StubServer.Request r) throws Exception {
				Map<String, String> fields = new LinkedHashMap<String, String>();
				byte[] file = multipart(r, fields);
				JsonObject app = null;
				for (JsonElement e : s.catalogue.get("logserver").getAsJsonObject().getAsJsonArray("apps")) {
					if (e.getAsJsonObject().get("appkey").getAsString().equals(fields.get("appkey"))) {
						app = e.getAsJsonObject();
					}
				}
				if (app == null || !app.get("packageName").getAsString().equals(fields.get("packageName"))) {
					return reply(403, "unknown app " + fields.get("appkey") + " " + fields.get("packageName"));
				}
				// the file is named <ms>_<bytes sent>_<characters of text>.zip (gzip) or .log (plain)
				String[] name = fields.get("filename").replaceAll("\\.\\w+$", "").split("_");
				String text;
				if ("GZIP".equals(fields.get("compress"))) {
					int sent = Integer.parseInt(name[1]);
					if (file.length < sent) {
						return reply(400, "file shorter than its name says");
					}
					text = new String(StubServer.readAll(new GZIPInputStream(new ByteArrayInputStream(file, 0, sent))),
							StandardCharsets.UTF_8);
				} else {
					text = new String(file, StandardCharsets.UTF_8).replaceAll("\r\n$", "");
				}
				if (text.length() != Integer.parseInt(name[2])) {
					return reply(400, "text of " + text.length() + " characters, named " + name[2]);
				}
				List<String> batch = new ArrayList<String>();
				for (String line : text.split("\r\n")) {
					if (!line.isEmpty()) {
						batch.add(line);
					}
				}
				lines(s).addAll(batch);
				fields.put("lines", String.valueOf(batch.size()));
				uploads(s).add(fields);
				JsonObject answer = new JsonObject();
				for (String limit : LIMITS) {
					answer.add(limit, app.get(limit)); // as the catalogue holds it: text or a number
				}
				answer.addProperty("received", batch.size());
				return answer.toString();
			}
		});
	}

	static StubServer.Reply reply(int status, String text) {
		return new StubServer.Reply(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
	}

	/** The text fields into fields (the file's name as "filename"); returns the file part's bytes. */
	static byte[] multipart(StubServer.Request r, Map<String, String> fields) {
		String type = r.headers.get("Content-Type").get(0);
		String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
		// ISO-8859-1 keeps each byte as one character, so the gzip bytes come back unchanged
		String body = new String(r.body, StandardCharsets.ISO_8859_1);
		byte[] file = new byte[0];
		for (String part : body.split("\r\n" + Pattern.quote(boundary))) {
			int head = part.indexOf("\r\n\r\n");
			int at = part.indexOf("name=\"");
			if (head < 0 || at < 0 || at > head) {
				continue;
			}
			String field = part.substring(at + 6, part.indexOf('"', at + 6));
			String content = part.substring(head + 4);
			int named = part.indexOf("filename=\"");
			if (named >= 0 && named < head) {
				fields.put("filename", part.substring(named + 10, part.indexOf('"', named + 10)));
				file = content.getBytes(StandardCharsets.ISO_8859_1);
			} else {
				fields.put(field, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
		return file;
	}

	/** Every line the log server received, in the order received. */
	public static List<String> lines(StubServer s) {
		return s.state("loglines", Collections.synchronizedList(new ArrayList<String>()));
	}

	/** Each accepted upload's text fields, its file's name and its number of lines. */
	public static List<Map<String, String>> uploads(StubServer s) {
		return s.state("loguploads", Collections.synchronizedList(new ArrayList<Map<String, String>>()));
	}
}
