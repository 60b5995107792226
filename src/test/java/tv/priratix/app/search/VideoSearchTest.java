package tv.priratix.app.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import tv.priratix.app.R;
import tv.priratix.app.TestSupport;
import tv.priratix.app.apk.download.AppDownStart;
import tv.priratix.app.entity.VideoAppInfo;
import tv.priratix.app.view.VideoSerchMcontroll;
import tv.priratix.stub.SearchApi;
import tv.priratix.stub.StubServer;

/** The 影视 pane (VideoSearchFragment): moretv's films, and the dialog of video apps for one. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class VideoSearchTest {

	private final StubServer server = TestSupport.server();
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * The box's SD card: mounted with room, so AppDownStart keeps its folder (it falls back to
	 * /data/data/tv.priratix.app/download/ without one), which holds none of the video apps yet.
	 */
	static void sdCard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		for (JsonElement e : TestSupport.server().catalogue.get("videos").getAsJsonObject().getAsJsonArray("sources")) {
			String path = e.getAsJsonObject().get("appPath").getAsString();
			new File(AppDownStart.getDownPathLJ() + path.substring(path.lastIndexOf('/') + 1)).delete();
		}
	}

	@Before
	public void setUp() {
		sdCard();
	}

	@After
	public void reset() {
		AppSearchActivity.videolists = new ArrayList<VideoAppInfo>();
		AppSearchActivity.tokenString = "";
		AppDownStart.hash = null;
		AppDownStart.isrun = false;
	}

	static void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	/** An APK already in the download folder. */
	static File downloaded(String name) throws Exception {
		File apk = new File(AppDownStart.getDownPathLJ() + name);
		apk.getParentFile().mkdirs();
		new FileOutputStream(apk).close();
		return apk;
	}

	/** The search screen on its 影视 tab once the typed term's films are in. */
	static AppSearchActivity films(String term, int count) {
		AppSearchActivity search = AppSearchTest.open();
		search.findViewById(R.id.videosearch).requestFocus();
		AppSearchTest.type(search, term);
		AppSearchTest.waitCount(search, count);
		return search;
	}

	static ViewGroup grid(AppSearchActivity search) {
		return (ViewGroup) search.findViewById(R.id.allappRl_vid);
	}

	static String titles(ViewGroup grid) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < grid.getChildCount(); i++) {
			out.append(((VideoSerchMcontroll) grid.getChildAt(i)).getTextview().getText()).append(',');
		}
		return out.toString();
	}

	/** Clicks a film, and gives the dialog's list once it holds that many apps. */
	static ListView dialog(AppSearchActivity search, int film, final int apps) {
		grid(search).getChildAt(film).performClick();
		final ListView rows = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.videolv);
		TestSupport.waitFor(apps + " video apps", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rows.getAdapter().getCount() == apps;
			}
		});
		TestSupport.settle(300); // the three sites have answered
		return rows;
	}

	static Set<String> names(ListView rows) {
		Set<String> names = new HashSet<String>();
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			names.add(((VideoAppInfo) rows.getAdapter().getItem(i)).appName);
		}
		return names;
	}

	/** Clicks the dialog's row of that app, and gives the activity it started, if any. */
	Intent click(ListView rows, String appName) {
		while (shadowOf(app).getNextStartedActivity() != null) {
		}
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			if (((VideoAppInfo) rows.getAdapter().getItem(i)).appName.equals(appName)) {
				rows.performItemClick(null, i, i);
				return shadowOf(app).getNextStartedActivity();
			}
		}
		throw new AssertionError(appName + " not in the dialog");
	}

	@Test
	public void theFilmPaneShowsMoretvsFilmsWithPostersCutToOneByOnePointSix() {
		AppSearchActivity search = films("i", 6);
		ViewGroup grid = grid(search);
		assertEquals("流浪地球 高清,熊出没 国语,流星花园,刘老根,西游记,大闹天宫,", titles(grid));
		// four a row: the first row's Up goes to the 影视 tab
		assertEquals(R.id.videosearch, grid.getChildAt(3).getNextFocusUpId());
		assertEquals(View.NO_ID, grid.getChildAt(4).getNextFocusUpId());
		assertEquals(grid.getChildAt(0).getId(), ((RelativeLayout.LayoutParams) grid.getChildAt(4).getLayoutParams())
				.getRules()[RelativeLayout.BELOW]);
		final ImageView poster = ((VideoSerchMcontroll) grid.getChildAt(0)).getImg();
		TestSupport.waitFor("the poster", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return poster.getDrawable() instanceof BitmapDrawable;
			}
		});
		Bitmap cut = ((BitmapDrawable) poster.getDrawable()).getBitmap();
		assertEquals(40, cut.getWidth()); // the server's 64 x 64 image, cut to 1 : 1.6
		assertEquals(64, cut.getHeight());
		// the answer is kept for the term: the tab shown again asks moretv nothing
		int asked = server.requests("keyword=i&").size();
		search.findViewById(R.id.appsearch).requestFocus();
		search.findViewById(R.id.videosearch).performClick();
		TestSupport.settle(300);
		assertEquals(asked, server.requests("keyword=i&").size());
		assertEquals(6, grid.getChildCount());
	}

	@Test
	public void noFilmOrAnExpiredTokenGivesTheEmptyPane() {
		AppSearchActivity search = films("w", 0);
		final View films = search.findViewById(R.id.videosearch_flt);
		// the count showed 0 before the search: the pane says when moretv has answered
		TestSupport.waitFor("the empty pane", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return films.findViewById(R.id.state_three).getVisibility() == View.VISIBLE;
			}
		});
		AppSearchTest.press(search, R.id.all_zm_delete);
		AppSearchTest.type(search, "q");
		AppSearchTest.waitCount(search, 1);
		assertEquals(View.GONE, films.findViewById(R.id.state_three).getVisibility());
		// moretv no longer knows the token: no films, not even the last ones
		SearchApi.tokens(server).clear();
		AppSearchTest.type(search, "i");
		AppSearchTest.waitCount(search, 0);
		assertEquals(View.VISIBLE, films.findViewById(R.id.state_three).getVisibility());
		assertEquals(0, grid(search).getChildCount());
		assertEquals(1, server.requests("/keyword?keyword=qi&access_token=" + AppSearchActivity.tokenString).size());
	}

	@Test
	public void theDialogOffersTheVideoAppsWhoseSiteHoldsTheSameTitle() {
		AppSearchActivity search = films("i", 6);
		// 流浪地球 高清: the sites' 流浪地球 is the same film in 高清, spaces aside
		ListView rows = dialog(search, 0, 4);
		assertEquals(new HashSet<String>(Arrays.asList("电视猫视频", "VST全聚合", "蜜蜂视频", "魔力视频")), names(rows));
		assertEquals("电视猫视频", ((VideoAppInfo) rows.getAdapter().getItem(0)).appName);
		ShadowDialog.getLatestDialog().cancel();
		TestSupport.settle(100);
		// 熊出没 国语: Beevideo's 熊出没 is the same film in 国语
		assertEquals(new HashSet<String>(Arrays.asList("电视猫视频", "蜜蜂视频")), names(dialog(search, 1, 2)));
		ShadowDialog.getLatestDialog().cancel();
		TestSupport.settle(100);
		// 刘老根: VST holds only 刘老根第二部, so moretv's own app alone
		assertEquals(new HashSet<String>(Arrays.asList("电视猫视频")), names(dialog(search, 3, 1)));
	}

	@Test
	public void withoutTheMoretvAppTheDialogStillOffersTheOtherSites() {
		JsonArray sources = server.catalogue.get("videos").getAsJsonObject().getAsJsonArray("sources");
		for (int i = sources.size() - 1; i >= 0; i--) {
			if (sources.get(i).getAsJsonObject().get("packageName").getAsString().equals("com.moretv.android")) {
				sources.remove(i);
			}
		}
		try {
			AppSearchActivity search = films("i", 6);
			assertEquals(new HashSet<String>(Arrays.asList("VST全聚合", "蜜蜂视频", "魔力视频")), names(dialog(search, 0, 3)));
		} finally {
			server.reload();
		}
	}

	@Test
	public void aRowOpensTheInstalledAppInstallsTheDownloadedOneElseDownloadsIt() throws Exception {
		install("com.moretv.android");
		File vst = downloaded("net.myvst.v2.apk");
		AppSearchActivity search = films("liu", 3);
		ListView rows = dialog(search, 0, 4);
		Intent moretv = click(rows, "电视猫视频");
		assertEquals("moretv.action.applaunch", moretv.getAction());
		assertTrue(moretv.getStringExtra("Data").contains("mt501"));
		Intent install = click(rows, "VST全聚合");
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(vst), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// 魔力视频 downloads; a second click meanwhile only says so
		final Dialog dialog = ShadowDialog.getLatestDialog();
		click(rows, "魔力视频");
		click(rows, "魔力视频");
		TextView toast = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toastbg);
		assertEquals("正在下载视频源请稍候", toast.getText().toString());
		TestSupport.waitFor("the download", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !dialog.isShowing() && !AppDownStart.getDownItem("魔力视频"); // 100%, then the file's end
			}
		});
		assertEquals("魔力视频 为您加载 \n 流浪地球  100%", ((TextView) dialog.findViewById(R.id.upfen)).getText().toString());
		File apk = new File(AppDownStart.getDownPathLJ() + "com.molitv.android.apk");
		assertTrue(new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8).startsWith("APK com.molitv.android 3.2.0"));
		assertTrue(server.requests("/apk/video/com.molitv.android.apk").size() > 0);
		install = shadowOf(app).getNextStartedActivity();
		assertEquals(Uri.parse("file://" + apk.getPath()), install.getData());
	}
}
