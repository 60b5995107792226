package tv.priratix.app.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import tv.priratix.app.R;
import tv.priratix.app.TestSupport;
import tv.priratix.app.adddetail.AppDetailnActivity;
import tv.priratix.app.entity.TabBean;
import tv.priratix.app.user.LoginActivity;
import tv.priratix.app.user.UserUtil;
import tv.priratix.app.utils.GsonUtil;
import tv.priratix.stub.DetailApi;
import tv.priratix.stub.StubServer;
import tv.priratix.stub.UserApi;
import tv.priratix.stub.StartApi;

/** The app detail page: its facts, related apps, score and cloud favourite. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class DetailTest {

	@Before
	public void device() {
		Flow.device();
	}

	@Test
	public void aTileOpensThePageWithTheAppsFactsRelatedAppsAndScore() {
		final AppDetailnActivity d = Flow.home().get();
		assertEquals("电视猫", Flow.text(d, R.id.name));
		assertEquals("0.19MB", Flow.text(d, R.id.size));
		assertEquals("2.0.0", Flow.text(d, R.id.tv_version));
		assertEquals("13万+", Flow.text(d, R.id.downtime)); // 123456 downloads
		assertEquals("安  装", Flow.text(d, R.id.downbutton)); // not installed, not downloaded
		// remote control only (isAdapterequipmentCode 2)
		assertEquals(R.drawable.shubiaobg, Flow.background(d.findViewById(R.id.shubiao)));
		assertEquals(R.drawable.yaokongqi, Flow.background(d.findViewById(R.id.yaokongqi)));
		assertEquals(R.drawable.shoubingbg, Flow.background(d.findViewById(R.id.shoubing)));
		// the same type's apps but itself
		assertEquals("电视家", Flow.text(d, R.id.tv_name_tuijian));
		assertEquals("快手TV", Flow.text(d, R.id.tv_name_tuijian2));
		// the score is the comments' mean (5, 4, 3, 4, 2), not the catalogue's 5 stars
		TestSupport.waitFor("the score", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return d.findViewById(R.id.iv_score).getBackground() != null;
			}
		});
		assertEquals(R.drawable.commentscore4, Flow.background(d.findViewById(R.id.iv_score)));
		assertEquals(1, Flow.server.requests("getAppInfo.do?channelId=36&versionId=25&appId=1001&version=2.0.0").size());
	}

	@Test
	public void anAppFromTheListsTakesItsStarsAndPointsFromTheExtra() {
		TestSupport.start();
		String json = Flow.server.app("appId", "1006").toString(); // 极速赛车, 10 points, 4 stars
		TabBean.AppInfos apk = (TabBean.AppInfos) GsonUtil.json2Object(json, TabBean.AppInfos.class);
		// as AllAppItemFragment and AppSearchFragment send an app of the local database
		Intent intent = new Intent(Flow.app(), AppDetailnActivity.class).putExtra("Tag", 10).putExtra("apk", apk);
		AppDetailnActivity d = Robolectric.buildActivity(AppDetailnActivity.class, intent).setup().get();
		TestSupport.settle(1500);
		assertEquals("极速赛车", Flow.text(d, R.id.name));
		assertEquals("3万+", Flow.text(d, R.id.downtime));
		assertEquals("10", Flow.text(d, R.id.developer));
		assertEquals(R.drawable.commentscore4, Flow.background(d.findViewById(R.id.iv_score)));
		assertEquals(R.drawable.shoubingbg, Flow.background(d.findViewById(R.id.shoubing))); // code 3: none lit
		assertTrue(Flow.server.requests("selScore&appid=1006").isEmpty());
		// the database's "NULL" download count: no count, no stars
		apk.appDownloadNum = "NULL";
		d = Robolectric.buildActivity(AppDetailnActivity.class, intent.putExtra("apk", apk)).setup().get();
		TestSupport.settle(1500);
		assertEquals("2000+", Flow.text(d, R.id.downtime));
		assertNull(d.findViewById(R.id.iv_score).getBackground());
		// the lowercase "null" the stars' check also expects: no stars; then in the count: no count
		apk.appDownloadNum = "25000";
		apk.appStarNum = "null";
		d = Robolectric.buildActivity(AppDetailnActivity.class, intent.putExtra("apk", apk)).setup().get();
		TestSupport.settle(1500);
		assertEquals("3万+", Flow.text(d, R.id.downtime));
		assertNull(d.findViewById(R.id.iv_score).getBackground());
		apk.appDownloadNum = "null";
		d = Robolectric.buildActivity(AppDetailnActivity.class, intent.putExtra("apk", apk)).setup().get();
		TestSupport.settle(1500);
		assertEquals("2000+", Flow.text(d, R.id.downtime));
	}

	@Test
	public void theThumbnailsOpenTheFullImagesWithArrowsWhereThereIsAPage() {
		AppDetailnActivity d = Flow.home().get();
		TestSupport.settle(600);
		assertEquals("版本更新：修复问题，提升稳定性。", Flow.text(d, R.id.tv_detail));
		ViewGroup thumbs = (ViewGroup) d.findViewById(R.id.linearlayout_use);
		assertEquals(2, thumbs.getChildCount()); // the app's two screenshots
		thumbs.getChildAt(1).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ViewPager pager = (ViewPager) dialog.findViewById(R.id.imgDisplay);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.imgleft).getVisibility());
		assertEquals(View.GONE, dialog.findViewById(R.id.imgright).getVisibility());
		pager.setCurrentItem(0);
		assertEquals(View.GONE, dialog.findViewById(R.id.imgleft).getVisibility());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.imgright).getVisibility());
		dialog.cancel();
		thumbs.getChildAt(0).performClick();
		assertEquals(0, ((ViewPager) ShadowDialog.getLatestDialog().findViewById(R.id.imgDisplay)).getCurrentItem());
	}

	@Test
	public void withoutANetworkThePageSaysSoAndAsksNothing() {
		TestSupport.start().findViewById(R.id.blockid1).performClick();
		shadowOf((ConnectivityManager) Flow.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		AppDetailnActivity d = Robolectric.buildActivity(AppDetailnActivity.class,
				TestSupport.startedIntent(AppDetailnActivity.class)).setup().get();
		TestSupport.settle(1000);
		assertEquals("没有网络", Flow.toast());
		assertEquals("", Flow.text(d, R.id.name));
		assertTrue(Flow.server.requests("getAppInfo.do").isEmpty());
	}

	@Test
	public void beforeItsDetailsArriveThePagesCommentAndFavouriteButtonsDoNothing() throws Exception {
		final CountDownLatch hold = new CountDownLatch(1);
		Flow.server.route("getAppInfo.do", new StubServer.Route() {
			@Override
			public Object answer(StubServer.Request r) throws Exception {
				hold.await(20, TimeUnit.SECONDS); // a slow network
				return new StubServer.Reply(500, "text/plain", new byte[0]);
			}
		});
		try {
			TestSupport.start().findViewById(R.id.blockid1).performClick();
			AppDetailnActivity d = Robolectric.buildActivity(AppDetailnActivity.class,
					TestSupport.startedIntent(AppDetailnActivity.class)).setup().get();
			TestSupport.settle(500);
			d.findViewById(R.id.detailButton2).performClick();
			d.findViewById(R.id.yunduanshoucang).performClick();
			assertEquals(View.GONE, d.findViewById(R.id.ff_comment).getVisibility());
		} finally {
			hold.countDown();
			DetailApi.register(Flow.server);
		}
	}

	@Test
	public void aRelatedAppOpensItsOwnPage() {
		AppDetailnActivity d = Flow.home().get();
		d.findViewById(R.id.iv_head_tuijian1).performClick();
		assertTrue(d.isFinishing());
		Intent next = TestSupport.startedIntent(AppDetailnActivity.class);
		assertEquals(20, next.getIntExtra("Tag", 0));
		assertEquals("1003", next.getStringExtra("appId"));
		assertEquals("相关2", next.getStringExtra("secondEnd"));
		d = Flow.open().get();
		assertEquals("爱奇艺TV", Flow.text(d, R.id.name));
		assertEquals("电视猫", Flow.text(d, R.id.tv_name_tuijian));
	}

	@Test
	public void cloudFavouriteAsksForLoginFirstThenKeepsTheApp() {
		// logged out: a toast and the login screen
		AppDetailnActivity d = Flow.home().get();
		d.findViewById(R.id.yunduanshoucang).performClick();
		assertEquals("您还没有登陆", Flow.toast());
		TestSupport.startedIntent(LoginActivity.class);
		// logged in: the server keeps the package and the page says so, then and next time
		String vcode = UserUtil.getVcode(Flow.app());
		StartApi.logins(Flow.server).put(vcode, "u1001");
		d = Flow.home().get();
		d.findViewById(R.id.yunduanshoucang).performClick();
		Flow.waitToast("收藏成功");
		assertEquals("已收藏", Flow.text(d, R.id.yunduanshoucang));
		assertEquals("[com.moretv.android]", UserApi.backups(Flow.server).get(vcode).toString());
		final AppDetailnActivity next = Flow.home().get();
		TestSupport.waitFor("已收藏", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return Flow.text(next, R.id.yunduanshoucang).equals("已收藏");
			}
		});
		d = next;
		d.findViewById(R.id.yunduanshoucang).performClick();
		assertEquals("您已经收藏过了", Flow.toast());
		// the server has logged the box out meanwhile: it refuses
		StartApi.logins(Flow.server).clear();
		d.findViewById(R.id.iv_head_tuijian).performClick();
		d = Flow.open().get();
		d.findViewById(R.id.yunduanshoucang).performClick();
		Flow.waitToast("收藏失败");
		assertEquals("云端收藏", Flow.text(d, R.id.yunduanshoucang));
		assertEquals(1, UserApi.backups(Flow.server).get(vcode).size());
	}

	@Test
	public void theCommentPanelShowsTheCommentsAndBackClosesIt() {
		final AppDetailnActivity d = Flow.home().get();
		TestSupport.waitFor("the comment count", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return Flow.text(d, R.id.detailButton2).equals("用户评论：5");
			}
		});
		d.findViewById(R.id.detailButton2).performClick();
		assertEquals(View.VISIBLE, d.findViewById(R.id.ff_comment).getVisibility());
		assertTrue(d.findViewById(R.id.iv_code_click).hasFocus());
		ListView list = (ListView) d.findViewById(R.id.sayimgridview);
		assertEquals(5, list.getAdapter().getCount());
		assertEquals("[小刚][2026-05-05 21:15:00][不错]", TestSupport.texts(list.getAdapter().getView(0, null, list)));
		// four or more comments: DOWN goes on to the arrow, which walks the list, then points up
		assertEquals(R.id.iv_jiantou, d.findViewById(R.id.iv_code_click).getNextFocusDownId());
		View arrow = d.findViewById(R.id.iv_jiantou);
		for (int i = 0; i < 6; i++) {
			arrow.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
		}
		assertEquals(R.drawable.shang, Flow.background(arrow));
		// BACK closes the panel, a second BACK the page
		key(d, KeyEvent.KEYCODE_BACK);
		assertEquals(View.INVISIBLE, d.findViewById(R.id.ff_comment).getVisibility());
		assertTrue(d.findViewById(R.id.downbutton).hasFocus());
		assertFalse(d.isFinishing());
		key(d, KeyEvent.KEYCODE_BACK);
		assertTrue(d.isFinishing());
	}

	static void key(AppDetailnActivity d, int code) {
		d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
	}
}
