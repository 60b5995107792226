package tv.priratix.app.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.content.Intent;
import android.graphics.Matrix;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.priratix.app.R;
import tv.priratix.app.TestSupport;
import tv.priratix.app.adddetail.AppDetailnActivity;
import tv.priratix.app.apk.download.DownUtil;
import tv.priratix.app.application.MainActivity;
import tv.priratix.app.choujiang.ChouJiangActivity;
import tv.priratix.app.search.FilmStand;
import tv.priratix.app.tabmain.AllAppActivity;
import tv.priratix.app.zhuanti.ZhuanTiActivity;
import tv.priratix.stub.StubServer;

/** Home tiles (AppMarketFragment, AppMarketParentFragment) and the cached tool icons (DownUtil). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class HomeTilesTest {

	private final StubServer server = TestSupport.server();

	private static float scale(Animation animation) {
		Transformation t = new Transformation();
		animation.initialize(100, 100, 100, 100);
		animation.setStartTime(0);
		animation.getTransformation(1000, t);
		float[] values = new float[9];
		t.getMatrix().getValues(values);
		return values[Matrix.MSCALE_X];
	}

	@Test
	public void eachTabsTilesArePlacedLinkedAndZoomOnFocus() {
		MainActivity main = TestSupport.start();
		// the first tab: the catalogue's 4 tiles, placed by row/column/size on the dimens' grid
		View first = main.findViewById(R.id.blockid1);
		assertEquals(4, ((ViewGroup) first.getParent()).getChildCount());
		int[][] expected = { { 10, 20, 508, 284 }, { 502, 20, 262, 284 }, { 10, 288, 262, 284 }, { 256, 288, 508, 284 } };
		View[] tiles = { first, main.findViewById(102), main.findViewById(103), main.findViewById(104) };
		for (int i = 0; i < 4; i++) {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tiles[i].getLayoutParams();
			assertEquals("tile " + (i + 1), expected[i][0], lp.leftMargin);
			assertEquals(expected[i][1], lp.topMargin);
			assertEquals(expected[i][2], lp.width);
			assertEquals(expected[i][3], lp.height);
		}
		// the top row goes up to its tab button, the first tab's also left to search; tile links
		// name the neighbours' layoutNo in the tab's id range; the bottom rows go down to the tools
		assertEquals(R.id.tabs1, first.getNextFocusUpId());
		assertEquals(R.id.tabs_search, first.getNextFocusLeftId());
		assertEquals(R.id.tabs1, tiles[1].getNextFocusUpId());
		assertEquals(104, tiles[1].getNextFocusDownId());
		assertEquals(104, tiles[2].getNextFocusRightId());
		assertEquals(R.id.mainFram_toools1, tiles[2].getNextFocusDownId());
		assertEquals(R.id.mainFram_toools2, tiles[3].getNextFocusDownId());
		assertEquals(103, tiles[3].getNextFocusLeftId());
		// the second tab's tiles in its own range
		View second = main.findViewById(R.id.blockid2);
		assertEquals(R.id.tabs2, second.getNextFocusUpId());
		assertEquals(203, second.getNextFocusDownId());
		assertEquals(202, second.getNextFocusRightId());
		assertNotNull(main.findViewById(204));
		// focus zooms a tile to 1.08 and shows its frame; losing focus takes both back
		tiles[1].requestFocus();
		TestSupport.settle(300);
		assertEquals(1.08f, scale(tiles[1].getAnimation()), 0.001f);
		assertEquals(View.VISIBLE, tiles[1].findViewById(R.id.img1).getVisibility());
		tiles[2].requestFocus();
		TestSupport.settle(300);
		assertNull(tiles[1].getAnimation());
		assertEquals(View.INVISIBLE, tiles[1].findViewById(R.id.img1).getVisibility());
		assertEquals(1.08f, scale(tiles[2].getAnimation()), 0.001f);
	}

	@Test
	public void aTileClickOpensTheScreenOfItsTypeWithItsExtras() {
		MainActivity main = TestSupport.start();
		// 3: an app's detail page, fetched by appId and version
		Home.click(main, 0, R.id.blockid1);
		Intent detail = TestSupport.startedIntent(AppDetailnActivity.class);
		assertEquals(20, detail.getIntExtra("Tag", 0));
		assertEquals("1001", detail.getStringExtra("appId"));
		assertEquals("2.0.0", detail.getStringExtra("version"));
		assertEquals("首页:推荐-xy_1:1;", detail.getStringExtra("secondname"));
		// 4: the lottery
		Home.click(main, 0, 102);
		assertEquals("首页:推荐-xy_1:3;type_4:0-抽奖", TestSupport.startedIntent(ChouJiangActivity.class).getStringExtra("secondTitle"));
		// 11: a topic
		Home.click(main, 0, 103);
		Intent topic = TestSupport.startedIntent(ZhuanTiActivity.class);
		assertEquals(301, topic.getIntExtra("secondSubjectId", 0));
		assertEquals("type_11:301", topic.getStringExtra("secondName"));
		assertEquals("首页:推荐-xy_3:1;", topic.getStringExtra("secondTitle"));
		// 12: the film's players
		Home.click(main, 0, 104);
		Intent film = TestSupport.startedIntent(FilmStand.class);
		assertEquals(501, film.getIntExtra("movieId", 0));
		assertEquals("流浪地球", film.getStringExtra("des"));
		// 5, 7, 9, 10: the category screen, with the tab's type and name
		int[][] lists = { { 1, R.id.blockid2, 5, 49, 49 }, { 1, 203, 7, 4901, 49 }, { 2, R.id.blockid3, 9, 50, 50 },
				{ 2, 302, 10, 0, 50 } };
		String[] names = { "游戏", "游戏", "应用", "应用" };
		for (int i = 0; i < lists.length; i++) {
			Home.click(main, lists[i][0], lists[i][1]);
			Intent all = TestSupport.startedIntent(AllAppActivity.class);
			assertEquals(11, all.getIntExtra("How", 0));
			assertEquals(lists[i][2], all.getIntExtra("showinfosType", 0));
			assertEquals(lists[i][3], all.getIntExtra("contentId", -1));
			assertEquals(lists[i][4], all.getIntExtra("typeId", 0));
			assertEquals(names[i], all.getStringExtra("topicName"));
		}
	}

	@Test
	public void toolIconsAreDownloadedOnceThenReadFromTheCache() {
		String[] icons = { "acceleration.png", "acceleration_se.png", "update.png", "update_se.png" };
		for (String icon : icons) {
			new File(DownUtil.getDownPathLJ() + icon).delete();
		}
		Home.start();
		TestSupport.settle(500);
		for (String icon : icons) {
			assertTrue(icon, new File(DownUtil.getDownPathLJ() + icon).length() > 0);
			assertTrue(server.requests("/tools/" + icon).size() > 0);
		}
		int downloaded = server.requests("/tools/").size();
		// the next start shows them from the cache and fetches none
		MainActivity main = TestSupport.start();
		assertEquals(downloaded, server.requests("/tools/").size());
		TextView tool = (TextView) ((LinearLayout) main.findViewById(R.id.toolsll)).getChildAt(0);
		assertNotNull(tool.getCompoundDrawables()[0]);
	}
}
