package tv.priratix.app.manage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import tv.priratix.app.R;
import tv.priratix.app.TestSupport;
import tv.priratix.app.application.MainActivity;
import tv.priratix.app.application.MyApplication;
import tv.priratix.app.entity.AppUnstallBean;
import tv.priratix.app.file.manager.AppUninstallActivity;
import tv.priratix.app.file.manager.AppUpdateActivity;
import tv.priratix.app.file.manager.FileMainActivity;
import tv.priratix.app.file.manager.NetworkAccelerationActivity;
import tv.priratix.app.file.manager.ResultsActivity;
import tv.priratix.app.file.manager.SettingActivity;
import tv.priratix.app.file.manager.SpeedToolsActivity;
import tv.priratix.app.service.NetService;
import tv.priratix.app.user.LoginActivity;
import tv.priratix.app.utils.StatusUtil;
import tv.priratix.app.utils.UtilsSet;
import tv.priratix.app.view.AllAppMcontroll;
import tv.priratix.app.view.Mana_GridView;
import tv.priratix.stub.StubServer;

/** The 管理 page (one-key clean, its buttons, the phone assistant, the badge) and its tools. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class ManageTest {

	private final StubServer server = TestSupport.server();
	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void restore() {
		server.reload();
		UtilsSet.setAutoUpdata(app, false); // kept in a static
	}

	private static RunningAppProcessInfo process(String name, int importance) {
		RunningAppProcessInfo p = new RunningAppProcessInfo(name, 1, new String[] { name });
		p.importance = importance;
		return p;
	}

	private static int percent(TextView shown) {
		return Integer.parseInt(shown.getText().toString().replace("%", ""));
	}

	@Test
	public void oneKeyCleanShowsTheMemoryEndsBackgroundSystemAppsAndDeletesTheJunkFiles() throws Exception {
		Box.quarterOfTheMemoryInUse();
		File sd = Box.sdcard();
		File[] junk = { Box.file(sd, "thumbs/a.0", 1 << 20), Box.file(sd, "app/cache/img", 1 << 19),
				Box.file(sd, "old.zip", 1 << 20), Box.file(sd, "x/data.DAT", 1 << 18), Box.file(sd, "download/y.apk", 1 << 18) };
		File kept = Box.file(sd, "movie.mp4", 1 << 21);
		File mine = Box.file(sd, "Music/MyCache/song.mp3", 1 << 10); // no cache folder: kept
		MainActivity main = Box.manage();
		TextView shown = (TextView) main.findViewById(R.id.tv_show_progress);
		assertEquals("25%", shown.getText().toString());
		// background: a system app's process and a user app's; a system app in the foreground
		Box.installed("com.vendor.weather", 1, ApplicationInfo.FLAG_SYSTEM);
		Box.installed("com.game.chess", 1, 0);
		Box.installed("com.vendor.launcher", 1, ApplicationInfo.FLAG_SYSTEM);
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setProcesses(Arrays.asList(process("com.vendor.weather", 400), process("com.game.chess", 400),
				process("com.vendor.launcher", 100)));
		TextView one = (TextView) main.findViewById(R.id.one);
		one.performClick();
		one.performClick(); // a second press while cleaning is ignored
		TextView saved = (TextView) main.findViewById(R.id.tv_clean_size);
		TestSupport.waitFor("the clean", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return saved.getVisibility() == View.VISIBLE && percent(shown) >= 21;
			}
		});
		assertEquals("共节省3.0M空间", saved.getText().toString());
		assertEquals("清理完成", one.getText().toString());
		for (File f : junk) {
			assertFalse(f.getPath(), f.exists());
		}
		assertTrue(kept.exists() && mine.exists());
		assertEquals("com.vendor.weather", shadowOf(am).getBackgroundPackage());
		// the home screen heard each stage, then the end
		List<String> stages = new ArrayList<String>();
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			if (sent.getAction().endsWith(".TOOLS_ADD") && !stages.contains(sent.getStringExtra("msg"))) {
				stages.add(sent.getStringExtra("msg"));
			}
		}
		assertEquals(Arrays.asList("内存优化", "垃圾清理", "网络优化", "安装包清理", "清理完成"), stages);
		assertEquals(View.GONE, main.findViewById(R.id.tab_right_toast).getVisibility());
		TestSupport.settle(400);
		assertTrue(shown.getText().toString(), percent(shown) >= 21 && percent(shown) <= 23);
		// an empty card: the clean still ends, and the button works again
		kept.delete();
		one.performClick();
		TestSupport.waitFor("the second clean", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return saved.getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("共节省0.0M空间", saved.getText().toString());
	}

	@Test
	public void eachButtonOpensItsToolFocusGrowsItAndTheBadgeCountsTheUpdates() {
		Box.installed("com.game.chess", 1, 0);
		MainActivity main = Box.manage();
		TextView badge = (TextView) main.findViewById(R.id.tv_updateNum);
		assertEquals("2", badge.getText().toString()); // chess and the store itself
		int[] buttons = { R.id.two, R.id.three, R.id.four, R.id.five, R.id.eight, R.id.ten };
		Class<?>[] tools = { AppUpdateActivity.class, AppUninstallActivity.class, NetworkAccelerationActivity.class,
				FileMainActivity.class, LoginActivity.class, SettingActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			main.findViewById(buttons[i]).performClick();
			assertEquals(tools[i].getName(), Box.last().getComponent().getClassName());
		}
		main.findViewById(R.id.eight).performClick();
		assertEquals("backup", Box.last().getStringExtra("flg"));
		main.findViewById(R.id.three).requestFocus();
		assertNotNull(main.findViewById(R.id.fl_three).getAnimation());
		assertNotNull(main.findViewById(R.id.three_select).getAnimation());
		main.findViewById(R.id.four).requestFocus();
		assertNull(main.findViewById(R.id.fl_three).getAnimation());
	}

	@Test
	public void thePhoneAssistantOpensOrDownloadsFromTheToolsPathOrTellsOfANetworkError() throws Exception {
		// a new process whose tools list has no phone assistant: no path to download from
		MyApplication.hellpPath = null;
		JsonArray tools = server.list("tools");
		tools.remove(2);
		MainActivity main = Box.manage();
		main.findViewById(R.id.nine).performClick();
		assertEquals("网络异常", Box.toast());
		assertTrue(Box.started().isEmpty());
		// the server's tools: downloaded from its path, once, then the installer
		server.reload();
		main = Box.manage();
		main.findViewById(R.id.nine).performClick();
		assertEquals("开始下载电视安全助手", Box.toast());
		main.findViewById(R.id.nine).performClick();
		assertEquals("正在下载电视安全助手", Box.toast());
		TestSupport.waitFor("the installer", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(app).peekNextStartedActivity() != null;
			}
		});
		File apk = new File(Box.last().getData().getPath());
		assertEquals("com.obbemex.phoneassistant.apk", apk.getName());
		assertArrayEquals(StubServer.apk(server.app("packageName", "com.obbemex.phoneassistant")), Files.readAllBytes(apk.toPath()));
		// installed: the button opens it
		Box.installed("com.obbemex.phoneassistant", 1, 0);
		ComponentName launcher = new ComponentName("com.obbemex.phoneassistant", "com.obbemex.phoneassistant.Main");
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
		main.findViewById(R.id.nine).performClick();
		assertEquals(launcher, Box.last().getComponent());
	}

	@Test
	public void uninstallListsTheUsersAppsWithSizesAndDropsOneOnceTheSystemRemovedIt() throws Exception {
		File sd = Box.sdcard();
		String[][] apps = { { "com.game.chess", "象棋大师", "3145728", "0" }, { "com.game.racing", "极速赛车", "524288", "0" },
				{ "com.vendor.weather", "天气", "1048576", "1" } };
		// an app whose package file is gone is left out, and the apps after it are still listed
		Box.installed("com.game.gone", 1, 0).applicationInfo.publicSourceDir = new File(sd, "gone.apk").getPath();
		for (String[] a : apps) {
			ApplicationInfo info = Box.installed(a[0], 1, Integer.parseInt(a[3])).applicationInfo;
			info.nonLocalizedLabel = a[1];
			info.publicSourceDir = Box.file(sd, a[0] + ".apk", Long.parseLong(a[2])).getPath();
		}
		AppUninstallActivity screen = Box.open(R.id.three, AppUninstallActivity.class);
		GridView grid = (GridView) screen.findViewById(R.id.gv_unintall);
		TestSupport.waitFor("the apps", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return grid.getAdapter() != null && grid.getChildCount() == 2;
			}
		});
		assertEquals("2.00G", Box.text(screen, R.id.tv_freeroom));
		assertEquals("象棋大师:3MB", ((AppUnstallBean) grid.getAdapter().getItem(0)).getAppName() + Box.text(screen, R.id.tv_uninstall_adpater_size));
		// the chosen app goes to the system's uninstaller; only its removal drops it
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		assertEquals(Intent.ACTION_DELETE, Box.last().getAction());
		screen.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.game.racing")));
		TestSupport.settle(100);
		assertEquals(2, grid.getAdapter().getCount());
		screen.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.game.chess")));
		TestSupport.settle(100);
		assertEquals("极速赛车", ((AppUnstallBean) grid.getAdapter().getItem(0)).getAppName());
		assertEquals(1, grid.getAdapter().getCount());
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void theSpeedTestDownloadsTheServersFileAndReportsItsLineSpeed() {
		JsonObject file = server.list("speedtest").get(0).getAsJsonObject();
		long rate = file.get("rate").getAsLong() / 1024;
		Box.manage().findViewById(R.id.four).performClick();
		ActivityController<NetworkAccelerationActivity> test = Robolectric.buildActivity(NetworkAccelerationActivity.class,
				TestSupport.startedIntent(NetworkAccelerationActivity.class)).setup();
		NetworkAccelerationActivity screen = test.get();
		// while it measures, the button and Back only ask to wait
		screen.findViewById(R.id.start_button).performClick();
		assertEquals("爱家市场正在测速,请稍候！", Box.toast());
		Box.back(screen);
		assertEquals("正在为您拼命测速 极速网络立即体验……", Box.toast());
		TestSupport.waitFor("a speed", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return Box.text(screen, R.id.now_speed).matches("[1-9]\\d*kb/s");
			}
		});
		long now = Long.parseLong(Box.text(screen, R.id.now_speed).replace("kb/s", ""));
		assertTrue(now + " of " + rate, Math.abs(now - rate) <= rate / 4);
		TestSupport.waitFor("the result", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return screen.isFinishing();
			}
		});
		test.pause().stop().destroy();
		assertEquals(file.get("host").getAsString() + " " + file.get("path").getAsString(),
				server.requests(file.get("path").getAsString()).get(0));
		ResultsActivity result = TestSupport.follow(ResultsActivity.class);
		long shown = Long.parseLong(Box.text(result, R.id.results));
		assertTrue(shown + " of " + rate, Math.abs(shown - rate) <= rate / 4);
		assertEquals(" KB/S", Box.text(result, R.id.wei));
		// below 1 MB/s it beats 10 to 14 per cent
		assertTrue(Box.text(result, R.id.beat), Box.text(result, R.id.beat).matches("1[0-4]%"));
		assertEquals("IP地址：" + StatusUtil.getIP(result), Box.text(result, R.id.get_ip));
		result.findViewById(R.id.speed).performClick();
		assertTrue(result.isFinishing());
	}

	@Test
	public void settingsShowTheBoxAndKeepTheThreeSwitches() {
		Box.sdcard();
		MainActivity main = Box.manage();
		while (shadowOf(app).getNextStartedService() != null) {
			continue;
		}
		main.findViewById(R.id.ten).performClick();
		SettingActivity screen = TestSupport.follow(SettingActivity.class);
		assertEquals(Build.MODEL + "|2.00G/4.00G|" + Build.BRAND + "|1280*720", Box.text(screen, R.id.version) + "|"
				+ Box.text(screen, R.id.size_room) + "|" + Box.text(screen, R.id.tv_devices) + "|" + Box.text(screen, R.id.tv_xianka));
		assertTrue(Box.text(screen, R.id.tv_neicun).matches("[1-9]\\d*M"));
		// the overlay switch is on by default: its service runs
		assertTrue(SettingActivity.isrun);
		assertEquals(NetService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		screen.findViewById(R.id.gottle_network).performClick();
		assertFalse(SettingActivity.isrun || UtilsSet.getAutoNet(app));
		screen.findViewById(R.id.gottle_network).performClick();
		assertTrue(SettingActivity.isrun);
		assertEquals(NetService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		screen.findViewById(R.id.gottle_clean).performClick();
		screen.findViewById(R.id.gottle_update).performClick();
		assertTrue(UtilsSet.getAutoClean(app) && UtilsSet.getUpdata(app));
		// the next visit starts from the kept values
		SettingActivity again = TestSupport.follow(SettingActivity.class);
		again.findViewById(R.id.gottle_update).performClick();
		assertFalse(UtilsSet.getUpdata(app));
		again.findViewById(R.id.gottle_clean).requestFocus();
		assertEquals(View.VISIBLE, again.findViewById(R.id.gottle_clean_bg).getVisibility());
		// a settings screen that is closed is no longer held for the language restart
		ActivityController<SettingActivity> closed = Robolectric.buildActivity(SettingActivity.class, again.getIntent()).setup();
		assertTrue(UtilsSet.lists.contains(closed.get()));
		closed.pause().stop().destroy();
		assertFalse(UtilsSet.lists.contains(closed.get()));
	}

	@Test
	public void theHomeScreensSpeedToolCleansAtOnceAndAgainOnItsButton() throws Exception {
		File sd = Box.sdcard();
		File[] junk = { Box.file(sd, "a/cache/x", 1 << 20), Box.file(sd, "b.jar", 1 << 20), Box.file(sd, "c/d.apk", 1 << 20) };
		File kept = Box.file(sd, "photo.jpg", 1 << 20);
		Box.quarterOfTheMemoryInUse();
		((ViewGroup) TestSupport.start().findViewById(R.id.toolsll)).getChildAt(0).performClick();
		SpeedToolsActivity screen = TestSupport.follow(SpeedToolsActivity.class);
		screen.findViewById(R.id.btn_speed_tools).performClick(); // ignored while cleaning
		View done = screen.findViewById(R.id.tv_speed_tools_clean_finish);
		TestSupport.waitFor("the clean", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return done.getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("共节省3M空间", Box.text(screen, R.id.tv_speed_tools_clean_size));
		assertFalse(junk[0].exists() || junk[1].exists() || junk[2].exists());
		assertTrue(kept.exists());
		Box.file(sd, "e.zip", 2 << 20);
		screen.findViewById(R.id.btn_speed_tools).performClick();
		assertEquals(View.GONE, done.getVisibility());
		TestSupport.waitFor("the second clean", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return done.getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("共节省2M空间", Box.text(screen, R.id.tv_speed_tools_clean_size));
	}

	@Test
	public void theOlderManageGridGivesEachTileAQuarterOfItsWidthAndAThirdOfItsHeight() {
		// as SoftManagerActivity and ApkManage fill each page of their pager
		Mana_GridView grid = new Mana_GridView(app);
		grid.addView(new AllAppMcontroll(app, 2));
		grid.measure(MeasureSpec.makeMeasureSpec(1280, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(600, MeasureSpec.EXACTLY));
		assertEquals("320x200", grid.getChildAt(0).getMeasuredWidth() + "x" + grid.getChildAt(0).getMeasuredHeight());
	}
}
