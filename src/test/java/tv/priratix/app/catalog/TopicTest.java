package tv.priratix.app.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import tv.priratix.app.R;
import tv.priratix.app.TestSupport;
import tv.priratix.app.adddetail.AppDetailnActivity;
import tv.priratix.app.application.MainActivity;
import tv.priratix.app.tabmain.AllAppActivity;
import tv.priratix.app.utils.MD5Util;
import tv.priratix.app.utils.UtilsTO;
import tv.priratix.app.zhuanti.ZhuanTiActivity;
import tv.priratix.stub.StubServer;

/** Past topics (tabmain.HistoryFragment) and a topic's page (zhuanti.ZhuanTiActivity). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class TopicTest {

	private final StubServer server = TestSupport.server();

	private static ZhuanTiActivity topic(final int apps) {
		final ZhuanTiActivity topic = TestSupport.follow(ZhuanTiActivity.class);
		TestSupport.waitFor("the topic's apps", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				GridView grid = (GridView) topic.findViewById(R.id.gv_zhuanti);
				return grid.getAdapter() != null && grid.getAdapter().getCount() == apps;
			}
		});
		TestSupport.settle(300);
		return topic;
	}

	private static int visibility(ZhuanTiActivity topic, int id) {
		return topic.findViewById(id).getVisibility();
	}

	@Test
	public void pastTopicsInTabsAndAClickOpensTheTopic() {
		MainActivity main = Home.start();
		AllAppActivity all = Home.category(main, 2, 302);
		assertEquals("应用分类", ((TextView) all.findViewById(R.id.all_app_titlename)).getText().toString());
		assertEquals("2026年专题", ((TextView) all.findViewById(R.id.allapp_tab1)).getText().toString().trim());
		assertEquals("2025年专题", ((TextView) all.findViewById(R.id.allapp_tab2)).getText().toString().trim());
		GridView grid = (GridView) all.findViewById(R.id.gv_history_fragment);
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals("[影音大全][少儿学习][游戏合集]", TestSupport.texts(grid));
		assertTrue(server.requests("/subject/302.png").size() > 0);
		// the selected topic gets the frame
		grid.requestFocus();
		grid.setSelection(1);
		TestSupport.settle(200);
		assertEquals(View.VISIBLE, grid.getChildAt(1).findViewById(R.id.iv_history_bg2).getVisibility());
		assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.iv_history_bg2).getVisibility());
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Intent opened = TestSupport.startedIntent(ZhuanTiActivity.class);
		assertEquals(302, opened.getIntExtra("secondSubjectId", 0));
		ZhuanTiActivity topic = topic(3);
		assertEquals("[精选专题][少儿英语][天气预报][文件管理]", TestSupport.texts(topic.getWindow().getDecorView()));
		// the second tab's topics
		all.findViewById(R.id.allapp_tab2).requestFocus();
		TestSupport.settle(200);
		grid = (GridView) all.findViewById(R.id.gv_history_fragment);
		assertEquals("[装机必备]", TestSupport.texts(grid));
	}

	@Test
	public void aTopicsBackgroundRowArrowsScrollAndClickAndItsCachedCopy() {
		MainActivity main = Home.start();
		Home.click(main, 0, 103);
		ZhuanTiActivity topic = topic(6);
		assertTrue(server.requests("/subject/301_bg.jpg").size() > 0);
		assertTrue(((ImageView) topic.findViewById(R.id.bg_kan)).getDrawable() != null);
		assertEquals(View.INVISIBLE, visibility(topic, R.id.zhuanti_left));
		assertEquals(View.VISIBLE, visibility(topic, R.id.zhuanti_right));
		// moving right shows both arrows and scrolls the row along; at the end only the left one
		GridView grid = (GridView) topic.findViewById(R.id.gv_zhuanti);
		grid.requestFocus();
		for (int i = 0; i < 3; i++) {
			topic.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
			TestSupport.settle(100);
		}
		assertEquals(3, grid.getSelectedItemPosition());
		assertEquals(View.VISIBLE, visibility(topic, R.id.zhuanti_left));
		assertEquals(View.VISIBLE, visibility(topic, R.id.zhuanti_right));
		final HorizontalScrollView row = (HorizontalScrollView) topic.findViewById(R.id.hsv);
		TestSupport.waitFor("the row to scroll along", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				row.computeScroll(); // as each drawn frame does
				return row.getScrollX() > 0;
			}
		});
		for (int i = 0; i < 2; i++) {
			topic.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
			TestSupport.settle(100);
		}
		assertEquals(View.VISIBLE, visibility(topic, R.id.zhuanti_left));
		assertEquals(View.INVISIBLE, visibility(topic, R.id.zhuanti_right));
		assertEquals(View.VISIBLE, grid.getSelectedView().findViewById(R.id.iv_zhuanti_bg).getVisibility());
		// a click opens that app's detail page by its id
		grid.performItemClick(grid.getSelectedView(), 5, 5);
		Intent detail = TestSupport.startedIntent(AppDetailnActivity.class);
		assertEquals(20, detail.getIntExtra("Tag", 0));
		assertEquals("1010", detail.getStringExtra("appId"));
		assertEquals("2.4.0", detail.getStringExtra("version"));
		assertEquals("36", detail.getStringExtra("channelId"));
		// again: the md5 of the kept copy is sent, the server says "unchanged" and the copy shows
		topic.finish();
		String kept = UtilsTO.getSharedPrize(topic, "itemzhuandata", "getitemzhuandata301");
		Home.click(main, 0, 103);
		topic(6);
		List<String> asked = server.requests("getSubjectInfos.do?channelId=36&versionId=25&secondSubjectId=301");
		assertTrue(asked.get(asked.size() - 2).endsWith("&md5="));
		assertTrue(asked.get(asked.size() - 1).endsWith("&md5=" + MD5Util.MD5(kept)));
	}
}
