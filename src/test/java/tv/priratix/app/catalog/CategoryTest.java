package tv.priratix.app.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import tv.priratix.app.R;
import tv.priratix.app.TestSupport;
import tv.priratix.app.adddetail.AppDetailnActivity;
import tv.priratix.app.apk.download.DownUtil;
import tv.priratix.app.application.MainActivity;
import tv.priratix.app.entity.TabBean;
import tv.priratix.app.search.AppSearchActivity;
import tv.priratix.app.tabmain.AllAppActivity;
import tv.priratix.stub.StubServer;

/** The category screen (tabmain.AllAppActivity) and its grid (AllAppItemFragment). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class CategoryTest {

	private final StubServer server = TestSupport.server();

	@After
	public void restore() {
		server.reload();
	}

	private static String tabs(AllAppActivity all) {
		StringBuilder out = new StringBuilder();
		for (int id : new int[] { R.id.allapp_tab1, R.id.allapp_tab2, R.id.allapp_tab3, R.id.allapp_tab4, R.id.allapp_tab5,
				R.id.allapp_tab6, R.id.allapp_tab7, R.id.allapp_tab8 }) {
			TextView tab = (TextView) all.findViewById(id);
			if (tab.getVisibility() == View.VISIBLE) {
				out.append(tab.getText().toString().trim()).append(',');
			}
		}
		return out.toString();
	}

	private static String label(AllAppActivity all) {
		return ((TextView) all.findViewById(R.id.allapp_size)).getText().toString();
	}

	private static int background(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	@Test
	public void aTypeTileOpensItsTabsOnTheChosenOneWithTheGrid() {
		final File icon = new File(DownUtil.getDownPathLJ() + "4905_se.png");
		icon.delete();
		MainActivity main = Home.start();
		final AllAppActivity all = Home.category(main, 1, R.id.blockid2);
		assertEquals("游戏分类", ((TextView) all.findViewById(R.id.all_app_titlename)).getText().toString());
		assertEquals("全部游戏,休闲益智,手柄动作,", tabs(all));
		// the tab of the tile's contentId, its games most downloaded first, each with its controller
		assertEquals("4款软件", label(all));
		assertEquals("[天天跑酷][手柄游戏][5万+]", TestSupport.texts(Home.cell(all, 0, 0)));
		assertEquals("[极速赛车][3万+]", TestSupport.texts(Home.cell(all, 0, 1)));
		assertEquals("[象棋大师][遥控器游戏][700+]", TestSupport.texts(Home.cell(all, 0, 3)));
		assertEquals(View.GONE, Home.cell(all, 0, 0).findViewById(R.id.five_starts).getVisibility());
		// focus on another tab shows its list after a pause; its icon is in the cache by then
		TestSupport.waitFor("the tabs' icons", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return icon.exists();
			}
		});
		all.findViewById(R.id.allapp_tab3).requestFocus();
		TestSupport.waitFor("the third tab's list", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return label(all).equals("2款软件");
			}
		});
		assertEquals("[天天跑酷][手柄游戏][5万+]", TestSupport.texts(Home.cell(all, 2, 0)));
		assertEquals("[水果忍者][手柄游戏][2万+]", TestSupport.texts(Home.cell(all, 2, 1)));
		assertEquals(R.drawable.appx_bg, background(all.findViewById(R.id.allapp_tab3)));
		// the tabs' icons, downloaded into DownUtil's cache, are read from there
		assertNotNull(((Button) all.findViewById(R.id.allapp_tab3)).getCompoundDrawables()[0]);
	}

	@Test
	public void aTypeWithNineTabsShowsTheFirstEight() {
		JsonArray types = server.list("types");
		for (int i = 0; i < 6; i++) {
			JsonObject more = types.get(1).getAsJsonObject().deepCopy();
			more.addProperty("childTypeId", 4990 + i);
			more.addProperty("childTypeName", "更多" + i);
			types.add(more);
		}
		AllAppActivity all = Home.category(Home.start(), 1, R.id.blockid2);
		assertEquals("全部游戏,休闲益智,手柄动作,更多0,更多1,更多2,更多3,更多4,", tabs(all));
	}

	@Test
	public void attributeListsAndAnUnchangedListKeptInTheCache() {
		MainActivity main = Home.start();
		AllAppActivity all = Home.category(main, 1, 203);
		assertEquals("手柄,遥控器,体感,", tabs(all));
		assertTrue(server.requests("getAttributeList.do").get(0).contains("typeId=49&attributeId=4901&md5=null"));
		assertEquals("[天天跑酷][手柄游戏][5万+]", TestSupport.texts(Home.cell(all, 0, 0)));
		// the same tile again sends the list's md5; the server says "unchanged" and the cached list shows
		all.finish();
		all = Home.category(main, 1, 203);
		List<String> asked = server.requests("getAttributeList.do");
		assertEquals(2, asked.size());
		String md5 = all.getSharedPreferences("saveInfo4901", 0).getString("md5", null);
		assertNotNull(md5);
		assertTrue(asked.get(1).endsWith("&md5=" + md5));
		assertEquals("手柄,遥控器,体感,", tabs(all));
		assertEquals("2款软件", label(all));
	}

	@Test
	public void gridPagesOfTwentyTheThreeSortsAndStars() {
		// 12 more tools, one of them with no download count or stars (the code checks for these)
		JsonArray apps = server.list("apps");
		for (int i = 0; i < 12; i++) {
			JsonObject app = apps.get(9).getAsJsonObject().deepCopy();
			app.addProperty("appId", 2000 + i);
			app.addProperty("appName", "工具" + i);
			app.addProperty("appDownloadNum", i == 11 ? "NULL" : String.valueOf(100 + i));
			app.addProperty("appStarNum", i == 11 ? "" : String.valueOf(1 + i % 5));
			app.addProperty("updateTime", "2027-01-" + (10 + i) + " 10:00:00");
			apps.add(app);
		}
		MainActivity main = Home.start();
		final AllAppActivity all = Home.category(main, 2, R.id.blockid3);
		assertEquals("26款软件", label(all));
		final RelativeLayout grid = (RelativeLayout) all.findViewById(R.id.allappRl);
		assertEquals(20, grid.getChildCount());
		// the most downloaded first: 300000 is 30万, 99000 rounds up to 10万; stars by appStarNum
		assertEquals("[爱家应用市场][30万+]", TestSupport.texts(Home.cell(all, 0, 0)));
		assertEquals("[当贝桌面][10万+]", TestSupport.texts(Home.cell(all, 0, 2)));
		assertEquals(R.drawable.list_five_start, background(Home.cell(all, 0, 0).findViewById(R.id.five_starts)));
		// focus past the middle of the first page loads the second
		Home.cell(all, 0, 10).requestFocus();
		assertEquals(26, grid.getChildCount());
		assertEquals("[工具11][2000+]", TestSupport.texts(Home.cell(all, 0, 25)));
		assertNull(Home.cell(all, 0, 25).findViewById(R.id.five_starts).getBackground());
		// 最新: by updateTime, newest first
		all.findViewById(R.id.allapp_item2).performClick();
		assertEquals(20, grid.getChildCount());
		assertEquals("[工具11][2000+]", TestSupport.texts(Home.cell(all, 0, 0)));
		assertEquals(R.drawable.allapp_px, background(all.findViewById(R.id.allapp_item2)));
		// 评分: by stars; focus on the button sorts too
		all.findViewById(R.id.allapp_item3).requestFocus();
		assertEquals(R.drawable.list_five_start, background(Home.cell(all, 0, 0).findViewById(R.id.five_starts)));
		assertEquals(R.drawable.list_five_start2, background(Home.cell(all, 0, 19).findViewById(R.id.five_starts)));
		assertEquals(R.drawable.allapp_px, background(all.findViewById(R.id.allapp_item3)));
		// 最热 again
		all.findViewById(R.id.allapp_item1).performClick();
		assertEquals("[爱家应用市场][30万+]", TestSupport.texts(Home.cell(all, 0, 0)));
	}

	@Test
	public void aCellOpensTheDetailFromTheSearchDatabaseOrByItsId() {
		MainActivity main = Home.start();
		AllAppActivity all = Home.category(main, 2, R.id.blockid3);
		// in the database: the whole app with Tag 10
		Home.cell(all, 0, 0).performClick();
		Intent detail = TestSupport.startedIntent(AppDetailnActivity.class);
		assertEquals(10, detail.getIntExtra("Tag", 0));
		TabBean.AppInfos app = (TabBean.AppInfos) detail.getSerializableExtra("apk");
		assertEquals(Integer.valueOf(1014), app.getAppId());
		assertEquals("爱家应用市场", app.getAppName());
		assertEquals("/apk/tv.priratix.app.apk", app.apkPath);
		assertEquals(2, app.appImgPaths.length);
		assertEquals(681000, app.size);
		assertEquals(Long.valueOf(50), app.getTypeId());
		assertEquals("5", app.getAppStarNum());
		assertEquals("首页:应用-xy_1:1;type_9:50-菜单1-全部应用-最热-xy_1:1;", detail.getStringExtra("secondname"));
		// no database (not downloaded yet): the detail page fetches the app by its id
		assertTrue(Home.db().delete());
		Home.cell(all, 0, 1).performClick();
		detail = TestSupport.startedIntent(AppDetailnActivity.class);
		assertEquals(20, detail.getIntExtra("Tag", 0));
		assertEquals("1001", detail.getStringExtra("appId"));
		assertEquals("2.0.0", detail.getStringExtra("version"));
		assertEquals("36", detail.getStringExtra("channelId"));
		assertNull(detail.getSerializableExtra("apk"));
	}

	@Test
	public void searchButtonKeysBetweenTabsAndGridAndBack() {
		MainActivity main = Home.start();
		AllAppActivity all = Home.category(main, 1, R.id.blockid2);
		Button tab = (Button) all.findViewById(R.id.allapp_tab1);
		assertTrue(tab.hasFocus());
		// right: into the grid's first cell, the tab kept marked
		all.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		TestSupport.settle(100);
		assertTrue(Home.cell(all, 0, 0).hasFocus());
		assertEquals(R.drawable.appx_xuan_bg, background(tab));
		// left from the first column: back to the tab
		all.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
		TestSupport.settle(100);
		assertTrue(tab.hasFocus());
		assertEquals(R.drawable.appx_bg, background(tab));
		// the search button opens the search screen
		all.findViewById(R.id.allapp_search).performClick();
		Intent search = TestSupport.startedIntent(AppSearchActivity.class);
		assertTrue(search.getStringExtra("secondName").endsWith("搜索;"));
		// Back closes the screen
		all.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(all.isFinishing());
	}
}
