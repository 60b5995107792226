package tv.priratix.app.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import tv.priratix.app.R;
import tv.priratix.app.TestSupport;
import tv.priratix.app.application.MainActivity;
import tv.priratix.app.apk.download.AppDownStart;
import tv.priratix.app.choujiang.ChouJiangActivity;
import tv.priratix.app.choujiang.ChoujiangAppliactionBean;
import tv.priratix.app.network.Constants;
import tv.priratix.app.ui.BigTurntable;
import tv.priratix.app.utils.UtilsTO;
import tv.priratix.app.user.UserUtil;
import tv.priratix.stub.LotteryApi;
import tv.priratix.stub.StartApi;
import tv.priratix.stub.StubServer;

/** The lottery (ChouJiangActivity) from the start's luck button and tile, on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class LotteryTest {

	private final StubServer server = TestSupport.server();
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void login() {
		Constants.MD5 = null; // the process's cache of the activity starts empty
		AppDownStart.hash = null;
		// as on every device since Android 4.0, where the setting is always on
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setBackgroundDataSetting(true);
		StartApi.logins(server).put(UserUtil.getVcode(app), "u1001");
	}

	@After
	public void restore() {
		server.reload();
		LotteryApi.reset(server);
		LotteryApi.register(server);
		StartApi.logins(server).clear();
	}

	private final int mark = server.log.size();

	/** This test's requests whose "host path?query" contains part. */
	private List<String> asked(String part) {
		synchronized (server) {
			List<String> found = new ArrayList<String>();
			for (String line : server.log.subList(mark, server.log.size())) {
				if (line.contains(part)) {
					found.add(line);
				}
			}
			return found;
		}
	}

	/** The start, the luck button, and the lottery once its gold, wheel, apps and winners are in. */
	private ChouJiangActivity open() {
		MainActivity main = TestSupport.start();
		main.findViewById(R.id.mainFram_luck).performClick();
		return loaded(TestSupport.follow(ChouJiangActivity.class));
	}

	private ChouJiangActivity loaded(final ChouJiangActivity lottery) {
		TestSupport.waitFor("the lottery to load", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return grid(lottery).getAdapter() != null && ((ListView) lottery.findViewById(R.id.lv_jilu)).getAdapter() != null;
			}
		});
		TestSupport.settle(300);
		return lottery;
	}

	/** Waits for these seats' pictures, each fetched on its own thread. */
	private static void pictured(final ChouJiangActivity lottery, final int... seats) {
		TestSupport.waitFor("the seats' pictures", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				for (int id : seats) {
					if (((ImageView) lottery.findViewById(id)).getDrawable() == null) {
						return false;
					}
				}
				return true;
			}
		});
	}

	private static void waitForDownload(final String id) {
		TestSupport.waitFor("the download", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !AppDownStart.getDownItem(id);
			}
		});
	}

	/** Waits for the gold the member server gives, asked on a thread of its own. */
	private static void gold(final ChouJiangActivity lottery, final String shown) {
		TestSupport.waitFor(shown, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(lottery, R.id.tv_jinbi_count).equals(shown);
			}
		});
	}

	private static GridView grid(ChouJiangActivity lottery) {
		return (GridView) lottery.findViewById(R.id.choujiang_mygv);
	}

	private static String text(ChouJiangActivity lottery, int id) {
		return ((TextView) lottery.findViewById(id)).getText().toString();
	}

	/** Makes the wheel stop on this seat only (the stand-in picks by the gifts' chances). */
	private void onlySeat(int seat) {
		for (JsonElement e : server.catalogue.get("gifts").getAsJsonObject().getAsJsonArray("giftList")) {
			JsonObject gift = e.getAsJsonObject();
			gift.addProperty("chance", gift.get("giftSeat").getAsInt() == seat ? 1 : 0);
		}
	}

	/** Waits out the wheel (about 11 s) until the draw's result dialog shows. */
	private static Dialog result() {
		TestSupport.settle(9000);
		return shown();
	}

	private static Dialog shown() {
		TestSupport.waitFor("a dialog", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
			}
		});
		return ShadowDialog.getLatestDialog();
	}

	/** The APK files the app handed to the installer, in order. */
	private List<String> installers() {
		List<String> apks = new ArrayList<String>();
		Intent started;
		while ((started = shadowOf(app).getNextStartedActivity()) != null) {
			if (Intent.ACTION_VIEW.equals(started.getAction())) {
				apks.add(0, started.getData().getLastPathSegment());
			}
		}
		return apks;
	}

	@Test
	public void theLuckButtonShowsGoldDrawsTheWheelTheWinnersAndTheAppsNotInstalled() {
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.qiyi.tv"; // the second app of the activity's list
		shadowOf(app.getPackageManager()).installPackage(installed);
		ChouJiangActivity lottery = open();
		assertEquals("首页:抽奖", TestSupport.startedIntent(ChouJiangActivity.class).getStringExtra("secondTitle"));
		assertEquals("金币数120", text(lottery, R.id.tv_jinbi_count));
		assertEquals("3", text(lottery, R.id.tv_downtimes));
		// every seat shows its gift's picture, the background is the activity's
		pictured(lottery, R.id.iv_lucky_0_0, R.id.iv_lucky_4_4, R.id.iv_lucky_9_9);
		assertTrue(asked("getGiftInfoByActivityId.do").get(0).contains("MD5=null"));
		assertEquals(1, asked("/lottery/activity33_bg.png").size());
		// the winners come from the Sparrow server, through the setting that points it at the stand-in
		assertTrue(asked("/Sparrow/getWinnerList.do").get(0).startsWith(System.getProperty("stub.host") + " "));
		assertTrue(TestSupport.texts(lottery.findViewById(R.id.lv_jilu)).startsWith("[电视盒子][138****2201]"));
		// seven apps that are not installed, each with the gold it earns; the other one waits
		GridView grid = grid(lottery);
		assertEquals(7, grid.getAdapter().getCount());
		StringBuilder packages = new StringBuilder();
		for (int i = 0; i < 7; i++) {
			packages.append(((ChoujiangAppliactionBean) grid.getAdapter().getItem(i)).getPkgName()).append(',');
		}
		assertFalse(packages.toString().contains("com.qiyi.tv"));
		assertTrue(packages.toString().startsWith("com.elinkway.tvlive2,com.kuaishou.tv,"));
		assertEquals("[20]", TestSupport.texts(grid.getChildAt(0)));
		assertEquals(1, Constants.applicationListDatas_houxuan.size());
	}

	@Test
	public void backKeepsTheListsAndATileOfType4ReopensFromTheMd5CachedCopy() {
		ChouJiangActivity lottery = open();
		lottery.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(lottery.isFinishing());
		assertTrue(Constants.first.contains("com.elinkway.tvlive2"));
		// the tile right of the first one on 推荐 is the lottery's (type 4)
		MainActivity main = TestSupport.start();
		View first = main.findViewById(R.id.blockid1);
		View tile = main.findViewById(first.getNextFocusRightId());
		tile.performClick();
		assertEquals("首页:推荐-xy_1:3;type_4:0-抽奖",
				TestSupport.startedIntent(ChouJiangActivity.class).getStringExtra("secondTitle"));
		lottery = loaded(TestSupport.follow(ChouJiangActivity.class));
		// the server answered "unchanged" for the kept md5; the wheel and the apps come from the copy
		assertTrue(asked("getGiftInfoByActivityId.do").get(1).contains("MD5=" + Constants.MD5));
		assertEquals(7, grid(lottery).getAdapter().getCount());
		pictured(lottery, R.id.iv_lucky_0_0);
	}

	@Test
	public void aPrizeGivesAnAwardCodeKeptInMyCodesAndItsDialogQueuesAnApp() {
		onlySeat(4); // 无线鼠标, a prize
		ChouJiangActivity lottery = open();
		lottery.findViewById(R.id.btn_choujiang).performClick();
		Dialog result = result();
		assertEquals("[恭喜您已抽中][无线鼠标][查看详情]", TestSupport.texts(result.getWindow().getDecorView()));
		assertEquals("2", text(lottery, R.id.tv_downtimes));
		assertEquals(2, LotteryApi.draws(server, "u1001"));
		// the code the server gave is the one kept on the box
		String code = LotteryApi.wins(server).get(0).get("code").getAsString();
		assertEquals(code, app.getSharedPreferences("arraylist", 0).getString("0tvame", null));
		// 查看详情: my codes, and the first app goes to the download queue
		result.findViewById(R.id.ll_choujiang_dialog_bg).performClick();
		assertTrue(AppDownStart.getDownItem("1002"));
		Dialog codes = ShadowDialog.getLatestDialog();
		assertTrue(codes.isShowing());
		TestSupport.settle(100);
		assertEquals("[我的中奖码][" + code + "][无线鼠标]", TestSupport.texts(codes.getWindow().getDecorView()));
		waitForDownload("1002");
		assertEquals("[com.elinkway.tvlive2.apk]", installers().toString());
		// the next visit lists the box's user among the winners, first
		lottery.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(TestSupport.texts(open().findViewById(R.id.lv_jilu)).startsWith("[无线鼠标][小明][电视盒子]"));
	}

	@Test
	public void aMissOffersAnotherTryThatWinsGold() {
		onlySeat(3); // 谢谢参与
		ChouJiangActivity lottery = open();
		lottery.findViewById(R.id.btn_choujiang).performClick();
		Dialog result = result();
		assertEquals("[很遗憾，没有抽中~][再试一次]", TestSupport.texts(result.getWindow().getDecorView()));
		assertEquals("金币数120", text(lottery, R.id.tv_jinbi_count));
		onlySeat(8); // 100金币
		result.findViewById(R.id.ll_choujiang_dialog_bg).performClick(); // 再试一次
		assertFalse(result.isShowing());
		result = result();
		assertEquals("[恭喜您已抽中][100金币][确认]", TestSupport.texts(result.getWindow().getDecorView()));
		assertEquals("1", text(lottery, R.id.tv_downtimes));
		assertEquals("金币数220", text(lottery, R.id.tv_jinbi_count));
		// gold is no prize to claim: no code
		assertTrue(asked("Index.Winrecord").isEmpty());
		assertEquals(0, app.getSharedPreferences("arraylist", 0).getInt("arraylistsize", 0));
	}

	@Test
	public void aFailedDrawSaysTheNetworkIsBusyAndTheButtonDrawsAgain() {
		server.route("act:Index.Winner", new StubServer.Route() {
			@Override
			public Object answer(StubServer.Request r) {
				return new StubServer.Reply(500, "text/plain", new byte[0]);
			}
		});
		ChouJiangActivity lottery = open();
		lottery.findViewById(R.id.btn_choujiang).performClick();
		toast("网络忙请稍后再试");
		assertTrue(lottery.findViewById(R.id.btn_choujiang).isClickable());
	}

	@Test
	public void loggedOutThereIsNoGoldNorDrawAndInstallNowQueuesTheFirstApp() {
		StartApi.logins(server).clear();
		ChouJiangActivity lottery = open();
		// the member server says gold "null" for a box nobody logged in on
		assertEquals("金币数0", text(lottery, R.id.tv_jinbi_count));
		assertEquals("0", text(lottery, R.id.tv_downtimes));
		lottery.findViewById(R.id.btn_choujiang).performClick();
		Dialog none = shown();
		assertTrue(TestSupport.texts(none.getWindow().getDecorView()).endsWith("多抽奖机会哦~][立即安装]"));
		none.findViewById(R.id.ll_choujiang_dialog_bg).performClick();
		assertFalse(none.isShowing());
		assertTrue(AppDownStart.getDownItem("1002"));
		assertFalse(AppDownStart.getDownItem("1003"));
		assertTrue(LotteryApi.wins(server).isEmpty());
		waitForDownload("1002"); // its end would come in the next test
	}

	@Test
	public void theRulesCloseOnAClickAndMyCodesSayNoneYet() {
		ChouJiangActivity lottery = open();
		lottery.findViewById(R.id.btn_choujiang_rule).performClick();
		Dialog rules = ShadowDialog.getLatestDialog();
		assertTrue(TestSupport.texts(rules.getWindow().getDecorView()).startsWith("[抽奖规则"));
		rules.findViewById(R.id.no_use_ll_guize).performClick();
		assertFalse(rules.isShowing());
		lottery.findViewById(R.id.btn_look).performClick();
		Dialog codes = ShadowDialog.getLatestDialog();
		assertTrue(codes.isShowing());
		assertEquals("[我的中奖码][还没有中奖记录]", TestSupport.texts(codes.getWindow().getDecorView()));
	}

	@Test
	public void oneKeyInstallQueuesEveryAppOnceAndAQueuedAppSaysWait() {
		ChouJiangActivity lottery = open();
		GridView grid = grid(lottery);
		grid.performItemClick(grid.getChildAt(2), 2, 2); // 快手TV
		assertTrue(AppDownStart.getDownItem("1004"));
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		assertEquals("正在下载请稍候", ShadowToast.getTextOfLatestToast());
		lottery.findViewById(R.id.choujiang_yjian).performClick();
		assertEquals(7, AppDownStart.hash.size());
		TestSupport.waitFor("the downloads", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return AppDownStart.hash.isEmpty();
			}
		});
		List<String> apks = installers();
		assertEquals(7, apks.size());
		assertEquals("com.kuaishou.tv.apk", apks.get(0));
		assertEquals(1, asked("/apk/com.kuaishou.tv.apk").size());
		// the clicked app stays marked
		assertEquals(View.VISIBLE, grid.getChildAt(2).findViewById(R.id.choujiang_appli_adapter_bg).getVisibility());
		assertEquals(View.INVISIBLE, grid.getChildAt(1).findViewById(R.id.choujiang_appli_adapter_bg).getVisibility());
	}

	/**
	 * The system installs the package and tells the manifest's receivers (IstallOpen reports it for
	 * gold). Robolectric registers manifest receivers without their data scheme, so a "package:"
	 * broadcast is handed to them here.
	 */
	private void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(app.getPackageManager()).installPackage(info);
		Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName));
		for (BroadcastReceiver receiver : shadowOf(app).getReceiversForIntent(added)) {
			receiver.onReceive(app, added);
		}
	}

	private static void toast(final String text) {
		TestSupport.waitFor(text, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
		TestSupport.settle(300);
	}

	@Test
	public void anInstallThatEarnsGoldRefillsTheListOncePerApp() {
		ChouJiangActivity lottery = open();
		install("com.elinkway.tvlive2");
		toast("恭喜您，获取20个积分！");
		// the "load" broadcast: the installed app gave way to the waiting one, gold and draws went up
		gold(lottery, "金币数140");
		assertEquals("4", text(lottery, R.id.tv_downtimes));
		assertEquals(7, grid(lottery).getAdapter().getCount());
		assertEquals("com.tools.weather", ((ChoujiangAppliactionBean) grid(lottery).getAdapter().getItem(0)).getPkgName());
		// uninstalled, listed again in a new process (no cached copy), installed again: no more gold
		lottery.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(app.getPackageManager()).removePackage("com.elinkway.tvlive2");
		Constants.MD5 = null;
		lottery = open();
		install("com.elinkway.tvlive2");
		toast("已经获取过积分！");
		assertEquals("金币数140", text(lottery, R.id.tv_jinbi_count));
		assertEquals(Integer.valueOf(20), LotteryApi.points(server).get("u1001"));
	}

	@Test
	public void withoutANetworkOrTheActivitysGiftsTheLotteryCloses() {
		MainActivity main = TestSupport.start();
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		main.findViewById(R.id.mainFram_luck).performClick();
		ChouJiangActivity lottery = TestSupport.follow(ChouJiangActivity.class);
		assertTrue(lottery.isFinishing());
		assertEquals("没有网络", ShadowToast.getTextOfLatestToast());
		assertTrue(asked("getGiftInfoByActivityId.do").isEmpty());
		// a network, but the catalogue server fails
		shadowOf(connectivity).setActiveNetworkInfo(network);
		server.route("getGiftInfoByActivityId.do", new StubServer.Route() {
			@Override
			public Object answer(StubServer.Request r) {
				return new StubServer.Reply(500, "text/plain", new byte[0]);
			}
		});
		main.findViewById(R.id.mainFram_luck).performClick();
		final ChouJiangActivity failed = TestSupport.follow(ChouJiangActivity.class);
		TestSupport.waitFor("the lottery to close", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return failed.isFinishing();
			}
		});
		assertEquals(1, asked("getGiftInfoByActivityId.do").size());
	}

	/** A route that answers this JSON, the next of them on each request. */
	private static StubServer.Route json(final String... replies) {
		return new StubServer.Route() {
			private int next = 0;

			@Override
			public Object answer(StubServer.Request r) {
				return replies[Math.min(next++, replies.length - 1)]; // the server sends text as UTF-8
			}
		};
	}

	/** The older wheel (ui.BigTurntable, as Recommend opens it) once its one app is in its first seat. */
	private BigTurntable turntable(String wheel) {
		String oneApp = "[{\"uId\":7,\"apkName\":\"棋牌\",\"name\":\"棋牌\",\"pkgName\":\"com.wheel.chess\","
				+ "\"apkIconURL\":\"/chess.png\",\"apkUrl\":\"/chess.apk\",\"apksize\":100}]";
		server.route("/openapi/store/2/category/2067", json(oneApp)); // the first visit of the day
		server.route("GetMarketAppInfoByIds.do", json(oneApp)); // a later visit, by the ids kept
		Intent open = new Intent(app, BigTurntable.class).putExtra("imgurl", wheel).putExtra("turnbg", "/turnbg.png");
		final BigTurntable turntable = Robolectric.buildActivity(BigTurntable.class, open).setup().get();
		TestSupport.waitFor("the app in the first seat", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((TextView) turntable.findViewById(R.id.name1_text)).getText().toString().equals("棋牌");
			}
		});
		TestSupport.settle(500);
		// seats past the list are shut: clicking one would read past its end
		assertTrue(turntable.findViewById(R.id.zhuan1).isClickable());
		assertFalse(turntable.findViewById(R.id.zhuan2).isClickable());
		return turntable;
	}

	@Test
	public void theWheelWithoutItsImageOpensAndKeepsItsEmptySeatsShut() {
		turntable("/no-wheel");
		assertEquals(1, asked("/no-wheel").size());
	}

	@Test
	public void aSecondPrizeOnTheWheelReplacesTheFirst() {
		UtilsTO.putSharedPreferences(app, "time", "day", Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
		UtilsTO.putSharedPreferences(app, "hownum", "num", 2);
		server.route("getTurnTablePrize.do", json("{\"code\":\"A1\",\"name\":\"券\",\"location\":2}",
				"{\"code\":\"B2\",\"name\":\"卡\",\"location\":3}"));
		BigTurntable turntable = turntable("/wheel.png");
		for (final String prize : new String[] { "A1%券%", "B2%卡%" }) {
			turntable.findViewById(R.id.butaward).performClick();
			TestSupport.waitFor("the prize " + prize, new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return UtilsTO.getSharedPrize(app, "Prize", "title").contains(prize);
				}
			});
		}
		assertEquals("B2%卡%", UtilsTO.getSharedPrize(app, "Prize", "title"));
	}
}
