package tv.priratix.app.manage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import tv.priratix.app.R;
import tv.priratix.app.TestSupport;
import tv.priratix.app.application.MainActivity;
import tv.priratix.app.application.MyApplication;
import tv.priratix.app.file.manager.AppUninstallActivity;
import tv.priratix.app.file.manager.AppUpdateActivity;
import tv.priratix.app.file.manager.FileMainActivity;
import tv.priratix.app.file.manager.NetworkAccelerationActivity;
import tv.priratix.app.file.manager.SettingActivity;
import tv.priratix.app.user.LoginActivity;
import tv.priratix.stub.StubServer;

/** The 管理 page: one-key clean, the buttons to each tool, the phone assistant, the update badge. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class ManageTest {

	private final StubServer server = TestSupport.server();
	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void restore() {
		server.reload();
	}

	private static PackageInfo pkg(String name, int flags, int versionCode) {
		PackageInfo p = new PackageInfo();
		p.packageName = name;
		p.versionCode = versionCode;
		p.versionName = versionCode + ".0";
		p.applicationInfo = new ApplicationInfo();
		p.applicationInfo.packageName = name;
		p.applicationInfo.flags = flags;
		return p;
	}

	private static ActivityManager.RunningAppProcessInfo process(String name, int importance) {
		ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo(name, 1, new String[] { name });
		p.importance = importance;
		return p;
	}

	@Test
	public void oneKeyCleanShowsTheMemoryEndsBackgroundSystemAppsAndDeletesTheJunkFiles() throws Exception {
		Box.quarterOfTheMemoryInUse();
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		File sd = Box.sdcard();
		File[] junk = { Box.file(sd, "thumbs/a.0", 1 << 20), Box.file(sd, "app/cache/img", 1 << 19),
				Box.file(sd, "old.zip", 1 << 20), Box.file(sd, "x/data.DAT", 1 << 18), Box.file(sd, "download/y.apk", 1 << 18) };
		File kept = Box.file(sd, "movie.mp4", 1 << 21);
		MainActivity main = Box.manage();
		final TextView percent = (TextView) main.findViewById(R.id.tv_show_progress);
		assertEquals("25%", percent.getText().toString());
		// background processes: a system app's, a user app's; a system app in the foreground
		for (PackageInfo p : new PackageInfo[] { pkg("com.vendor.weather", ApplicationInfo.FLAG_SYSTEM, 1),
				pkg("com.game.chess", 0, 1), pkg("com.vendor.launcher", ApplicationInfo.FLAG_SYSTEM, 1) }) {
			shadowOf(app.getPackageManager()).installPackage(p);
		}
		shadowOf(am).setProcesses(Arrays.asList(process("com.vendor.weather", 400), process("com.game.chess", 400),
				process("com.vendor.launcher", 100)));
		final TextView one = (TextView) main.findViewById(R.id.one);
		one.performClick();
		one.performClick(); // a second press while cleaning is ignored
		assertEquals(View.VISIBLE, main.findViewById(R.id.manage_speed_circle_running).getVisibility());
		final TextView saved = (TextView) main.findViewById(R.id.tv_clean_size);
		TestSupport.waitFor("the clean to end", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return saved.getVisibility() == View.VISIBLE && !percent.getText().toString().equals("0%")
						&& Integer.parseInt(percent.getText().toString().replace("%", "")) >= 21;
			}
		});
		assertEquals("共节省3.0M空间", saved.getText().toString());
		assertEquals("清理完成", one.getText().toString());
		for (File f : junk) {
			assertFalse(f.getPath(), f.exists());
		}
		assertTrue(kept.exists());
		assertEquals("com.vendor.weather", shadowOf(am).getBackgroundPackage());
		// the home screen heard each stage, then the end
		List<String> stages = new ArrayList<String>();
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			if ("tv.priratix.app.market.TOOLS_ADD".equals(sent.getAction()) && !stages.contains(sent.getStringExtra("msg"))) {
				stages.add(sent.getStringExtra("msg"));
			}
		}
		assertEquals(Arrays.asList("内存优化", "垃圾清理", "网络优化", "安装包清理", "清理完成"), stages);
		assertEquals(View.GONE, main.findViewById(R.id.tab_right_toast).getVisibility());
		// the figure settles 2 to 4 points below the first reading
		TestSupport.settle(400);
		int after = Integer.parseInt(percent.getText().toString().replace("%", ""));
		assertTrue(percent.getText().toString(), after >= 21 && after <= 23);
		// an empty card: the clean still ends, and the button works again
		one.performClick();
		TestSupport.waitFor("the second clean to end", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return saved.getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("共节省0.0M空间", saved.getText().toString());
	}

	@Test
	public void eachButtonOpensItsToolFocusGrowsItAndTheBadgeCountsTheUpdates() {
		shadowOf(app.getPackageManager()).installPackage(pkg("com.game.chess", 0, 1));
		MainActivity main = Box.manage();
		TextView badge = (TextView) main.findViewById(R.id.tv_updateNum);
		assertEquals(View.VISIBLE, badge.getVisibility());
		// chess and the store itself
		assertEquals(String.valueOf(MyApplication.updateNumber), badge.getText().toString());
		assertEquals("2", badge.getText().toString());
		int[] buttons = { R.id.two, R.id.three, R.id.four, R.id.five, R.id.eight, R.id.ten };
		Class<?>[] tools = { AppUpdateActivity.class, AppUninstallActivity.class, NetworkAccelerationActivity.class,
				FileMainActivity.class, LoginActivity.class, SettingActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			main.findViewById(buttons[i]).performClick();
			List<Intent> started = Box.started();
			assertEquals(1, started.size());
			assertEquals(tools[i].getName(), started.get(0).getComponent().getClassName());
		}
		main.findViewById(R.id.eight).performClick();
		assertEquals("backup", Box.started().get(0).getStringExtra("flg"));
		// focus grows the button's frame; leaving stops it
		main.findViewById(R.id.three).requestFocus();
		assertNotNull(main.findViewById(R.id.fl_three).getAnimation());
		assertNotNull(main.findViewById(R.id.three_select).getAnimation());
		main.findViewById(R.id.four).requestFocus();
		assertNull(main.findViewById(R.id.fl_three).getAnimation());
		assertNotNull(main.findViewById(R.id.fl_four).getAnimation());
	}

	@Test
	public void thePhoneAssistantOpensOrDownloadsFromTheToolsPathOrTellsOfANetworkError() throws Exception {
		// a new process whose tools list has no phone assistant: no path to download from
		MyApplication.hellpPath = null;
		JsonArray tools = new JsonArray();
		for (JsonElement tool : server.list("tools")) {
			if (!tool.getAsJsonObject().get("packageName").getAsString().equals("com.obbemex.phoneassistant")) {
				tools.add(tool);
			}
		}
		server.catalogue.put("tools", tools);
		MainActivity main = Box.manage();
		main.findViewById(R.id.nine).performClick();
		assertEquals("网络异常", Box.toast());
		assertTrue(Box.started().isEmpty());
		// with the server's tools: download from its path, once, then the installer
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
		Intent installer = Box.started().get(0);
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		File apk = new File(installer.getData().getPath());
		assertEquals("com.obbemex.phoneassistant.apk", apk.getName());
		assertArrayEquals(StubServer.apk(server.app("packageName", "com.obbemex.phoneassistant")), Files.readAllBytes(apk.toPath()));
		assertEquals(1, server.requests("/apk/com.obbemex.phoneassistant.apk").size());
		// installed: the button opens it
		PackageInfo assistant = pkg("com.obbemex.phoneassistant", 0, 1);
		shadowOf(app.getPackageManager()).installPackage(assistant);
		android.content.ComponentName launcher = new android.content.ComponentName("com.obbemex.phoneassistant", "com.obbemex.phoneassistant.Main");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher,
				new android.content.IntentFilter(Intent.ACTION_MAIN) {
					{
						addCategory(Intent.CATEGORY_LAUNCHER);
					}
				});
		main.findViewById(R.id.nine).performClick();
		Intent opened = Box.started().get(0);
		assertEquals(launcher, opened.getComponent());
		assertTrue(opened.getBooleanExtra("back", false));
	}
}
