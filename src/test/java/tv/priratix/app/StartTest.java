package tv.priratix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.Serializable;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;

import tv.priratix.app.application.MainActivity;
import tv.priratix.app.application.MyApplication;
import tv.priratix.app.entity.ToolsBean;
import tv.priratix.app.service.AppSearchService;
import tv.priratix.app.service.NetService;
import tv.priratix.app.user.UserUtil;
import tv.priratix.app.utils.UtilsSet;
import tv.priratix.app.utils.UtilsTO;
import tv.priratix.stub.StartApi;
import tv.priratix.stub.StubServer;

/** The start: MyApplication, Splash and MainActivity on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class StartTest {

	private final StubServer server = TestSupport.server();
	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void restore() {
		server.reload();
		StartApi.register(server);
		StartApi.logins(server).clear();
	}

	private String tabTexts(MainActivity main) {
		StringBuilder out = new StringBuilder();
		for (int id : new int[] { R.id.tabs1, R.id.tabs2, R.id.tabs3, R.id.tabs4, R.id.tabs5 }) {
			TextView tab = (TextView) main.findViewById(id);
			if (tab.getVisibility() == View.VISIBLE) {
				out.append(tab.getText()).append(',');
			}
		}
		return out.toString();
	}

	@Test
	public void applicationSetsEnglishAndTheLanguagesFont() {
		assertTrue(app instanceof MyApplication);
		assertEquals(Locale.ENGLISH, app.getResources().getConfiguration().locale);
		Typeface started = Typeface.DEFAULT; // from fonts/ANGSAUZ.TTF, the default language's
		UtilsSet.setPreLan(app, false);
		MyApplication.setFont();
		assertNotSame(started, Typeface.DEFAULT); // now from fonts/fanti.TTF
		UtilsSet.setPreLan(app, true);
		MyApplication.setFont();
	}

	@Test
	public void splashRegistersTheBoxAndOpensMainWithTheServersTabsAndTools() {
		UtilsSet.setAutoNet(app, true);
		MainActivity main = TestSupport.start();
		// the tabs are the catalogue's, in topicSort order, then 管理
		JsonArray tabs = server.list("tabs");
		StringBuilder expected = new StringBuilder();
		for (int i = 0; i < tabs.size(); i++) {
			expected.append(tabs.get(i).getAsJsonObject().get("topicName").getAsString()).append(',');
		}
		assertEquals(expected.toString(), tabTexts(main));
		ViewPager pager = (ViewPager) main.findViewById(R.id.vp_mainw);
		assertEquals(tabs.size() + 1, pager.getAdapter().getCount());
		// the first tab's tiles, the top-left one under blockid1
		View tile = main.findViewById(R.id.blockid1);
		assertNotNull(tile);
		assertEquals(tabs.get(0).getAsJsonObject().get("topicInfos").getAsJsonArray().size(),
				((android.view.ViewGroup) tile.getParent()).getChildCount());
		// the tools bar: the server's tools but the phone assistant, whose path is kept
		LinearLayout tools = (LinearLayout) main.findViewById(R.id.toolsll);
		assertEquals("一键加速", ((TextView) tools.getChildAt(0)).getText().toString().trim());
		assertEquals("http://static.appshop.example/apk/com.obbemex.phoneassistant.apk", MyApplication.hellpPath);
		// the box registered itself with its LAN port, and the services started
		boolean registered = false;
		for (java.util.Map<String, String> device : StartApi.devices(server).values()) {
			registered |= "8866".equals(device.get("lanPort")) && device.get("deviceName") != null;
		}
		assertTrue(registered);
		List<String> services = new ArrayList<String>();
		Intent service;
		while ((service = shadowOf(app).getNextStartedService()) != null) {
			services.add(service.getComponent().getClassName());
		}
		assertTrue(services.toString(), services.contains(NetService.class.getName()));
		assertTrue(services.toString(), services.contains(AppSearchService.class.getName()));
		Intent opened = TestSupport.startedIntent(MainActivity.class);
		assertEquals(tabs.size(), ((List<?>) opened.getSerializableExtra("tablist")).size());
		assertNotNull(opened.getStringExtra("toolspath"));
	}

	@Test
	public void aCachedCopyServesWhenTheMd5MatchesAndTheAssetsWhenTheServerFails() {
		// the server says "unchanged" for the cached md5, so the cached copy is shown
		String cached = "[{\"topicName\":\"缓存\",\"topicSort\":1,\"typeId\":1,\"topicInfos\":[]}]";
		UtilsTO.putSharedPrize(app, "tabdata", "gettabdata", cached);
		UtilsTO.putSharedPrize(app, "tabdata", "MD5", StubServer.md5(server.list("tabs").toString()));
		assertEquals("缓存,", tabTexts(TestSupport.start()));
		// no answer: the default tabs of assets/appjson.json
		UtilsTO.putSharedPrize(app, "tabdata", "gettabdata", "");
		server.route("getNewAllTopTopicInfs.do", new StubServer.Route() {
			@Override
			public Object answer(StubServer.Request r) {
				return new StubServer.Reply(500, "text/plain", new byte[0]);
			}
		});
		assertTrue(tabTexts(TestSupport.start()).startsWith("精品推荐,"));
	}

	@Test
	public void theUpdateCountAndTheUsersNameReachMain() throws Exception {
		PackageInfo old = new PackageInfo();
		old.packageName = "com.game.chess";
		old.versionName = "1.0";
		old.versionCode = 1;
		old.applicationInfo = new android.content.pm.ApplicationInfo();
		old.applicationInfo.packageName = old.packageName;
		shadowOf(app.getPackageManager()).installPackage(old);
		StartApi.logins(server).put(UserUtil.getVcode(app), "u1001");
		MainActivity main = TestSupport.start();
		assertTrue(MyApplication.updateNumber >= 1);
		assertEquals(View.VISIBLE, main.findViewById(R.id.tab_update_red).getVisibility());
		assertEquals("小明", UserUtil.userName);
		assertEquals("已登录", ((Button) main.findViewById(R.id.mainFram_user)).getText().toString().trim());
	}

	@Test
	public void tabButtonsSwitchPagesOnFocusAndClick() {
		MainActivity main = TestSupport.start();
		ViewPager pager = (ViewPager) main.findViewById(R.id.vp_mainw);
		main.findViewById(R.id.tabs3).requestFocus();
		assertEquals(2, pager.getCurrentItem());
		main.findViewById(R.id.tabs2).performClick();
		assertEquals(1, pager.getCurrentItem());
		main.findViewById(R.id.tabs_manageend).performClick();
		assertEquals(pager.getAdapter().getCount() - 1, pager.getCurrentItem());
	}

	@Test
	public void broadcastsChangeTheBannerTabsToolsDotsAndLogin() {
		MainActivity main = TestSupport.start();
		main.sendBroadcast(new Intent("tv.priratix.app.market.DOWN_ADD").putExtra("msg", 2));
		TestSupport.settle(100);
		assertEquals(View.VISIBLE, main.findViewById(R.id.tab_right_toast).getVisibility());
		assertTrue(((TextView) main.findViewById(R.id.rightState)).getText().toString().contains("2 款APP 正在下载"));
		main.sendBroadcast(new Intent("tv.priratix.app.market.TOOLS_ADD").putExtra("msg", "清理完成"));
		main.sendBroadcast(new Intent("tv.priratix.app.market.APP_UPDATE_NUMBER").putExtra("updateNumber", 0));
		main.sendBroadcast(new Intent("tv.priratix.app.market.APP_USER_YN").putExtra("isuser", false));
		ArrayList<ToolsBean> oneTool = new ArrayList<ToolsBean>();
		ToolsBean update = new ToolsBean();
		update.name = "一键更新";
		update.packageName = "tv.priratix.app.update";
		update.icon1 = "/tools/update.png";
		update.icon2 = "/tools/update_se.png";
		oneTool.add(update);
		main.sendBroadcast(new Intent("tv.priratix.app.market.APP_START_TOOLS").putExtra("tabtoolslist", (Serializable) oneTool));
		List<?> tabs = (List<?>) TestSupport.startedIntent(MainActivity.class).getSerializableExtra("tablist");
		main.sendBroadcast(new Intent("tv.priratix.app.market.APP_START_DATE")
				.putExtra("tablist", new ArrayList<Object>(tabs.subList(0, 3))));
		TestSupport.settle(100);
		assertEquals(View.GONE, main.findViewById(R.id.tab_right_toast).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.tab_update_red).getVisibility());
		assertEquals("登录", ((Button) main.findViewById(R.id.mainFram_user)).getText().toString().trim());
		LinearLayout tools = (LinearLayout) main.findViewById(R.id.toolsll);
		assertEquals(2, tools.getChildCount()); // the button and its red dot
		assertEquals(3, tabTexts(main).split(",").length);
		ViewPager pager = (ViewPager) main.findViewById(R.id.vp_mainw);
		assertEquals(4, pager.getAdapter().getCount());
	}

	@Test
	public void theSameTabsSentAgainKeepTheTabsAndTheManagePage() {
		MainActivity main = TestSupport.start();
		List<?> tabs = (List<?>) TestSupport.startedIntent(MainActivity.class).getSerializableExtra("tablist");
		for (int i = 0; i < 2; i++) {
			main.sendBroadcast(new Intent("tv.priratix.app.market.APP_START_DATE")
					.putExtra("tablist", new ArrayList<Object>(tabs.subList(0, 3))));
			TestSupport.settle(100);
		}
		assertEquals(3, tabTexts(main).split(",").length);
		assertEquals(4, ((ViewPager) main.findViewById(R.id.vp_mainw)).getAdapter().getCount());
	}

	@Test
	public void backTwiceWithinTwoSecondsExits() {
		final MainActivity main = TestSupport.start();
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		} catch (SecurityException exited) {
			assertEquals("exit 0", exited.getMessage());
		} finally {
			System.setSecurityManager(before);
		}
		assertTrue(main.isFinishing());
	}
}
