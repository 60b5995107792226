package tv.priratix.app.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import tv.priratix.app.R;
import tv.priratix.app.TestSupport;
import tv.priratix.app.application.MainActivity;
import tv.priratix.app.entity.AppUnstallBean;
import tv.priratix.app.file.manager.AppUninstallActivity;
import tv.priratix.app.file.manager.NetworkAccelerationActivity;
import tv.priratix.app.file.manager.ResultsActivity;
import tv.priratix.app.file.manager.SettingActivity;
import tv.priratix.app.file.manager.SpeedToolsActivity;
import tv.priratix.app.service.NetService;
import tv.priratix.app.utils.StatusUtil;
import tv.priratix.app.utils.UtilsSet;
import tv.priratix.stub.ManageApi;
import tv.priratix.stub.StubServer;

/** 软件卸载, 网络测速 with its result, 设置, and the home screen's 一键加速 tool. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class ToolsTest {

	private final StubServer server = TestSupport.server();
	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void restore() {
		UtilsSet.setAutoNet(app, true);
		UtilsSet.setAutoClean(app, false);
		UtilsSet.setAutoUpdata(app, false);
	}

	private static String text(android.app.Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private void install(String name, String label, int flags, File source) {
		PackageInfo p = new PackageInfo();
		p.packageName = name;
		p.versionName = "1.0";
		p.applicationInfo = new ApplicationInfo();
		p.applicationInfo.packageName = name;
		p.applicationInfo.nonLocalizedLabel = label;
		p.applicationInfo.flags = flags;
		p.applicationInfo.publicSourceDir = source.getPath();
		shadowOf(app.getPackageManager()).installPackage(p);
	}

	@Test
	public void uninstallListsTheUsersAppsWithSizesAndDropsOneOnceTheSystemRemovedIt() throws Exception {
		File sd = Box.sdcard();
		install("com.game.chess", "象棋大师", 0, Box.file(sd, "app/chess.apk", 3 << 20));
		install("com.game.racing", "极速赛车", 0, Box.file(sd, "app/racing.apk", 1 << 19));
		install("com.vendor.weather", "天气", ApplicationInfo.FLAG_SYSTEM, Box.file(sd, "system/weather.apk", 1 << 20));
		Box.manage().findViewById(R.id.three).performClick();
		final AppUninstallActivity screen = TestSupport.follow(AppUninstallActivity.class);
		final GridView grid = (GridView) screen.findViewById(R.id.gv_unintall);
		TestSupport.waitFor("the apps", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return grid.getAdapter() != null;
			}
		});
		assertEquals("2.00G", text(screen, R.id.tv_freeroom));
		assertEquals(View.GONE, screen.findViewById(R.id.activity_uninstall_loading).getVisibility());
		List<String> apps = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			AppUnstallBean bean = (AppUnstallBean) grid.getAdapter().getItem(i);
			apps.add(bean.getAppName() + ":" + bean.getSize() + "MB");
		}
		assertEquals(Arrays.asList("象棋大师:3MB", "极速赛车:0MB"), apps);
		TestSupport.settle(100);
		assertEquals(":3MB", ((TextView) grid.getChildAt(0).findViewById(R.id.tv_uninstall_adpater_size)).getText().toString());
		// the chosen app goes to the system's uninstaller
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		List<Intent> started = Box.started();
		Intent uninstall = started.get(started.size() - 1);
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals("package:com.game.chess", uninstall.getDataString());
		// another app's removal changes nothing; the chosen one's drops it
		screen.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.game.racing")));
		TestSupport.settle(100);
		assertEquals(2, grid.getAdapter().getCount());
		shadowOf(app.getPackageManager()).removePackage("com.game.chess");
		screen.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.game.chess")));
		TestSupport.settle(100);
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals("极速赛车", ((AppUnstallBean) grid.getAdapter().getItem(0)).getAppName());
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
		final NetworkAccelerationActivity screen = test.get();
		// while it measures, the button and Back only ask to wait
		screen.findViewById(R.id.start_button).performClick();
		assertEquals("爱家市场正在测速,请稍候！", Box.toast());
		assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("正在为您拼命测速 极速网络立即体验……", Box.toast());
		TestSupport.waitFor("a speed", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(screen, R.id.now_speed).matches("[1-9]\\d*kb/s");
			}
		});
		long now = Long.parseLong(text(screen, R.id.now_speed).replace("kb/s", ""));
		assertTrue(now + " of " + rate, Math.abs(now - rate) <= rate / 4);
		assertTrue(text(screen, R.id.average_speed).endsWith("kb/s"));
		TestSupport.waitFor("the result", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return screen.isFinishing();
			}
		});
		test.pause().stop().destroy();
		assertEquals(1, server.requests(file.get("path").getAsString()).size());
		assertTrue(server.requests(file.get("path").getAsString()).get(0).startsWith(file.get("host").getAsString()));
		ResultsActivity result = TestSupport.follow(ResultsActivity.class);
		long shown = Long.parseLong(text(result, R.id.results));
		assertEquals(shown, TestSupport.startedIntent(ResultsActivity.class).getLongExtra("results", -1));
		assertTrue(shown + " of " + rate, Math.abs(shown - rate) <= rate / 4);
		assertEquals(" KB/S", text(result, R.id.wei));
		// a speed below 1 MB/s beats 10 to 14 per cent
		int beat = Integer.parseInt(text(result, R.id.beat).replace("%", ""));
		assertTrue(text(result, R.id.beat), beat >= 10 && beat <= 14);
		assertEquals("IP地址：" + StatusUtil.getIP(result), text(result, R.id.get_ip));
		result.findViewById(R.id.speed).performClick();
		assertTrue(result.isFinishing());
		assertTrue(ManageApi.speedFile(server, "gdown.baidu.com", "/nothing.apk") == null);
	}

	@Test
	public void settingsShowTheBoxAndKeepTheThreeSwitches() {
		Box.sdcard();
		UtilsSet.setAutoNet(app, true);
		MainActivity main = Box.manage();
		while (shadowOf(app).getNextStartedService() != null) {
			continue;
		}
		main.findViewById(R.id.ten).performClick();
		SettingActivity screen = TestSupport.follow(SettingActivity.class);
		assertEquals("设置", text(screen, R.id.first));
		assertEquals(Build.MODEL, text(screen, R.id.version));
		assertEquals("2.00G/4.00G", text(screen, R.id.size_room));
		assertEquals(Build.BRAND, text(screen, R.id.tv_devices));
		assertEquals("1280*720", text(screen, R.id.tv_xianka));
		assertTrue(text(screen, R.id.tv_neicun).matches("[1-9]\\d*M"));
		// the overlay switch is on by default: its service runs
		assertTrue(SettingActivity.isrun);
		assertEquals(NetService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		screen.findViewById(R.id.gottle_network).performClick();
		assertFalse(SettingActivity.isrun);
		assertFalse(UtilsSet.getAutoNet(app));
		screen.findViewById(R.id.gottle_network).performClick();
		assertTrue(SettingActivity.isrun);
		assertEquals(NetService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		screen.findViewById(R.id.gottle_clean).performClick();
		screen.findViewById(R.id.gottle_update).performClick();
		assertTrue(UtilsSet.getAutoClean(app));
		assertTrue(UtilsSet.getUpdata(app));
		// the next visit starts from the kept values
		SettingActivity again = TestSupport.follow(SettingActivity.class);
		again.findViewById(R.id.gottle_update).performClick();
		assertFalse(UtilsSet.getUpdata(app));
		again.findViewById(R.id.gottle_clean).requestFocus();
		assertEquals(View.VISIBLE, again.findViewById(R.id.gottle_clean_bg).getVisibility());
	}

	@Test
	public void theHomeScreensSpeedToolCleansAtOnceAndAgainOnItsButton() throws Exception {
		File sd = Box.sdcard();
		File[] junk = { Box.file(sd, "a/cache/x", 1 << 20), Box.file(sd, "b.jar", 1 << 20), Box.file(sd, "c/d.apk", 1 << 20) };
		File kept = Box.file(sd, "photo.jpg", 1 << 20);
		Box.quarterOfTheMemoryInUse();
		MainActivity main = TestSupport.start();
		((ViewGroup) main.findViewById(R.id.toolsll)).getChildAt(0).performClick();
		final SpeedToolsActivity screen = TestSupport.follow(SpeedToolsActivity.class);
		screen.findViewById(R.id.btn_speed_tools).performClick(); // ignored while cleaning
		Callable<Boolean> done = new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return screen.findViewById(R.id.tv_speed_tools_clean_finish).getVisibility() == View.VISIBLE;
			}
		};
		TestSupport.waitFor("the clean", done);
		assertEquals("共节省3M空间", text(screen, R.id.tv_speed_tools_clean_size));
		for (File f : junk) {
			assertFalse(f.exists());
		}
		assertTrue(kept.exists());
		Box.file(sd, "e.zip", 2 << 20);
		screen.findViewById(R.id.btn_speed_tools).performClick();
		assertEquals(View.GONE, screen.findViewById(R.id.tv_speed_tools_clean_finish).getVisibility());
		TestSupport.waitFor("the second clean", done);
		assertEquals("共节省2M空间", text(screen, R.id.tv_speed_tools_clean_size));
	}
}
