package tv.priratix.app.catalog;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import tv.priratix.app.R;
import tv.priratix.app.TestSupport;
import tv.priratix.app.apk.download.DownUtil;
import tv.priratix.app.application.MainActivity;
import tv.priratix.app.service.AppSearchService;
import tv.priratix.app.tabmain.AllAppActivity;
import tv.priratix.app.utils.FileUtils;

/** The catalogue tests' way in: the program's start, its search-database service, a home tab's tile. */
final class Home {

	private Home() {
	}

	/** The local search database, where AppSearchService unpacks it. */
	static File db() {
		return new File(FileUtils.getDbUrl() + FileUtils.dbname);
	}

	/** The start, then the AppSearchService that MainActivity started, run until its database is unpacked. */
	static MainActivity start() {
		// a new process: DownUtil's queue is empty (an earlier test's download may have lost its callback)
		DownUtil.hash = null;
		DownUtil.isrun = false;
		MainActivity main = TestSupport.start();
		Intent service;
		while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (service.getComponent().getClassName().equals(AppSearchService.class.getName())) {
				Robolectric.buildService(AppSearchService.class, service).create().startCommand(0, 1);
			}
		}
		TestSupport.waitFor("the search database", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return db().length() > 0;
			}
		});
		return main;
	}

	/** Shows home tab n (from 0) and clicks its tile with that id. */
	static void click(MainActivity main, int tab, int tile) {
		((ViewPager) main.findViewById(R.id.vp_mainw)).setCurrentItem(tab);
		TestSupport.settle(100);
		main.findViewById(tile).performClick();
	}

	/** The category screen the click opened, once its list has come. */
	static AllAppActivity category(MainActivity main, int tab, int tile) {
		click(main, tab, tile);
		final AllAppActivity all = TestSupport.follow(AllAppActivity.class);
		TestSupport.waitFor("the category's list", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return all.findViewById(R.id.flyt_all_app_loading).getVisibility() == View.GONE;
			}
		});
		TestSupport.settle(200);
		return all;
	}

	/** Cell n (from 0) of category tab how's grid, or null. */
	static View cell(Activity all, int how, int n) {
		return all.findViewById(how * 1000 + n + 1);
	}
}
