package tv.priratix.app.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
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
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import tv.priratix.app.R;
import tv.priratix.app.TestSupport;
import tv.priratix.app.application.MainActivity;
import tv.priratix.app.choujiang.ChouJiangActivity;
import tv.priratix.app.choujiang.ZhongJiangBean;
import tv.priratix.app.file.manager.CloudManageActivity;
import tv.priratix.stub.StartApi;
import tv.priratix.stub.StubServer;
import tv.priratix.stub.UserApi;

/** LoginAfter: the profile, the daily sign-in, logout, and the lottery and cloud buttons. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class LoginAfterTest {

	private final StubServer server = TestSupport.server();
	private final Application app = RuntimeEnvironment.getApplication();
	private final String vcode = UserUtil.getVcode(app);

	@After
	public void logout() {
		StartApi.logins(server).clear();
		UserApi.signs(server).clear();
	}

	private static String text(LoginAfter after, int id) {
		return ((TextView) after.findViewById(id)).getText().toString();
	}

	private static void waitForText(final LoginAfter after, final int id, final String text) {
		TestSupport.waitFor(text, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(text(after, id));
			}
		});
	}

	private static String toast() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toastbg)).getText().toString();
	}

	@Test
	public void aBoxWithoutWifiLogsInAndShowsNoWifiName() {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		StartApi.logins(server).put(vcode, "u1001");
		TestSupport.start().findViewById(R.id.mainFram_user).performClick();
		final LoginActivity login = TestSupport.follow(LoginActivity.class);
		TestSupport.waitFor("the login poll", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return login.isFinishing();
			}
		});
		assertEquals("Wifi名：unknown", text(TestSupport.follow(LoginAfter.class), R.id.wifi));
	}

	@Test
	public void theProfileSignsInOnceAndTheButtonsOpenLotteryCloudAndLogout() {
		StartApi.logins(server).put(vcode, "u1001");
		MainActivity main = TestSupport.start();
		main.findViewById(R.id.mainFram_user).performClick();
		final LoginActivity login = TestSupport.follow(LoginActivity.class);
		TestSupport.waitFor("the login poll", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return login.isFinishing();
			}
		});
		final LoginAfter after = TestSupport.follow(LoginAfter.class);
		waitForText(after, R.id.username, "用户名：小明");
		assertEquals("金币数：120金币", text(after, R.id.money));
		assertEquals("已连续签到+3天", text(after, R.id.sign_day));
		assertEquals("设备名：" + vcode, text(after, R.id.device));
		assertTrue(text(after, R.id.wifi).startsWith("Wifi名："));
		assertEquals("今日签到+5金币", text(after, R.id.sign_but));
		TestSupport.waitFor("the avatar", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((ImageView) after.findViewById(R.id.head)).getDrawable() instanceof android.graphics.drawable.BitmapDrawable;
			}
		});
		assertEquals("已登录", ((Button) main.findViewById(R.id.mainFram_user)).getText().toString().trim());
		// sign in: the server adds the day's coins, the profile is fetched again
		after.findViewById(R.id.sign_but).performClick();
		waitForText(after, R.id.money, "金币数：125金币");
		assertEquals("已连续签到+4天", text(after, R.id.sign_day));
		assertEquals("明日签到+5金币", text(after, R.id.sign_but));
		// used today: the button says so and asks the server nothing
		int signs = server.requests("Index.userSign").size();
		after.findViewById(R.id.sign_but).performClick();
		TestSupport.settle(300);
		assertEquals("已签到！", toast());
		assertEquals(signs, server.requests("Index.userSign").size());
		after.findViewById(R.id.jinbi_cj).performClick();
		TestSupport.startedIntent(ChouJiangActivity.class);
		after.findViewById(R.id.clound_man).performClick();
		TestSupport.startedIntent(CloudManageActivity.class);
		after.findViewById(R.id.extis_but).performClick();
		TestSupport.waitFor("the logout", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return after.isFinishing();
			}
		});
		assertNull(StartApi.logins(server).get(vcode));
		assertEquals("注销成功！", toast());
		assertEquals("登录", ((Button) main.findViewById(R.id.mainFram_user)).getText().toString().trim());
	}

	@Test
	public void aSignInOrLogoutTheServerRefusesKeepsTheScreen() {
		StartApi.logins(server).put(vcode, "u1002");
		final LoginAfter after = Robolectric.buildActivity(LoginAfter.class).setup().get();
		waitForText(after, R.id.username, "用户名：小红");
		// signed in meanwhile on another box of the same user: the server refuses the second one
		UserApi.signs(server).add("u1002@" + LocalDate.now());
		after.findViewById(R.id.sign_but).performClick();
		TestSupport.waitFor("the refusal", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowToast.getLatestToast() != null && "签到失败！".equals(toast());
			}
		});
		assertEquals("金币数：30金币", text(after, R.id.money));
		// logged out on the phone meanwhile: the server refuses the logout, the screen stays
		StartApi.logins(server).clear();
		after.findViewById(R.id.extis_but).performClick();
		TestSupport.waitFor("the refused logout", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "注销失败！".equals(toast());
			}
		});
		assertFalse(after.isFinishing());
	}

	@Test
	public void theSavedPrizeCodesComeBackInOrderWithoutAnIncompleteOne() {
		List<ZhongJiangBean> won = new ArrayList<ZhongJiangBean>();
		for (String[] prize : new String[][] { { "U盘 A1B2", "客厅" }, { "会员月卡 C3D4", null }, { "耳机 E5F6", "卧室" } }) {
			ZhongJiangBean bean = new ZhongJiangBean();
			bean.setPrizeName(prize[0]);
			bean.setTv_name(prize[1]);
			won.add(bean);
		}
		UserUtlis.putArraylist(app, won);
		List<ZhongJiangBean> saved = UserUtlis.getArrayList(app);
		assertEquals(2, saved.size());
		assertEquals("U盘 A1B2", saved.get(0).getPrizeName());
		assertEquals("卧室", saved.get(1).getTv_name());
		assertEquals("耳机 E5F6", saved.get(1).getPrizeName());
	}
}
