package tv.priratix.app.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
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
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import tv.priratix.app.R;
import tv.priratix.app.TestSupport;
import tv.priratix.app.apk.download.AppDownStart;
import tv.priratix.app.application.MainActivity;
import tv.priratix.app.entity.AppBFData;
import tv.priratix.app.file.manager.CloudManageActivity;
import tv.priratix.app.file.manager.CloudManageAdapter;
import tv.priratix.stub.StartApi;
import tv.priratix.stub.StubServer;
import tv.priratix.stub.UserApi;

/** CloudManageActivity: restore, manage and back up the box's apps on the member server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class CloudManageTest {

	private final StubServer server = TestSupport.server();
	private final Application app = RuntimeEnvironment.getApplication();
	private final String vcode = UserUtil.getVcode(app);

	@After
	public void restore() {
		UserApi.register(server);
		StartApi.logins(server).clear();
		UserApi.backups(server).clear();
	}

	private void install(String packageName, String label, int flags) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.versionName = "1.0";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.flags = flags;
		info.applicationInfo.nonLocalizedLabel = label;
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	private List<String> backups(String... packageNames) {
		List<String> list = new CopyOnWriteArrayList<String>(Arrays.asList(packageNames));
		UserApi.backups(server).put(vcode, list);
		return list;
	}

	/** From the start: the manage page's backup button, logged in already, into the cloud screen. */
	private CloudManageActivity open() {
		StartApi.logins(server).put(vcode, "u1001");
		MainActivity main = TestSupport.start();
		main.findViewById(R.id.tabs_manageend).performClick();
		TestSupport.settle(200);
		main.findViewById(R.id.eight).performClick();
		final LoginActivity login = TestSupport.follow(LoginActivity.class);
		TestSupport.waitFor("the login poll", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return login.isFinishing();
			}
		});
		return TestSupport.follow(CloudManageActivity.class);
	}

	/** Focuses a tab as the D-pad does and waits for the grid's names. */
	private static GridView tab(CloudManageActivity cloud, int tab, final String names) {
		final GridView grid = (GridView) cloud.findViewById(R.id.cloud_manage_gridview);
		cloud.findViewById(tab).requestFocus();
		TestSupport.waitFor("the grid " + names, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return grid.getAdapter() != null && names.equals(TestSupport.texts(grid));
			}
		});
		TestSupport.settle(300); // each focus and resume reloads the whole list: let them all end
		assertEquals(names, TestSupport.texts(grid));
		return grid;
	}

	private static void click(GridView grid, int position) {
		grid.performItemClick(grid.getChildAt(position), position, position);
	}

	@Test
	public void restoreListsTheBackupsNotInstalledAndAClickDownloadsOneWithProgress() {
		install("com.qiyi.tv", "Qiyi", 0);
		backups("com.moretv.android", "com.qiyi.tv", "com.game.chess", "com.not.in.catalogue");
		CloudManageActivity cloud = open();
		final GridView grid = tab(cloud, R.id.cloud_manage_recovery, "[电视猫][象棋大师]");
		TestSupport.waitFor("the download addresses", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// each app's address comes on its own thread
				return ((AppBFData) grid.getAdapter().getItem(0)).apkUrl != null
						&& ((AppBFData) grid.getAdapter().getItem(1)).apkUrl != null;
			}
		});
		AppBFData moretv = (AppBFData) grid.getAdapter().getItem(0);
		assertEquals(1001, moretv.getId());
		assertEquals("http://static.appshop.example/logo/com.moretv.android.png", moretv.iconUrl);
		click(grid, 0);
		final Intent[] install = new Intent[1];
		TestSupport.waitFor("the installer", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Intent next = shadowOf(app).getNextStartedActivity();
				if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) {
					install[0] = next;
				}
				return install[0] != null;
			}
		});
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		assertEquals(200000, new File(install[0].getData().getPath()).length());
		ProgressBar bar = (ProgressBar) grid.getChildAt(0).findViewById(R.id.pbar_cloud_dowanload);
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals(100, bar.getProgress());
		assertEquals("[象棋大师]", TestSupport.texts(grid));
	}

	@Test
	public void manageDeletesABackupAndBackupAddsALocalUserApp() {
		install("com.qiyi.tv", "Qiyi", 0);
		install("com.tools.files", "Files", 0);
		install("com.tencent.qqlivehd", "QQLive", 0); // on the screen's own list of apps never offered
		install("com.android.system.ui", "System", ApplicationInfo.FLAG_SYSTEM);
		List<String> saved = backups("com.moretv.android", "com.qiyi.tv");
		CloudManageActivity cloud = open();
		GridView grid = tab(cloud, R.id.cloud_manage_delete, "[电视猫][爱奇艺TV]");
		click(grid, 1);
		grid = tab(cloud, R.id.cloud_manage_delete, "[电视猫]");
		assertEquals(Arrays.asList("com.moretv.android"), saved);
		grid = tab(cloud, R.id.cloud_manage_backup, "[Files][Qiyi]");
		assertNotNull(((ImageView) grid.getChildAt(0).findViewById(R.id.cloud_manage_item_image)).getDrawable());
		click(grid, 0);
		tab(cloud, R.id.cloud_manage_backup, "[Qiyi]");
		assertEquals(Arrays.asList("com.moretv.android", "com.tools.files"), saved);
	}

	@Test
	public void keysResumeReloadsAndARefusalOrAFailureChangesNothing() {
		List<String> saved = backups("com.moretv.android");
		ActivityController<CloudManageActivity> controller = Robolectric.buildActivity(CloudManageActivity.class).setup();
		CloudManageActivity cloud = controller.get();
		GridView grid = tab(cloud, R.id.cloud_manage_delete, "[电视猫]");
		// right moves from the tabs into the grid
		assertFalse(grid.isFocusable());
		cloud.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		assertTrue(grid.isFocusable());
		// deleted on another screen meanwhile: the server refuses, the screen does not reload
		saved.clear();
		int loads = server.requests("Index.getApkbackups").size();
		click(grid, 0);
		TestSupport.settle(500);
		assertEquals(loads, server.requests("Index.getApkbackups").size());
		assertEquals("[电视猫]", TestSupport.texts(grid));
		// coming back to the screen reloads it
		controller.pause().resume();
		tab(cloud, R.id.cloud_manage_delete, "");
		// the member server fails: the blocking GET gives null and the screen says so
		server.route("act:Index.getApkbackups", new StubServer.Route() {
			@Override
			public Object answer(StubServer.Request r) {
				return new StubServer.Reply(500, "text/plain", new byte[0]);
			}
		});
		controller.pause().resume();
		TestSupport.waitFor("the failure toast", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowToast.getLatestToast() != null && "获取备份失败".equals(((TextView) ShadowToast
						.getLatestToast().getView().findViewById(R.id.toastbg)).getText().toString());
			}
		});
		// Back stops the progress messages but keeps the handler for the next visit
		assertNotNull(AppDownStart.mHandler);
		cloud.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertNull(AppDownStart.mHandler);
		assertNotNull(CloudManageAdapter.handlerProgressbar);
	}
}
