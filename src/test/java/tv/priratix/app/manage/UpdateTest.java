package tv.priratix.app.manage;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;

import tv.priratix.app.R;
import tv.priratix.app.TestSupport;
import tv.priratix.app.application.MyApplication;
import tv.priratix.app.file.manager.AppUpdateActivity;
import tv.priratix.app.file.manager.AppUpdateToolsActivity;
import tv.priratix.app.utils.UtilsSet;
import tv.priratix.app.view.AppUpdateView;
import tv.priratix.app.view.AppUpdateViewM;
import tv.priratix.stub.StartApi;
import tv.priratix.stub.StubServer;

/** 软件更新 and the 一键更新 tool: the server's list, one-key, per-app and automatic updates. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class UpdateTest {

	private static final String STORE = "爱家应用市场";
	private final StubServer server = TestSupport.server();

	/** Chess and racing at version 1 on an SD card box: the server has newer ones, and of the store. */
	@Before
	public void oldGames() {
		Box.sdcard();
		Box.installed("com.game.chess", 1, 0);
		Box.installed("com.game.racing", 1, 0);
	}

	@After
	public void restore() {
		server.reload();
		StartApi.register(server);
		UtilsSet.setAutoUpdata(RuntimeEnvironment.getApplication(), false);
	}

	private static AppUpdateActivity loaded(AppUpdateActivity screen) {
		TestSupport.waitFor("the list", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return screen.findViewById(R.id.flyt_app_update_loading).getVisibility() == View.GONE;
			}
		});
		return screen;
	}

	/** The cell of that app in the grid (or row). */
	private static View cell(Activity screen, int list, int name, String app) {
		ViewGroup cells = (ViewGroup) screen.findViewById(list);
		for (int i = 0; i < cells.getChildCount(); i++) {
			if (((TextView) cells.getChildAt(i).findViewById(name)).getText().toString().equals(app)) {
				return cells.getChildAt(i);
			}
		}
		throw new AssertionError(app + " not listed");
	}

	/** Waits until the grid (or row) lists these names, sorted. */
	private static void lists(Activity screen, int list, int name, String... expected) {
		TestSupport.waitFor(Arrays.toString(expected), new Callable<Boolean>() {
			@Override
			public Boolean call() {
				ViewGroup cells = (ViewGroup) screen.findViewById(list);
				List<String> names = new ArrayList<String>();
				for (int i = 0; i < cells.getChildCount(); i++) {
					names.add(((TextView) cells.getChildAt(i).findViewById(name)).getText().toString());
				}
				Collections.sort(names);
				return names.equals(Arrays.asList(expected));
			}
		});
	}

	/** The package files the installer was opened with; each holds the server's APK. */
	private List<String> installed() throws Exception {
		List<String> files = new ArrayList<String>();
		for (Intent intent : Box.started()) {
			if (Intent.ACTION_VIEW.equals(intent.getAction())) {
				File apk = new File(intent.getData().getPath());
				assertArrayEquals(StubServer.apk(server.app("apkPath", "/apk/" + apk.getName())), Files.readAllBytes(apk.toPath()));
				files.add(apk.getName());
			}
		}
		return files;
	}

	@Test
	public void theServersUpdatesAreListedAndOneAppOrAllButTheStoreAreDownloadedAndInstalled() throws Exception {
		AppUpdateActivity screen = loaded(Box.open(R.id.two, AppUpdateActivity.class));
		lists(screen, R.id.updateRl, R.id.updateAppname, "极速赛车", STORE, "象棋大师");
		assertEquals("3", Box.text(screen, R.id.updateRed));
		// D-pad down from the buttons goes to the first cell
		screen.findViewById(R.id.updateStart).requestFocus();
		screen.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
		assertTrue(((ViewGroup) screen.findViewById(R.id.updateRl)).getChildAt(0).hasFocus());
		// one app: its bar shows the download, a second press only says so
		AppUpdateViewM chess = (AppUpdateViewM) cell(screen, R.id.updateRl, R.id.updateAppname, "象棋大师");
		chess.performClick();
		assertEquals("开始下载", Box.toast());
		assertEquals(View.VISIBLE, chess.getUpdatePB().getVisibility());
		chess.performClick();
		assertEquals("正在下载请稍候", Box.toast());
		lists(screen, R.id.updateRl, R.id.updateAppname, "极速赛车", STORE);
		assertEquals(100, chess.getUpdatePB().getProgress());
		assertEquals("2", Box.text(screen, R.id.updateRed));
		// one key: all but the store itself
		screen.findViewById(R.id.updateStart).performClick();
		assertEquals(View.VISIBLE, ((AppUpdateViewM) cell(screen, R.id.updateRl, R.id.updateAppname, "极速赛车")).getUpdatePB().getVisibility());
		lists(screen, R.id.updateRl, R.id.updateAppname, STORE);
		assertEquals(Arrays.asList("com.game.chess.apk", "com.game.racing.apk"), installed());
		assertEquals(1, MyApplication.updateNumber);
	}

	@Test
	public void theAutomaticSwitchIsKeptAndQueuesTheUpdatesAtOnceAndOnTheNextVisit() throws Exception {
		AppUpdateActivity screen = loaded(Box.open(R.id.two, AppUpdateActivity.class));
		screen.findViewById(R.id.updateAutomatic).performClick();
		assertTrue(UtilsSet.getUpdata(screen));
		// the grid is drawn again with a bar on each queued app
		assertEquals(View.VISIBLE, ((AppUpdateViewM) cell(screen, R.id.updateRl, R.id.updateAppname, "象棋大师")).getUpdatePB().getVisibility());
		assertEquals(View.GONE, ((AppUpdateViewM) cell(screen, R.id.updateRl, R.id.updateAppname, STORE)).getUpdatePB().getVisibility());
		lists(screen, R.id.updateRl, R.id.updateAppname, STORE);
		assertEquals(2, installed().size());
		// still not installed: the next visit downloads them again as soon as the list comes
		AppUpdateActivity again = loaded(TestSupport.follow(AppUpdateActivity.class));
		lists(again, R.id.updateRl, R.id.updateAppname, STORE);
		assertEquals(2, installed().size());
		again.findViewById(R.id.updateAutomatic).performClick();
		assertFalse(UtilsSet.getUpdata(screen));
	}

	@Test
	public void noUpdatesABadAnswerOrNoAnswerEndTheLoadingWithTheNoUpdateText() {
		loaded(Box.open(R.id.two, AppUpdateActivity.class));
		// the catalogue has nothing newer than the box's apps
		JsonArray apps = server.list("apps");
		apps.remove(server.app("packageName", "tv.priratix.app"));
		apps.remove(server.app("packageName", "com.game.chess"));
		apps.remove(server.app("packageName", "com.game.racing"));
		for (Object answer : new Object[] { null, "<html>busy</html>", new StubServer.Reply(500, "text/plain", new byte[0]) }) {
			if (answer != null) {
				server.route("getAppUpdateInfo.do", new StubServer.Route() {
					@Override
					public Object answer(StubServer.Request r) {
						return answer;
					}
				});
			}
			MyApplication.updateNumber = 3;
			AppUpdateActivity screen = loaded(TestSupport.follow(AppUpdateActivity.class));
			assertEquals(String.valueOf(answer), View.VISIBLE, screen.findViewById(R.id.update_back_text).getVisibility());
			assertEquals(0, ((ViewGroup) screen.findViewById(R.id.updateRl)).getChildCount());
			assertEquals(0, MyApplication.updateNumber);
		}
	}

	@Test
	public void theHomeScreensUpdateToolUpdatesAllButTheStore() throws Exception {
		((ViewGroup) TestSupport.start().findViewById(R.id.toolsll)).getChildAt(1).performClick();
		AppUpdateToolsActivity screen = TestSupport.follow(AppUpdateToolsActivity.class);
		lists(screen, R.id.allAppUpdateLL, R.id.update_name, "极速赛车", STORE, "象棋大师");
		assertEquals("3 ", Box.text(screen, R.id.update_tools_text));
		AppUpdateView chess = (AppUpdateView) cell(screen, R.id.allAppUpdateLL, R.id.update_name, "象棋大师");
		assertEquals("0.40mb", chess.getNumber().getText().toString());
		screen.findViewById(R.id.updateTools).performClick();
		assertEquals(View.VISIBLE, chess.getProgressBar().getVisibility());
		lists(screen, R.id.allAppUpdateLL, R.id.update_name, STORE);
		assertEquals("1 ", Box.text(screen, R.id.update_tools_text));
		assertEquals(Arrays.asList("com.game.chess.apk", "com.game.racing.apk"), installed());
	}
}
