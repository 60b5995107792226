// Stand-in back end, part of StubServer: what the pushing to the TV calls (the download addresses of
// TV猫, 电视家 and the store that the phone remote fetches, and the download statistics it reports).
package tv.priratix.stub;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class PushApi {

	/** The statistics endpoints on data.example (UploadRealtimeData). */
	static final String[] STATS = { "AssignAppDownload.do", "ApplicationAppDownload.do",
			"RecommendationActionAppDownload.do", "RecommendationDownload.do", "AutoUpdateCount.do" };

	public static void register(final StubServer s) {
		for (final String endpoint : STATS) {
			s.route(endpoint, new StubServer.Route() {
				@Override
				public Object answer(StubServer.Request r) {
					JsonObject record;
					try {
						record = JsonParser.parseString(new String(r.body, StandardCharsets.UTF_8)).getAsJsonObject();
					} catch (RuntimeException e) {
						return new StubServer.Reply(400, "text/plain", "not a JSON object".getBytes());
					}
					List<JsonObject> kept = stats(s, endpoint);
					synchronized (kept) {
						kept.add(record);
					}
					JsonObject answer = new JsonObject();
					answer.addProperty("result", "success");
					answer.addProperty("count", kept.size());
					return answer.toString();
				}
			});
		}
	}

	/** The records that the app reported to one statistics endpoint ("ApplicationAppDownload.do" ...). */
	public static List<JsonObject> stats(StubServer s, String endpoint) {
		return s.state("stats:" + endpoint, new ArrayList<JsonObject>());
	}
}
