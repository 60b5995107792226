package tv.priratix.app.push;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import tv.priratix.app.R;
import tv.priratix.app.TestSupport;
import tv.priratix.app.application.MainActivity;
import tv.priratix.app.upload.UploadRealtimeMethod;
import tv.priratix.stub.PushApi;
import tv.priratix.stub.StubServer;
import tv.tv9i.kan.app.action.DowningApk;
import tv.tv9i.kan.app.constant.ApkAddressManager;
import tv.tv9i.kan.app.push.PerferencesUtil;
import tv.tv9i.kan.app.push.PushActivity;
import tv.tv9i.kan.app.service.LoadingService;

/** The phone remote (管理 → 手机遥控): the TV's socket server on 9999 and each action a phone sends. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class PhoneRemoteTest {

	static final String COMPANION = "com.tvcontroll.push.tvservice";
	private final StubServer server = TestSupport.server();
	private final Application app = RuntimeEnvironment.getApplication();
	private ServiceController<LoadingService> remote;
	private PushActivity screen;
	private Phone phone;

	/** The phone's side of the link: lines out, and every line the TV answers. */
	static class Phone {
		final Socket socket;
		final PrintWriter out;
		final LinkedBlockingQueue<String> replies = new LinkedBlockingQueue<String>();

		Phone() throws Exception {
			socket = new Socket("127.0.0.1", 9999);
			out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), "GBK"), true);
			final BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "GBK"));
			Thread reader = new Thread() {
				public void run() {
					try {
						String line;
						while ((line = in.readLine()) != null) {
							replies.add(line);
						}
					} catch (Exception e) {
						// closed
					}
					replies.add("<closed>");
				}
			};
			reader.setDaemon(true);
			reader.start();
		}

		void send(String json) {
			out.println(json);
		}

		/** The TV's next line (the TV reads one line a second). */
		String reply() {
			TestSupport.waitFor("the TV's reply", new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return !replies.isEmpty();
				}
			});
			return replies.poll();
		}
	}

	@Before
	public void freshProcess() {
		ApkAddressManager.TVMORE = "";
		ApkAddressManager.TVHOME = "";
		ApkAddressManager.IJIAMARKET = "";
		synchronized (server) {
			server.log.clear();
		}
		for (String endpoint : new String[] { "AssignAppDownload.do", "ApplicationAppDownload.do",
				"RecommendationActionAppDownload.do", "RecommendationDownload.do" }) {
			PushApi.stats(server, endpoint).clear();
		}
	}

	@After
	public void stopServer() throws Exception {
		if (phone != null) {
			phone.socket.close();
		}
		if (remote != null) {
			remote.destroy();
		}
	}

	private void install(String pkg, int versionCode, boolean system) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.versionCode = versionCode;
		info.versionName = "1." + versionCode;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
		shadowOf(app.getPackageManager()).installPackage(info);
		ComponentName main = new ComponentName(pkg, pkg + ".Main");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
	}

	/** From the start: 管理. */
	private MainActivity manage() {
		MainActivity main = TestSupport.start();
		main.findViewById(R.id.tabs_manageend).performClick();
		TestSupport.settle(100);
		return main;
	}

	/** Then 手机遥控 (the button "six"). */
	private void open(MainActivity main) {
		main.findViewById(R.id.six).performClick();
		screen = TestSupport.follow(PushActivity.class);
		TestSupport.settle(300);
	}

	private Intent loadingService() {
		Intent started;
		while ((started = shadowOf(app).getNextStartedService()) != null
				&& !LoadingService.class.getName().equals(started.getComponent().getClassName())) {
		}
		return started;
	}

	/** The screen with the companion installed, the socket service it starts, and a phone linked to it. */
	private Phone connect() throws Exception {
		install(COMPANION, 1, false);
		open(manage());
		remote = Robolectric.buildService(LoadingService.class, loadingService()).create().startCommand(0, 1);
		while (shadowOf(app).getNextStartedActivity() != null || shadowOf(app).getNextStartedService() != null) {
		}
		for (int i = 0; phone == null; i++) {
			try {
				phone = new Phone();
			} catch (java.net.ConnectException notYet) {
				assertTrue(i < 100);
				Thread.sleep(50);
			}
		}
		TestSupport.waitFor("the connected toast", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return toasts().contains("toast_connect");
			}
		});
		// and the players' download addresses, which the screen asked the catalogue for at its start
		TestSupport.waitFor("the players' addresses", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !ApkAddressManager.TVMORE.isEmpty() && !ApkAddressManager.TVHOME.isEmpty()
						&& !ApkAddressManager.IJIAMARKET.isEmpty();
			}
		});
		return phone;
	}

	/** The phone remote's toasts shown so far, as "background:text" ("background" when the text is hidden). */
	private List<String> toasts() {
		List<String> shown = new ArrayList<String>();
		for (Toast toast : shadowOf(app).getShownToasts()) {
			View bg = toast.getView().findViewById(R.id.toast_bg);
			if (bg != null) {
				TextView text = (TextView) toast.getView().findViewById(R.id.text0);
				String name = app.getResources().getResourceEntryName(shadowOf(bg.getBackground()).getCreatedFromResId());
				shown.add(name + (text.getVisibility() == View.VISIBLE ? ":" + text.getText() : ""));
			}
		}
		return shown;
	}

	private void waitForToast(final String toast) {
		TestSupport.waitFor(toast, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return toasts().contains(toast);
			}
		});
	}

	private static String down(String pkg, String name, int position, String type, String stats) {
		return "{\"ACTION\":\"DOWN\",\"APKURL\":\"/apk/" + pkg + ".apk\",\"APKNAME\":\"" + name + "\",\"POSITION\":\""
				+ position + "\",\"ICONURL\":\"/logo/" + pkg + ".png\",\"PACKAGENAME\":\"" + pkg + "\",\"TYPE\":\"" + type
				+ "\"" + stats + "}";
	}

	private Intent nextActivity(final String what) {
		final Intent[] next = new Intent[1];
		TestSupport.waitFor(what, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return (next[0] = shadowOf(app).getNextStartedActivity()) != null;
			}
		});
		return next[0];
	}

	private Intent nextService(final String what) {
		final Intent[] next = new Intent[1];
		TestSupport.waitFor(what, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return (next[0] = shadowOf(app).getNextStartedService()) != null;
			}
		});
		return next[0];
	}

	private void installed(String pkg) {
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
	}

	private List<JsonObject> stats(final String endpoint, final int count) {
		TestSupport.waitFor(endpoint, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return PushApi.stats(server, endpoint).size() >= count;
			}
		});
		return PushApi.stats(server, endpoint);
	}

	@Test
	public void theScreenShowsTheTvsAddressFetchesThePlayersAndStartsTheServerThatGreetsThePhone() throws Exception {
		connect();
		List<String> addresses = new ArrayList<String>();
		for (NetworkInterface nic : Collections.list(NetworkInterface.getNetworkInterfaces())) {
			for (InetAddress address : Collections.list(nic.getInetAddresses())) {
				if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
					addresses.add(address.getHostAddress());
				}
			}
		}
		String shown = ((TextView) screen.findViewById(R.id.ips)).getText().toString();
		assertTrue(shown, addresses.isEmpty() ? shown.isEmpty() : addresses.contains(shown));
		// the players' download addresses are the catalogue's
		assertEquals(server.app("packageName", "com.moretv.android").get("apkPath").getAsString(), ApkAddressManager.TVMORE);
		assertEquals(server.app("packageName", "com.elinkway.tvlive2").get("apkPath").getAsString(), ApkAddressManager.TVHOME);
		assertEquals(server.app("packageName", "tv.priratix.app").get("apkPath").getAsString(), ApkAddressManager.IJIAMARKET);
	}

	@Test
	public void theServerStartsOnlyWithANetworkAndTheCompanionInstalled() {
		open(manage());
		assertNull(loadingService());
		assertEquals(0, server.requests("getAppInfoByPackageNames.do").size());
		install(COMPANION, 1, false);
		MainActivity main = manage();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		open(main);
		assertNull(loadingService());
		assertEquals(0, server.requests("getAppInfoByPackageNames.do").size());
		assertTrue(toasts().contains("toast_show:无网络连接"));
	}

	/**
	 * Serves the app's APK at the pace of a real download (three seconds): the toasts of its start and
	 * its end share one icon file, which the end's toast deletes and fetches again.
	 */
	private void downloadsAsLongAsARealOne(String pkg) {
		final JsonObject app = server.app("packageName", pkg);
		server.route("/dl" + app.get("apkPath").getAsString(), new StubServer.Route() {
			@Override
			public Object answer(StubServer.Request r) {
				StubServer.Reply reply = new StubServer.Reply(200, "application/vnd.android.package-archive", StubServer.apk(app));
				reply.rate = reply.body.length / 3;
				return reply;
			}
		});
	}

	@Test
	public void downDownloadsAndInstallsTheAppAndReportsItsStatistics() throws Exception {
		connect();
		JsonObject qiyi = server.app("packageName", "com.qiyi.tv");
		downloadsAsLongAsARealOne("com.qiyi.tv");
		phone.send(down("com.qiyi.tv", "爱奇艺", 3, "DOWNGREAT", ",\"PROJECT\":\"phone1.2\",\"MODULE\":\"精选\",\"LOCATION\":2,"
				+ "\"APKID\":1003,\"VERSION\":\"1.0\",\"CHANNEL\":\"36\",\"IEMI\":861234,\"ISLIST\":1"));
		assertEquals("1811", phone.reply());
		Intent installer = nextActivity("the installer");
		assertEquals(DowningApk.APKSavePosition + "com.qiyi.tv.apk", installer.getData().getPath());
		assertArrayEquals(StubServer.apk(qiyi), Files.readAllBytes(new File(installer.getData().getPath()).toPath()));
		waitForToast("toast_downing:爱奇艺正在下载中"); // with the app's icon from the server
		waitForToast("toast_success:下载爱奇艺成功");
		installed("com.qiyi.tv");
		assertEquals("1804-3", phone.reply());
		assertEquals(JsonParser.parseString("{\"module\":\"精选\",\"location\":2,\"islist\":1,\"apkId\":1003,\"name\":\"爱奇艺\","
				+ "\"version\":\"1.0\",\"project\":\"phone1.2\",\"channel\":\"36\",\"iemi\":861234}"),
				stats("ApplicationAppDownload.do", 1).get(0));
		// the other two kinds go to their own endpoints; a record missing a field is dropped, the download not
		phone.send(down("com.kuaishou.tv", "快手", 4, "DOWNADT", ",\"PROJECT\":\"p\",\"ACTIVITY\":\"春节\",\"ACTIVITYID\":7,"
				+ "\"APKID\":1004,\"VERSION\":\"1.1\",\"CHANNEL\":\"36\",\"IEMI\":861234"));
		phone.send(down("com.game.paoku", "跑酷", 5, "DOWNADV", ",\"PROJECT\":\"p\",\"LOCATION\":1,\"APKID\":1005"));
		assertEquals("1811", phone.reply());
		assertEquals("1811", phone.reply());
		assertEquals("春节", stats("RecommendationActionAppDownload.do", 1).get(0).get("activity").getAsString());
		installed("com.kuaishou.tv");
		installed("com.game.paoku");
		assertEquals("1804-4", phone.reply());
		assertEquals("1804-5", phone.reply());
		// an app that is installed already: no download, no statistics
		install("com.game.racing", 1, false);
		phone.send(down("com.game.racing", "赛车", 6, "DOWNADV", ",\"PROJECT\":\"p\",\"LOCATION\":1,\"APKID\":1006,"
				+ "\"VERSION\":\"1\",\"CHANNEL\":\"36\",\"IEMI\":1,\"ISLIST\":0"));
		assertEquals("1804-6", phone.reply());
		assertTrue(toasts().contains("toast_install"));
		assertEquals(0, PushApi.stats(server, "RecommendationDownload.do").size());
		assertEquals(0, server.requests("com.game.racing.apk").size());
	}

	@Test
	public void atMostFiveDownloadsRunAndAnAppAlreadyDownloadingIsNotFetchedTwice() throws Exception {
		connect();
		String[] apps = { "com.game.chess", "com.game.fruit", "com.tools.files", "com.tools.weather", "com.edu.english" };
		phone.send(down(apps[0], "象棋", 0, "", ""));
		phone.send(down(apps[0], "象棋", 0, "", ""));
		for (int i = 1; i < apps.length; i++) {
			phone.send(down(apps[i], "app" + i, i, "", ""));
		}
		phone.send(down("com.dangbei.launcher", "桌面", 9, "", ""));
		List<String> replies = new ArrayList<String>();
		for (int i = 0; i <= apps.length; i++) {
			replies.add(phone.reply());
		}
		Collections.sort(replies);
		assertEquals("[1805-9, 1811, 1811, 1811, 1811, 1811]", replies.toString());
		assertTrue(toasts().contains("toast_show:建议同时最多下载5个应用"));
		assertEquals(1, server.requests(apps[0] + ".apk").size());
		assertEquals(0, server.requests("com.dangbei.launcher.apk").size());
		// each install frees its place
		for (String pkg : apps) {
			installed(pkg);
		}
		phone.send(down("com.dangbei.launcher", "桌面", 9, "", ""));
		for (int i = 0; i < apps.length; i++) {
			assertTrue(phone.reply().startsWith("1804-"));
		}
		assertEquals("1811", phone.reply());
		installed("com.dangbei.launcher");
		assertEquals("1804-9", phone.reply());
	}

	@Test
	public void openAndRemoveActOnTheTvsApps() throws Exception {
		connect();
		install("com.game.chess", 1, false);
		phone.send("{\"ACTION\":\"OPEN\",\"PACKAGENAME\":\"com.none.app\"}");
		phone.send("{\"ACTION\":\"OPEN\",\"PACKAGENAME\":\"com.game.chess\"}");
		assertEquals("1807", phone.reply()); // the first one answered nothing
		assertTrue(toasts().contains("toast_open_fail"));
		assertEquals("com.game.chess", nextActivity("the app").getComponent().getPackageName());
		// no adb here: the system's uninstall prompt; a name that is no package runs no command either
		phone.send("{\"ACTION\":\"REMOVE\",\"PACKAGENAME\":\"com.game.chess\",\"POSITION\":\"2\"}");
		Intent uninstall = nextActivity("the uninstall prompt");
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals("package:com.game.chess", uninstall.getDataString());
		phone.send("{\"ACTION\":\"REMOVE\",\"PACKAGENAME\":\"com.game.chess;reboot\",\"POSITION\":\"2\"}");
		assertEquals("package:com.game.chess;reboot", nextActivity("the uninstall prompt").getDataString());
	}

	@Test
	public void manageClearAndAllAppAnswerWithTheTvsStateAndBadLinesAreIgnored() throws Exception {
		connect();
		install("com.game.chess", 3, false);
		install("com.android.settings", 1, true);
		File card = Environment.getExternalStorageDirectory();
		File junk = new File(card, "cache/big.tmp");
		junk.getParentFile().mkdirs();
		RandomAccessFile big = new RandomAccessFile(junk, "rw");
		big.setLength(3 << 20);
		big.close();
		File log = new File(card, "run.log");
		File kept = new File(card, "notes.txt");
		assertTrue(log.createNewFile() && kept.createNewFile());
		phone.send("hello");
		phone.send("{\"ACTION\":\"MANAGE\"");
		phone.send("{\"ACTION\":\"MANAGE\"}");
		JsonObject tv = JsonParser.parseString(phone.reply()).getAsJsonObject();
		assertEquals(Build.MODEL, tv.get("dev_name").getAsString());
		assertTrue(tv.get("status").getAsBoolean());
		phone.send("{\"ACTION\":\"CLEAR\"}");
		assertEquals("1803", phone.reply());
		waitForToast("toast_clear:共节省3M空间");
		assertFalse(junk.exists() || log.exists());
		assertTrue(kept.exists());
		phone.send("{\"ACTION\":\"ALLAPP\",\"IEMI\":\"8612345\"}");
		List<String> apps = new ArrayList<String>();
		for (JsonElement e : JsonParser.parseString(phone.reply()).getAsJsonArray()) {
			apps.add(e.getAsJsonObject().get("packagename").getAsString());
		}
		assertTrue(apps.toString(), apps.contains("com.game.chess") && apps.contains(COMPANION));
		assertFalse(apps.contains("com.android.settings"));
		assertEquals(8612345L, PerferencesUtil.getinstance(app).getLong("iemi", 0));
	}

	@Test
	public void tvMoreDownloadsTvCatThenPlaysOrSaysItIsTooOld() throws Exception {
		connect();
		downloadsAsLongAsARealOne("com.moretv.android");
		phone.send("{\"ACTION\":\"ALLAPP\",\"IEMI\":\"8612345\"}");
		phone.reply();
		phone.send("{\"ACTION\":\"TVMORE\",\"URL\":\"http://video.example/1\"}");
		assertEquals("1802", phone.reply());
		waitForToast("toast_downing:电视猫正在下载中");
		File apk = new File(nextActivity("the installer").getData().getPath());
		assertTrue(server.requests("/dl" + ApkAddressManager.TVMORE).size() == 1 && apk.exists());
		JsonObject record = stats("AssignAppDownload.do", 1).get(0);
		assertEquals("TVCat", record.get("name").getAsString());
		assertEquals(8612345L, record.get("iemi").getAsLong());
		assertEquals(UploadRealtimeMethod.getMarketName(app), record.get("project").getAsString());
		assertEquals("361.0", record.get("channel").getAsString());
		// installed: TV猫 opens and plays the address; its package is deleted
		install("com.moretv.android", 241, false);
		installed("com.moretv.android");
		assertEquals("com.moretv.android", nextActivity("TV猫").getComponent().getPackageName());
		assertFalse(apk.exists());
		phone.send("{\"ACTION\":\"TVMORE\",\"URL\":\"http://video.example/2\"}");
		TestSupport.waitFor("the second play", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return plays().size() == 2;
			}
		});
		assertEquals("http://video.example/1", plays().get(0).getStringExtra("Data"));
		assertEquals("0", plays().get(1).getStringExtra("ReturnMode"));
		// an old TV猫 that came with the system cannot be replaced
		install("com.moretv.android", 100, true);
		phone.send("{\"ACTION\":\"TVMORE\",\"URL\":\"http://video.example/3\"}");
		waitForToast("toast_tvmore");
		assertEquals(2, plays().size());
	}

	private List<Intent> plays() {
		List<Intent> plays = new ArrayList<Intent>();
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			if ("moretv.action.external".equals(sent.getAction())) {
				plays.add(sent);
			}
		}
		return plays;
	}

	@Test
	public void tvHomeDownloadsTheLivePlayerOrPlaysAndCloseEndsTheLink() throws Exception {
		connect();
		phone.send("{\"ACTION\":\"TVHOME\",\"URL\":\"http://live.example/cctv1\"}");
		assertEquals("1801", phone.reply());
		nextActivity("the installer");
		assertEquals("TVHome", stats("AssignAppDownload.do", 1).get(0).get("name").getAsString());
		install("com.elinkway.tvlive2", 1, false);
		installed("com.elinkway.tvlive2");
		assertEquals("com.elinkway.tvlive2", nextActivity("电视家").getComponent().getPackageName());
		Intent play = nextService("the live player");
		assertEquals("com.elinkway.tvlive2.playUrl", play.getAction());
		assertEquals("http://live.example/cctv1", play.getStringExtra("channel_url"));
		phone.send("{\"ACTION\":\"TVHOME\",\"URL\":\"http://live.example/cctv5\"}");
		assertEquals("http://live.example/cctv5", nextService("the live player").getStringExtra("channel_url"));
		phone.send("{\"ACTION\":\"CLOSE\"}");
		assertEquals("<closed>", phone.reply());
	}
}
