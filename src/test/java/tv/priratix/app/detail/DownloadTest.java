package tv.priratix.app.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;

import tv.priratix.app.R;
import tv.priratix.app.TestSupport;
import tv.priratix.app.adddetail.AppDetailnActivity;
import tv.priratix.app.apk.download.AppDownStart;
import tv.priratix.app.choujiang.ChoujiangAppliactionBean;
import tv.priratix.app.network.Constants;
import tv.priratix.app.user.UserUtil;
import tv.priratix.stub.DetailApi;
import tv.priratix.stub.LotteryApi;
import tv.priratix.stub.StartApi;
import tv.priratix.stub.StubServer;

import com.obbemex.android.logsdk.sup.TvLogHelper;

/** Downloads from the detail page: the queue, progress, failure, the install, and after it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class DownloadTest {

	@Before
	public void device() {
		Flow.device();
	}

	@After
	public void forget() {
		Constants.applicationListDatas = null;
		Constants.catStr = null;
	}

	static File downloaded(String pkg) {
		return new File(AppDownStart.getDownPathLJ(), pkg + ".apk");
	}

	/** The counts the DOWN_ADD broadcasts carried, in order. */
	static List<Integer> counts() {
		List<Integer> counts = new ArrayList<Integer>();
		for (Intent i : shadowOf(Flow.app()).getBroadcastIntents()) {
			if ("tv.priratix.app.market.DOWN_ADD".equals(i.getAction())) {
				counts.add(i.getIntExtra("msg", -1));
			}
		}
		return counts;
	}

	/** Waits for the page's download to end: 100 %, then (5 s later) the button again. */
	static void waitDownloaded(final AppDetailnActivity d) {
		TestSupport.waitFor("the download", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((ProgressBar) d.findViewById(R.id.progressbar)).getProgress() == 100
						&& d.findViewById(R.id.downbutton).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("安  装", Flow.text(d, R.id.downbutton));
	}

	@Test
	public void aDownloadShowsProgressThenOffersToInstallTheRenamedApk() throws Exception {
		final AppDetailnActivity d = Flow.home().get();
		d.findViewById(R.id.downbutton).performClick();
		// 100 % shows while the button waits its 5 s: the screen is not held meanwhile
		TestSupport.waitFor("100 %", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((ProgressBar) d.findViewById(R.id.progressbar)).getProgress() == 100;
			}
		});
		assertEquals(View.INVISIBLE, d.findViewById(R.id.downbutton).getVisibility());
		waitDownloaded(d);
		assertEquals("100%", Flow.text(d, R.id.tv_jindu));
		File apk = downloaded("com.moretv.android");
		assertTrue(new String(Files.readAllBytes(apk.toPath()), "UTF-8").startsWith("APK com.moretv.android 2.0.0"));
		assertFalse(new File(apk.getPath() + "ijia").exists());
		assertEquals(View.GONE, d.findViewById(R.id.progressbar).getVisibility());
		assertEquals("file://" + apk.getPath(), Flow.lastInstall().getDataString());
		assertEquals("[1, 0]", counts().toString());
		// the APK is there: the button installs it, and so it does on a new visit
		d.findViewById(R.id.downbutton).performClick();
		assertEquals(apk.getPath(), Flow.lastInstall().getData().getPath());
		d.findViewById(R.id.iv_head_tuijian).performClick();
		Flow.open().get().findViewById(R.id.iv_head_tuijian).performClick(); // 电视家, then back to 电视猫
		assertEquals("安  装", Flow.text(Flow.open().get(), R.id.downbutton));
		assertEquals(1, Flow.server.requests("/apk/com.moretv.android.apk").size());
	}

	@Test
	public void theQueueTakesOneAtATimeAndAFailedDownloadCanBeTriedAgain() {
		final CountDownLatch hold = new CountDownLatch(1);
		Flow.server.route("/apk/com.moretv.android.apk", new StubServer.Route() {
			@Override
			public Object answer(StubServer.Request r) throws Exception {
				hold.await(20, TimeUnit.SECONDS); // a slow download
				return StubServer.apk(Flow.server.app("appId", "1001"));
			}
		});
		final AtomicBoolean failed = new AtomicBoolean();
		Flow.server.route("/apk/com.elinkway.tvlive2.apk", new StubServer.Route() {
			@Override
			public Object answer(StubServer.Request r) {
				if (failed.compareAndSet(false, true)) {
					return new StubServer.Reply(500, "text/plain", "busy".getBytes());
				}
				return StubServer.apk(Flow.server.app("appId", "1002"));
			}
		});
		AppDetailnActivity d = Flow.home().get();
		d.findViewById(R.id.downbutton).performClick();
		d.findViewById(R.id.iv_head_tuijian).performClick();
		AppDetailnActivity queued = Flow.open().get(); // 电视家
		queued.findViewById(R.id.downbutton).performClick();
		assertEquals(2, AppDownStart.getSHU());
		queued.findViewById(R.id.downbutton).performClick(); // still queued behind the first
		assertEquals("等   待", Flow.text(queued, R.id.downbutton));
		hold.countDown();
		Flow.waitToast("下载失败");
		assertTrue(downloaded("com.moretv.android").exists());
		assertFalse(downloaded("com.elinkway.tvlive2").exists());
		assertEquals(View.GONE, queued.findViewById(R.id.progressbar).getVisibility());
		assertEquals(View.VISIBLE, queued.findViewById(R.id.downbutton).getVisibility());
		assertEquals(0, AppDownStart.getSHU());
		// tried again, it comes
		queued.findViewById(R.id.downbutton).performClick();
		waitDownloaded(queued);
		assertTrue(downloaded("com.elinkway.tvlive2").exists());
		assertEquals("[1, 2, 1, 0, 1, 0]", counts().toString());
	}

	@Test
	public void afterTheInstallThePageOpensTheAppAndPaysItsPointsOnce() {
		StartApi.logins(Flow.server).put(UserUtil.getVcode(Flow.app()), "u1001"); // the points go to the box's user
		AppDetailnActivity first = Flow.home().get();
		first.findViewById(R.id.iv_head_tuijian).performClick();
		ActivityController<AppDetailnActivity> page = Flow.open(); // 电视家, 10 points
		AppDetailnActivity d = page.get();
		assertEquals("10", Flow.text(d, R.id.developer));
		d.findViewById(R.id.downbutton).performClick();
		waitDownloaded(d);
		assertTrue(Flow.lastInstall() != null);
		// the log marked the package for its install record; the system installs it
		assertEquals("com.elinkway.tvlive2", TvLogHelper.mySharedPreferences.getString("com.elinkway.tvlive2", null));
		Flow.install("com.elinkway.tvlive2", "2.1.0");
		assertNull(TvLogHelper.mySharedPreferences.getString("com.elinkway.tvlive2", null)); // recorded
		page.pause().resume(); // back from the installer
		assertEquals("打  开", Flow.text(d, R.id.downbutton));
		Flow.waitToast("恭喜您，获取10个积分！");
		int paid = LotteryApi.points(Flow.server).get("u1001"); // the member server's gold for that app
		assertTrue(paid > 0);
		d.findViewById(R.id.downbutton).performClick();
		Intent open = shadowOf(Flow.app()).getNextStartedActivity();
		assertEquals("com.elinkway.tvlive2.Main", open.getComponent().getClassName());
		assertTrue(open.getBooleanExtra("back", false));
		page.pause().resume(); // back from the app: no points twice
		Flow.waitToast("已经获取过积分！");
		assertEquals(paid, (int) LotteryApi.points(Flow.server).get("u1001"));
	}

	@Test
	public void afterAnInstallTheReceiversPayLotteryPointsAndOpenTheChosenFilm() {
		StartApi.logins(Flow.server).put(UserUtil.getVcode(Flow.app()), "u1001");
		TestSupport.start();
		// as the lottery leaves its app list, and FilmStand the film picked for 电视猫
		ChoujiangAppliactionBean lottery = new ChoujiangAppliactionBean();
		lottery.setPkgName("com.qiyi.tv");
		lottery.setuId(1003);
		lottery.setPrizeScore(20);
		lottery.setVersionName("2.2.0");
		Constants.applicationListDatas = new ArrayList<ChoujiangAppliactionBean>();
		Constants.applicationListDatas.add(lottery);
		Constants.catStr = "tvn://movie/501";
		while (shadowOf(Flow.app()).getNextStartedActivity() != null) {
			// what the start opened
		}
		Flow.install("com.qiyi.tv", "2.2.0");
		Flow.waitToast("恭喜您，获取20个积分！");
		assertEquals("com.qiyi.tv.Main", shadowOf(Flow.app()).getNextStartedActivity().getComponent().getClassName());
		Intent load = null;
		for (Intent i : shadowOf(Flow.app()).getBroadcastIntents()) {
			load = "load".equals(i.getAction()) ? i : load;
		}
		assertEquals("com.qiyi.tv", load.getStringExtra("package"));
		Flow.install("com.moretv.android", "2.0.0");
		Intent film = shadowOf(Flow.app()).getNextStartedActivity();
		assertEquals("moretv.action.applaunch", film.getAction());
		assertEquals("tvn://movie/501", film.getStringExtra("Data"));
		Flow.install("com.game.chess", "2.1.0"); // neither: nothing opens
		assertNull(shadowOf(Flow.app()).getNextStartedActivity());
	}
}
