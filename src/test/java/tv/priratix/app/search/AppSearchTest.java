package tv.priratix.app.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;

import tv.priratix.app.R;
import tv.priratix.app.TestSupport;
import tv.priratix.app.adddetail.AppDetailnActivity;
import tv.priratix.app.entity.TabBean;
import tv.priratix.app.entity.VideoAppInfo;
import tv.priratix.app.utils.FileUtils;
import tv.priratix.app.view.AllAppView;
import tv.priratix.stub.SearchApi;
import tv.priratix.stub.StubServer;

/** search.AppSearchActivity from MainActivity's search button, and its 应用 pane (AppSearchFragment). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class AppSearchTest {

	static final String[] DIGITS = { "zero", "one", "two", "three", "four", "five", "six", "seven", "eight", "nine" };

	private final StubServer server = TestSupport.server();

	@After
	public void reset() {
		AppSearchActivity.videolists = new ArrayList<VideoAppInfo>();
		AppSearchActivity.tokenString = "";
	}

	/** MainActivity's search button, then the search screen once it has the video apps. */
	static AppSearchActivity open() {
		TestSupport.start().findViewById(R.id.tabs_search).performClick();
		AppSearchActivity search = TestSupport.follow(AppSearchActivity.class);
		TestSupport.waitFor("the video apps", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !AppSearchActivity.videolists.isEmpty();
			}
		});
		return search;
	}

	/** Presses the keyboard's keys, at a user's pace: each key's search ends before the next. */
	static void type(AppSearchActivity search, String keys) {
		for (char c : keys.toCharArray()) {
			String name = Character.isDigit(c) ? DIGITS[c - '0'] : String.valueOf(c);
			press(search, search.getResources().getIdentifier(name, "id", search.getPackageName()));
		}
	}

	static void press(AppSearchActivity search, int id) {
		search.findViewById(id).performClick();
		TestSupport.settle(200);
	}

	static String text(android.app.Activity root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static void waitCount(final AppSearchActivity search, final int count) {
		TestSupport.waitFor("the count " + count, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(search, R.id.search_num).equals(String.valueOf(count));
			}
		});
	}

	/** The names the search database gives for a term, as the fragment's query finds them. */
	static List<String> found(String term) {
		TestSupport.waitFor("the search database", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return new File(FileUtils.getDbUrl() + FileUtils.dbname).isFile();
			}
		});
		SQLiteDatabase db = SQLiteDatabase.openDatabase(FileUtils.getDbUrl() + FileUtils.dbname, null, 0);
		Cursor c = db.rawQuery("SELECT appName FROM apps WHERE nameSpell LIKE ? OR appName LIKE ?",
				new String[] { "%" + term + "%", "%" + term + "%" });
		List<String> names = new ArrayList<String>();
		while (c.moveToNext()) {
			names.add(c.getString(0));
		}
		c.close();
		db.close();
		return names;
	}

	static ViewGroup grid(AppSearchActivity search) {
		return (ViewGroup) search.findViewById(R.id.allappRl_search);
	}

	@Test
	public void theSearchButtonOpensTheKeyboardAndTheTwoResultPanes() {
		AppSearchActivity search = open();
		// the video apps and the moretv token came from getOtherSource.do
		List<String> names = new ArrayList<String>();
		for (JsonElement e : server.catalogue.get("videos").getAsJsonObject().getAsJsonArray("sources")) {
			names.add(e.getAsJsonObject().get("appName").getAsString());
		}
		List<String> got = new ArrayList<String>();
		for (VideoAppInfo app : AppSearchActivity.videolists) {
			got.add(app.appName);
		}
		assertEquals(names, got);
		assertTrue(SearchApi.tokens(server).contains(AppSearchActivity.tokenString));
		// deleting with nothing typed is ignored
		press(search, R.id.all_zm_delete);
		assertEquals("", text(search, R.id.search_content));
		type(search, "dia");
		press(search, R.id.abc_123);
		assertEquals(View.GONE, search.findViewById(R.id.zm_jianpan).getVisibility());
		assertEquals(View.VISIBLE, search.findViewById(R.id.sz_jianpan).getVisibility());
		type(search, "7");
		assertEquals("dia7", text(search, R.id.search_content));
		press(search, R.id.shuzidel);
		press(search, R.id.abc_123);
		type(search, "n");
		assertEquals("dian", text(search, R.id.search_content));
		int apps = found("dian").size();
		assertTrue(apps > 1);
		waitCount(search, apps);
		// focus on 影视 shows the film pane, which searches moretv with the token
		search.findViewById(R.id.videosearch).requestFocus();
		assertEquals(View.GONE, search.findViewById(R.id.appsearch_flt).getVisibility());
		assertEquals(View.VISIBLE, search.findViewById(R.id.videosearch_flt).getVisibility());
		assertEquals(View.VISIBLE, search.findViewById(R.id.videosearch_sel).getVisibility());
		final View films = search.findViewById(R.id.videosearch_flt);
		TestSupport.waitFor("no film", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return films.findViewById(R.id.state_three).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("0", text(search, R.id.search_num));
		assertEquals(1, server.requests("/keyword?keyword=dian&access_token=" + AppSearchActivity.tokenString).size());
		// and back: the app count again
		search.findViewById(R.id.appsearch).requestFocus();
		assertEquals(String.valueOf(apps), text(search, R.id.search_num));
	}

	@Test
	public void appsAreFoundInTheCopiedDatabaseAndShownTwelveAPageFourARow() {
		AppSearchActivity search = open();
		type(search, "i");
		final List<String> names = found("i");
		assertTrue(names.size() > 12);
		waitCount(search, names.size());
		// the bundled database was copied, since the search service brought none
		assertTrue(new File(FileUtils.getDbUrl() + FileUtils.dbname).isFile());
		ViewGroup grid = grid(search);
		assertEquals(12, grid.getChildCount());
		AllAppView first = (AllAppView) grid.getChildAt(0);
		assertEquals(names.get(0), first.getTextview().getText().toString());
		int[] rules = ((RelativeLayout.LayoutParams) grid.getChildAt(5).getLayoutParams()).getRules();
		assertEquals(grid.getChildAt(4).getId(), rules[RelativeLayout.RIGHT_OF]);
		assertEquals(grid.getChildAt(0).getId(), ((RelativeLayout.LayoutParams) grid.getChildAt(4).getLayoutParams())
				.getRules()[RelativeLayout.BELOW]);
		// the third row's focus loads the next page
		grid.getChildAt(9).requestFocus();
		assertEquals(names.size(), grid.getChildCount());
		// nothing found: the empty view
		type(search, "x");
		assertEquals(0, found("ix").size());
		waitCount(search, 0);
		assertEquals(View.VISIBLE, search.findViewById(R.id.state_three).getVisibility());
		assertEquals(View.GONE, search.findViewById(R.id.lbscrollview_search).getVisibility());
	}

	@Test
	public void tilesShowStarsAndRoundedDownloadsAndTheServicesDatabaseIsKept() throws Exception {
		// the search service brought a database holding two apps: it is used, not overwritten
		new File(FileUtils.getDbUrl()).mkdirs();
		InputStream in = org.robolectric.RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.iapp);
		FileOutputStream out = new FileOutputStream(FileUtils.getDbUrl() + FileUtils.dbname);
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		out.close();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(FileUtils.getDbUrl() + FileUtils.dbname, null, 0);
		db.execSQL("DELETE FROM apps WHERE packageName NOT IN ('com.moretv.android', 'com.elinkway.tvlive2')");
		db.close();
		AppSearchActivity search = open();
		type(search, "dian");
		waitCount(search, 2);
		// 123456 downloads round up to 13万+, 88000 to 9万+; 5 and 4 stars
		AllAppView moretv = (AllAppView) grid(search).getChildAt(0);
		AllAppView tvlive = (AllAppView) grid(search).getChildAt(1);
		assertEquals("13万+", moretv.getNext().getText().toString());
		assertEquals("9万+", tvlive.getNext().getText().toString());
		assertEquals(R.drawable.list_five_start, shadowOf(moretv.xingxing().getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.list_five_start4, shadowOf(tvlive.xingxing().getBackground()).getCreatedFromResId());
	}

	@Test
	public void aTileOpensItsDetailPage() {
		AppSearchActivity search = open();
		type(search, "dian");
		List<String> names = found("dian");
		waitCount(search, names.size());
		grid(search).getChildAt(1).performClick();
		Intent detail = TestSupport.startedIntent(AppDetailnActivity.class);
		assertEquals(10, detail.getIntExtra("Tag", 0));
		assertEquals(names.get(1), ((TabBean.AppInfos) detail.getSerializableExtra("apk")).appName);
		String secondName = TestSupport.startedIntent(AppSearchActivity.class).getStringExtra("secondName");
		assertEquals(secondName + "_dian;xy_1:2;", detail.getStringExtra("secondname"));
	}
}
