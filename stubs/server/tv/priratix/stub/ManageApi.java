// Stand-in back end, part of StubServer: what the management page calls beyond the start's update
// list: the file the speed test (NetworkAccelerationActivity, utils.ReadFile) downloads, sent at the
// line speed the catalogue (speedtest.json) gives it, so that the measured speed can be checked.
package tv.priratix.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class ManageApi {

	public static void register(final StubServer s) {
		for (JsonElement e : s.list("speedtest")) {
			final String path = e.getAsJsonObject().get("path").getAsString();
			s.route(path, new StubServer.Route() {
				@Override
				public Object answer(StubServer.Request r) {
					JsonObject file = speedFile(s, r.host, r.path);
					if (file == null) {
						return null;
					}
					// the body: the file's bytes, a counting pattern, at the entry's rate
					byte[] body = new byte[file.get("size").getAsInt()];
					for (int i = 0; i < body.length; i++) {
						body[i] = (byte) i;
					}
					StubServer.Reply reply = new StubServer.Reply(200, "application/vnd.android.package-archive", body);
					reply.rate = file.get("rate").getAsInt();
					return reply;
				}
			});
		}
	}

	/** The speed test file served at that host and path (the catalogue is read again each time). */
	public static JsonObject speedFile(StubServer s, String host, String path) {
		for (JsonElement e : s.list("speedtest")) {
			JsonObject file = e.getAsJsonObject();
			if (file.get("path").getAsString().equals(path) && file.get("host").getAsString().equals(host)) {
				return file;
			}
		}
		return null;
	}
}
