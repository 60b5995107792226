package tv.priratix.app.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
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
import org.robolectric.shadows.ShadowToast;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import tv.priratix.app.R;
import tv.priratix.app.TestSupport;
import tv.priratix.app.application.MainActivity;
import tv.priratix.app.apk.download.AppDownStart;
import tv.priratix.stub.SearchApi;
import tv.priratix.stub.StubServer;

/** FilmStand, from a home tile of a film: the video apps that play it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class FilmStandTest {

	static final int[] NAMES = { R.id.file_txt1, R.id.file_txt2, R.id.file_txt3, R.id.file_txt4 };
	static final int[] BADGES = { R.id.is_install1, R.id.is_install2, R.id.is_install3, R.id.is_install4 };

	private final StubServer server = TestSupport.server();
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void sdCard() {
		VideoSearchTest.sdCard();
	}

	@After
	public void reset() {
		server.reload();
		SearchApi.register(server);
		AppDownStart.hash = null;
		AppDownStart.isrun = false;
	}

	/** Clicks the home tile of that tab (0-based) and place, and opens FilmStand as it was asked. */
	static ActivityController<FilmStand> film(int tab, int layoutNo) {
		MainActivity main = TestSupport.start();
		main.findViewById(new int[] { R.id.tabs1, R.id.tabs2, R.id.tabs3, R.id.tabs4, R.id.tabs5 }[tab]).performClick();
		TestSupport.settle(300);
		main.findViewById((tab + 1) * 100 + layoutNo).performClick(); // AppMarketFragment's tile ids
		ActivityController<FilmStand> film = Robolectric.buildActivity(FilmStand.class,
				TestSupport.startedIntent(FilmStand.class)).setup();
		final FilmStand stand = film.get();
		TestSupport.waitFor("the film's apps", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return stand.findViewById(R.id.flyt_film_loading).getVisibility() == View.GONE
						|| ShadowToast.getLatestToast() != null;
			}
		});
		return film;
	}

	static String names(FilmStand stand) {
		StringBuilder out = new StringBuilder();
		for (int id : NAMES) {
			if (((View) stand.findViewById(id).getParent()).getVisibility() == View.VISIBLE) {
				out.append(((TextView) stand.findViewById(id)).getText()).append(',');
			}
		}
		return out.toString();
	}

	static String badges(FilmStand stand) {
		StringBuilder out = new StringBuilder();
		for (int id : BADGES) {
			out.append(stand.findViewById(id).getVisibility() == View.VISIBLE ? '+' : '-');
		}
		return out.toString();
	}

	Intent click(FilmStand stand, int id) {
		while (shadowOf(app).getNextStartedActivity() != null) {
		}
		stand.findViewById(id).performClick();
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void aFilmsAppsLaunchInstallOrDownloadByTheirMark() throws Exception {
		VideoSearchTest.install("com.molitv.android");
		VideoSearchTest.install("com.moretv.android");
		File vst = VideoSearchTest.downloaded("net.myvst.v2.apk");
		String asked = "moviesToviewPlatformApp.do?channelId=36&versionId=25&movieId=501";
		int before = server.requests(asked).size();
		final FilmStand stand = film(0, 4).get();
		assertEquals("选择下方应用观看《流浪地球》", ((TextView) stand.findViewById(R.id.film_name)).getText().toString());
		// by the server's sort, installed ones badged
		assertEquals("魔力视频,电视猫视频,VST全聚合,蜜蜂视频,", names(stand));
		assertEquals("++--", badges(stand));
		assertEquals(before + 1, server.requests(asked).size());
		// Moli (mark 1) opens on the film with the four params
		Intent moli = click(stand, R.id.film_app1);
		assertEquals("com.molitv.android.activity.LauncherActivity", moli.getComponent().getClassName());
		assertEquals("appshop", moli.getStringExtra("appName"));
		assertEquals(1, moli.getIntExtra("type", 0));
		assertEquals("m501", moli.getStringExtra("value"));
		assertEquals(1, moli.getIntExtra("isRoot", 0));
		// moretv (2) by its link, VST (3) downloaded already: installed
		Intent moretv = click(stand, R.id.film_app2);
		assertEquals("moretv.action.applaunch", moretv.getAction());
		assertTrue(moretv.getStringExtra("Data").contains("mt501"));
		assertEquals(Uri.fromFile(vst), click(stand, R.id.film_app3).getData());
		// Beevideo (4): downloaded with its progress bar, then installed
		click(stand, R.id.film_app4);
		assertEquals(View.VISIBLE, stand.findViewById(R.id.file_pro4).getVisibility());
		TestSupport.waitFor("the download", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return stand.findViewById(R.id.xian4).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(View.GONE, stand.findViewById(R.id.file_pro4).getVisibility());
		assertTrue(server.requests("/apk/video/cn.beevideo.apk").size() > 0);
		final Intent[] install = new Intent[1];
		TestSupport.waitFor("the installer", new Callable<Boolean>() { // after 100%, the file's end
			@Override
			public Boolean call() {
				return (install[0] = shadowOf(app).getNextStartedActivity()) != null;
			}
		});
		assertEquals(Uri.parse("file://" + AppDownStart.getDownPathLJ() + "cn.beevideo.apk"), install[0].getData());
	}

	@Test
	public void theBadgesFollowInstallsOnResume() {
		ActivityController<FilmStand> film = film(0, 4);
		assertEquals("----", badges(film.get()));
		VideoSearchTest.install("cn.beevideo");
		film.pause().resume();
		assertEquals("---+", badges(film.get()));
	}

	@Test
	public void aFilmWithFewAppsShowsThemAndOneWithNoneSaysSo() {
		// 熊出没 of the 影音 tab: only moretv and Beevideo hold it
		assertEquals("电视猫视频,蜜蜂视频,", names(film(3, 4).get()));
		// no video app holds 流浪地球 any more
		JsonObject wandering = server.catalogue.get("videos").getAsJsonObject().getAsJsonArray("videos").get(0).getAsJsonObject();
		for (String site : new String[] { "moretv", "vst", "bee", "moli" }) {
			wandering.remove(site);
		}
		FilmStand stand = film(0, 4).get();
		assertEquals("", names(stand));
		assertEquals("暂无可观看的应用", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toastbg)).getText().toString());
		// a failed request ends the loading too, and says so
		server.route("moviesToviewPlatformApp.do", new StubServer.Route() {
			@Override
			public Object answer(StubServer.Request r) {
				return new StubServer.Reply(500, "text/plain", new byte[0]);
			}
		});
		ShadowToast.reset();
		stand = film(0, 4).get();
		assertEquals(View.GONE, stand.findViewById(R.id.flyt_film_loading).getVisibility());
		assertEquals("数据请求失败", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toastbg)).getText().toString());
	}
}
