package tv.priratix.app.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.obbemex.android.logsdk.BaseTvLogger;
import com.obbemex.android.logsdk.TvLogger;
import com.obbemex.android.logsdk.conf.TvConf;
import com.obbemex.android.logsdk.sup.TvLogHelper;

import tv.priratix.app.R;
import tv.priratix.app.TestSupport;
import tv.priratix.app.adddetail.AppDetailnActivity;
import tv.priratix.app.apk.download.AppDownStart;
import tv.priratix.app.application.MainActivity;
import tv.priratix.app.application.Splash;
import tv.priratix.app.entity.AppDownStartBean;
import tv.priratix.app.user.LoginActivity;
import tv.priratix.stub.LogApi;
import tv.priratix.stub.StartApi;
import tv.priratix.stub.StubServer;

/** The usage log (logsdk): what the program records from its start, and how it reaches the log server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class UsageLogTest {

	private static final String TIME = "\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3}[+-]\\d{4} ";
	private final StubServer server = TestSupport.server();
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void newBox() {
		// the SDK keeps its preference files and last screens in statics, which outlive a test's box
		BaseTvLogger.mySharedPreferences = null;
		TvConf.mySharedPreferences = null;
		TvLogHelper.mySharedPreferences = null;
		TvLogHelper.unSharedPreferences = null;
		BaseTvLogger.actvityOnPouse = null;
		BaseTvLogger.actvityOnPouseCa = null;
		BaseTvLogger.focus = null;
		LogApi.lines(server).clear();
		LogApi.uploads(server).clear();
	}

	@After
	public void restore() {
		server.reload();
		StartApi.register(server);
		LogApi.register(server);
	}

	/** The start as the system runs it: Splash, paused when it opens MainActivity. */
	private MainActivity start() {
		TestSupport.server();
		TestSupport.watchStarts();
		final ActivityController<Splash> splash = Robolectric.buildActivity(Splash.class).setup();
		TestSupport.waitFor("Splash to open MainActivity", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return splash.get().isFinishing();
			}
		});
		splash.pause().stop();
		MainActivity main = TestSupport.follow(MainActivity.class);
		TestSupport.settle(300);
		return main;
	}

	private String line(String... parts) {
		synchronized (LogApi.lines(server)) {
			for (String line : LogApi.lines(server)) {
				boolean all = true;
				for (String part : parts) {
					all &= line.contains(part);
				}
				if (all) {
					return line;
				}
			}
		}
		return null;
	}

	/** The line with all parts once the log server has it; the SDK's flush hurries the batch along. */
	private String sent(final String... parts) {
		TestSupport.waitFor("a log line with " + Arrays.toString(parts), new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				if (line(parts) != null) {
					return true;
				}
				TvLogger.flush(0);
				return false;
			}
		});
		return line(parts);
	}

	/** Waits for a TvConf limit: the uploading thread sets it once it has read the server's reply. */
	private static void waitForLimit(final String name, final int value) {
		TestSupport.waitFor(name + " " + value, new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return TvConf.class.getField(name).getInt(null) == value;
			}
		});
	}

	private void waitForUploads(final int count) {
		TestSupport.waitFor(count + " uploads", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return LogApi.uploads(server).size() >= count;
			}
		});
	}

	private PackageInfo install(String pkg, String label, String version) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.versionName = version;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.nonLocalizedLabel = label;
		shadowOf(app.getPackageManager()).installPackage(info);
		return info;
	}

	/**
	 * What the system broadcasts when a package comes, goes or is replaced, to the manifest's receivers
	 * for it (Robolectric registers those by action only, so an Intent with package data finds none).
	 */
	private void system(String action, String pkg) throws Exception {
		Intent intent = new Intent(action, Uri.parse("package:" + pkg));
		for (ResolveInfo receiver : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
			((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(app, intent);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String topic(int i) {
		return server.list("tabs").get(i).getAsJsonObject().get("topicName").getAsString();
	}

	private JsonObject registered() {
		return server.catalogue.get("logserver").getAsJsonObject().getAsJsonArray("apps").get(0).getAsJsonObject();
	}

	@Test
	public void theStartRecordsTheBoxAndItsAppsThenOnlyWhatChanged() {
		install("com.game.chess", "象棋", "1.0");
		install("com.tool.clock", "时钟", "2.0");
		start();
		String run = sent("BASE_APP_LIFECYCLE RUN INFO #1# tv.priratix.app ");
		assertTrue(run, run.matches(TIME + "BASE_APP_LIFECYCLE RUN INFO #1# tv\\.priratix\\.app \\d+@\\S+ \\S+ 36 36 \\{.*\"model\".*\\} -"));
		sent("OTHER_MARKET EXISTING INFO #1# 象棋 com.game.chess 1.0 - -");
		sent("OTHER_MARKET EXISTING INFO #1# 时钟 com.tool.clock 2.0 - -");
		Map<String, String> upload = LogApi.uploads(server).get(0);
		assertEquals("priratix-tv", upload.get("appkey"));
		assertEquals("36", upload.get("channel"));
		assertTrue(upload.get("tvId"), upload.get("tvId").startsWith(TvConf.getTVname() + "_"));
		assertTrue(upload.get("filename"), upload.get("filename").endsWith(".zip"));

		// the next start: one app gone, one updated, one new
		shadowOf(app.getPackageManager()).removePackage("com.game.chess");
		install("com.tool.clock", "时钟", "2.1");
		install("com.new.tv", "新应用", "0.9");
		LogApi.lines(server).clear();
		start();
		sent("OTHER_MARKET UNINSTALL INFO #1# 象棋 com.game.chess 1.0 - -");
		sent("OTHER_MARKET UPDATE INFO #1# 时钟 com.tool.clock 2.1 - -");
		sent("OTHER_MARKET INSTALL INFO #1# 新应用 com.new.tv 0.9 - -");
		sent("BASE_APP_LIFECYCLE RUN INFO");
		assertNull(line("OTHER_MARKET EXISTING"));
		assertNull(line("com.tool.clock 2.0"));
	}

	@Test
	public void pageMovesGoFromSplashIntoMainsTabsAndTheManagePage() {
		MainActivity main = start();
		sent("BASE_USER_BEHAVIOR_VIEW MOVE INFO #1# Splash - -");
		// each page of main logs its own fragment
		sent("BASE_USER_BEHAVIOR_VIEW MOVE INFO #1# Splash - AppMarketFragment - -");
		sent("BASE_USER_BEHAVIOR_VIEW MOVE INFO #1# Splash - ManageFragment - -");
		String first = sent("BASE_USER_BEHAVIOR_VIEWNAME MOVE INFO #1# 开机页 - ");
		assertTrue(first, first.matches(".* 开机页 - \\d+ -"));
		main.findViewById(R.id.tabs_manageend).performClick();
		TestSupport.settle(300);
		String manage = sent("BASE_USER_BEHAVIOR_VIEWNAME MOVE INFO #1# 开机页 - 管理 - ");
		// the time spent on the screen before, in ms
		long stay = Long.parseLong(manage.replaceAll(".* (\\d+) -$", "$1"));
		assertTrue(manage, stay >= 0 && stay < 60000);
	}

	@Test
	public void clicksAndFocusMovesOnMainAreLoggedWithWhereTheyCameFrom() {
		MainActivity main = start();
		main.findViewById(R.id.blockid1).performClick();
		assertEquals("首页:" + topic(0) + "-xy_1:1;",
				TestSupport.startedIntent(AppDetailnActivity.class).getStringExtra("secondname"));
		main.findViewById(R.id.mainFram_user).performClick();
		TestSupport.startedIntent(LoginActivity.class);
		main.findViewById(R.id.tabs2).requestFocus();
		main.findViewById(R.id.tabs3).requestFocus();
		String focus = sent("BASE_USER_BEHAVIOR_CURSOR MOVE INFO #1# 首页:" + topic(2) + " 3 ");
		assertTrue(focus, focus.matches(TIME + "BASE_USER_BEHAVIOR_CURSOR MOVE INFO #1# 首页:" + topic(2) + " 3 首页:"
				+ topic(1) + " 2 " + topic(2) + " \\d+ -"));
		sent("BASE_USER_BEHAVIOR_CLICK CLICK INFO #1# 首页:" + topic(0) + "-xy_1:1 ManageFragment Splash type_3:0 ");
		String login = sent("BASE_USER_BEHAVIOR_CLICK CLICK INFO #1# 首页:登录 ");
		assertTrue(login, login.matches(".* 首页:登录 ManageFragment Splash - \\d+ -"));
	}

	@Test
	public void theAssistantsDownloadFromTheManagePageIsLoggedUntilItIsInstalled() throws Exception {
		MainActivity main = start();
		main.findViewById(R.id.tabs_manageend).performClick();
		TestSupport.settle(300);
		main.findViewById(R.id.nine).performClick();
		main.findViewById(R.id.nine).performClick(); // a second press while it downloads starts nothing
		String pkg = "com.obbemex.phoneassistant";
		sent("APP_MARKET DOWNLOAD INFO #1# 36 25 " + pkg + " - 首页:管理-电视安全助手-packaneName_" + pkg + " - -");
		sent("BASE_USER_BEHAVIOR_CLICK CLICK INFO #1# 首页:管理-电视助手正在下载 ");
		sent("APP_MARKET DOWNLOAD_SUCCESS INFO #1# 36 25 " + pkg + " - -");
		// the downloaded file is no signed APK: no signature, package or CRC
		sent("APP_MARKET INSTALL INFO #1# 36 25 " + pkg + " - - - - -");
		assertEquals(1, server.requests("/apk/" + pkg + ".apk").size());
		Intent opened;
		while ((opened = shadowOf(app).getNextStartedActivity()) != null && !Intent.ACTION_VIEW.equals(opened.getAction())) {
		}
		assertTrue(String.valueOf(opened), opened.getDataString().endsWith("/download/" + pkg + ".apk"));
		// the system installs it
		install(pkg, "电视安全助手", "1.0");
		system(Intent.ACTION_PACKAGE_ADDED, pkg);
		sent("APP_MARKET INSTALL_SUCCESS INFO #1# 36 25 " + pkg + " 1.0 -");
		assertTrue(app.getSharedPreferences("otherAllApp", 0).getString("AllApp", "").contains(pkg));
	}

	@Test
	public void installUpdateAndRemovalRecordsNeedTheStoresOwnRequest() throws Exception {
		install("com.elinkway.tvlive2", "电视家", "2.0");
		install("com.game.chess", "象棋", "1.0");
		MainActivity main = start();
		// an app the store did not install
		install("com.side.app", "旁装", "1.0");
		system(Intent.ACTION_PACKAGE_ADDED, "com.side.app");
		// an update the store downloads (as AppUpdateActivity and the detail page start it)
		AppDownStartBean bean = new AppDownStartBean();
		bean.setPackageName("com.elinkway.tvlive2");
		bean.setUrl("/apk/com.elinkway.tvlive2.apk");
		AppDownStart.setDownStart(main, "1002", bean);
		sent("APP_MARKET INSTALL INFO #1# 36 25 com.elinkway.tvlive2 ");
		install("com.elinkway.tvlive2", "电视家", "2.1.0");
		system(Intent.ACTION_PACKAGE_REMOVED, "com.elinkway.tvlive2");
		system(Intent.ACTION_PACKAGE_ADDED, "com.elinkway.tvlive2");
		system(Intent.ACTION_PACKAGE_REPLACED, "com.elinkway.tvlive2");
		// a removal the store asks for (as AppUninstallActivity does on an item's click)
		BaseTvLogger.setUninstall(main, "com.game.chess", "1.0");
		shadowOf(app.getPackageManager()).removePackage("com.game.chess");
		system(Intent.ACTION_PACKAGE_REMOVED, "com.game.chess");
		sent("APP_MARKET UNINSTALL_SUCCESS INFO #1# 36 25 com.game.chess 1.0 -");
		// a store install whose package is gone again when the broadcast comes
		BaseTvLogger.setInstall(main, "com.gone.app", "1.0", new File(app.getCacheDir(), "gone.apk"));
		system(Intent.ACTION_PACKAGE_ADDED, "com.gone.app");
		sent("APP_MARKET UPDATE_SUCCESS INFO #1# 36 25 com.elinkway.tvlive2 2.1.0 -");
		List<String> results = new ArrayList<String>();
		for (String line : LogApi.lines(server)) {
			if (line.contains("_SUCCESS INFO") && !line.contains("DOWNLOAD_SUCCESS")) {
				results.add(line.replaceAll(".* APP_MARKET (\\w+) .* (\\S+) \\S+ -$", "$1 $2"));
			}
		}
		assertEquals("[UPDATE_SUCCESS com.elinkway.tvlive2, UNINSTALL_SUCCESS com.game.chess]", results.toString());
	}

	@Test
	public void anExceptionIsLoggedAsOneLineWithItsFieldsEscaped() {
		server.route("getQuickTool.do", new StubServer.Route() {
			@Override
			public Object answer(StubServer.Request r) {
				return new StubServer.Reply(500, "text/plain", new byte[0]);
			}
		});
		start();
		String failed = sent("BASE_EXCEPTION - ERROR #1# com.lidroid.xutils.exception.HttpException ");
		// a value with spaces is quoted, a quote inside it escaped; the line stays one line
		assertTrue(failed, failed.matches(TIME + "BASE_EXCEPTION - ERROR #1# com\\.lidroid\\.xutils\\.exception\\.HttpException "
				+ "\"Internal Server Error\" \"\\[\\\\\"com\\.lidroid\\.xutils\\.exception\\.HttpException: Internal Server Error.*\\]\" 首页左下角工具 -"));
	}

	@Test
	public void batchesGoWhenTheServersIntervalPassesOrTheBufferOutgrowsItsSize() {
		MainActivity main = start();
		sent("BASE_APP_LIFECYCLE RUN INFO");
		// the limits the log server answered
		waitForLimit("uploadMaxInterval", 1500);
		waitForLimit("maxCacheSize", 40);
		waitForLimit("maxUploadRetryInterval", 600);
		registered().addProperty("uploadMaxInterval", 60000); // a JSON number this time
		TestSupport.settle(1600);
		main.findViewById(R.id.tabs2).requestFocus(); // past the interval: this line goes at once
		TestSupport.waitFor("the line past the interval", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return line("#1# 首页:" + topic(1) + " 2 ") != null;
			}
		});
		waitForLimit("uploadMaxInterval", 60000);
		int after = LogApi.uploads(server).size();
		// now only a buffer past 40 lines goes
		for (int i = 0; i < 45; i++) {
			main.findViewById(i % 2 == 0 ? R.id.tabs3 : R.id.tabs2).requestFocus();
		}
		TestSupport.settle(300);
		main.findViewById(R.id.tabs1).requestFocus();
		waitForUploads(after + 1);
		List<Map<String, String>> uploads = LogApi.uploads(server);
		assertTrue(uploads.toString(), Integer.parseInt(uploads.get(after).get("lines")) > 40);
	}

	@Test
	public void aRefusedBatchIsKeptAndRetriedAfterGrowingGapsAndAnOddReplyStopsNothing() {
		final MainActivity main = start();
		sent("BASE_APP_LIFECYCLE RUN INFO");
		registered().addProperty("appkey", "someone-else"); // the log server now refuses the box
		final int[] attempts = { server.requests("upload.do").size(), 0 };
		int[] gaps = { 400, 600, 600 };
		for (int i = 0; i < 3; i++) {
			TestSupport.settle(i == 0 ? 1600 : gaps[i - 1] + 100);
			main.findViewById(i % 2 == 0 ? R.id.tabs2 : R.id.tabs3).requestFocus();
			attempts[1] = attempts[0] + i + 1;
			TestSupport.waitFor("a try", new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return server.requests("upload.do").size() == attempts[1];
				}
			});
			// while it uploads or within the gap after, a new line waits
			main.findViewById(R.id.tabs1).requestFocus();
			TestSupport.settle(100);
			assertEquals(attempts[1], server.requests("upload.do").size());
			waitForLimit("uploadMinInterval", gaps[i]);
		}
		assertNull(line("#1# 首页:" + topic(1) + " 2 "));
		server.reload();
		TestSupport.settle(700);
		main.findViewById(R.id.tabs5).requestFocus();
		String kept = sent("#1# 首页:" + topic(1) + " 2 ");
		List<String> lines = LogApi.lines(server);
		assertTrue(lines.indexOf(kept) < lines.indexOf(line("#1# 首页:" + topic(2) + " 3 ")));
		waitForLimit("uploadMinInterval", 200);
		// a reply that is no JSON (a proxy's page) does not stop later uploads
		server.route("upload.do", new StubServer.Route() {
			@Override
			public Object answer(StubServer.Request r) {
				return "<html>维护中</html>";
			}
		});
		final int tries = server.requests("upload.do").size();
		main.findViewById(R.id.tabs1).requestFocus();
		TestSupport.waitFor("the odd reply", new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				TvLogger.flush(0);
				return server.requests("upload.do").size() > tries;
			}
		});
		LogApi.register(server);
		TestSupport.settle(300);
		main.findViewById(R.id.tabs4).requestFocus();
		sent("#1# 首页:" + topic(3) + " 4 ");
	}
}
